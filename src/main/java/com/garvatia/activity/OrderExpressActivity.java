/*
 * A form for sending a sample back. onCreate reads sample_id from the Intent and wires the save
 * button. The button trims the four fields, checks them in the order phone, name, address, pickup
 * time, and names the first empty one. orderExpress sends every value plus the stored token in a
 * GET URL built by getOrserExpress. It shows the server's msg whatever the status and finishes
 * only on "100".
 */
package com.garvatia.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garvatia.R;
import com.garvatia.net.UriString;
import com.garvatia.view.CustomProgress;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 寄回样本：填写联系电话、联系人、取件地址和取件时间，随绑定得到的 sample_id 一起提交。
 */
public class OrderExpressActivity extends BaseActivity {
	private RelativeLayout back;
	private Button express_save;
	private EditText express_phone_edit, express_name_edit,
			express_address_edit, express_time_edit;
	private CustomProgress progress;
	/**
	 * The str_ fields are filled by each save click and read by orderExpress, so orderExpress must
	 * run after that click's checks.
	 */
	private String sample_id, str_phone, str_name, str_address, str_time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderexpress_activity);
		// Passed into the request URL unchanged, even if the extra is missing.
		sample_id = getIntent().getStringExtra("sample_id");
		back = (RelativeLayout) findViewById(R.id.back);
		express_save = (Button) findViewById(R.id.express_save);
		express_phone_edit = (EditText) findViewById(R.id.express_phone_edit);
		express_name_edit = (EditText) findViewById(R.id.express_name_edit);
		express_address_edit = (EditText) findViewById(R.id.express_address_edit);
		express_time_edit = (EditText) findViewById(R.id.express_time_edit);

		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		express_save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming means whitespace-only input fails the empty checks below.
				str_phone = express_phone_edit.getText().toString().trim();
				str_name = express_name_edit.getText().toString().trim();
				str_address = express_address_edit.getText().toString().trim();
				str_time = express_time_edit.getText().toString().trim();
				if (TextUtils.isEmpty(str_phone)) {
					Toast.makeText(OrderExpressActivity.this, "手机号输入不能为空！！",
							Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(str_name)) {
					Toast.makeText(OrderExpressActivity.this, "姓名输入不能为空！！",
							Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(str_address)) {
					Toast.makeText(OrderExpressActivity.this, "地址输入不能为空！！",
							Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(str_time)) {
					Toast.makeText(OrderExpressActivity.this, "取件时间不能为空！！",
							Toast.LENGTH_SHORT).show();
				} else {
					orderExpress();
				}
			}
		});
	}

	/**
	 * 提交寄回信息
	 */
	public void orderExpress() {
		// Cancelled in both callbacks before anything else runs.
		progress = CustomProgress.show(OrderExpressActivity.this, "正在努力加载...",
				true);

		HttpUtils httpUtils = new HttpUtils();
		// All form values travel in the URL; the RequestParams is empty.
		httpUtils.send(
				HttpRequest.HttpMethod.GET,
				UriString.getOrserExpress(getSharedPreferences("user_info",
						Context.MODE_PRIVATE).getString("token", ""),
						str_phone, str_name, str_address, str_time, sample_id),
				new RequestParams(), new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException e, String s) {
						if (progress != null && progress.isShowing()) {
							progress.cancel();
						}
						Toast.makeText(OrderExpressActivity.this,
								"网络不稳定，请检查您的网络", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (progress != null && progress.isShowing()) {
							progress.cancel();
						}
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							// msg is shown before the status check, so the user sees both success
							// and failure messages.
							Toast.makeText(OrderExpressActivity.this,
									jsonObject.get("msg").toString(),
									Toast.LENGTH_SHORT).show();
							if (jsonObject.get("status").toString().equals("100")) {
								// Only success closes the form; on failure the fields keep their
								// values for another try.
								finish();
							}
						} catch (JSONException e) {
							// Unparsable replies only log. The dialog has already been cancelled.
							e.printStackTrace();
						}
					}
				});
	}

}
