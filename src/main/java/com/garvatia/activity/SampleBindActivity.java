/*
 * Lets the user bind a sample by entering a code, phone number and name and picking one of two
 * radio options, then sends them to the server in one GET request. onCreate inflates the layout,
 * initView looks up the views and hooks the radio group, and myclick wires the buttons; the bind
 * button validates input and only then calls sampleBind. The radio listener and the bind click
 * write the str_ fields that sampleBind reads when it builds the URL. A reply with status "100"
 * opens OrderExpressActivity with the returned sample_id and closes this screen, and any other
 * status shows the server's msg. onResume toggles rel_unname from a saved setting.
 */
package com.garvatia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvatia.R;
import com.garvatia.bean.BindSampleBean;
import com.garvatia.net.UriString;
import com.garvatia.utils.JsonUtils;
import com.garvatia.view.CustomProgress;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SampleBindActivity extends BaseActivity {
	private RelativeLayout back, rel_unname;
	private Button samplebind_bind;
	private String sample_id;
	private EditText samplebind_code_edit, samplebind_phone_edit,
			samplebind_name_edit;
	private TextView tv_bind;
	private CustomProgress progress;
	private RadioGroup sample_radiogroup;
	private RadioButton sample_radio1, sample_radio2;
	/**
	 * str_sex holds "1" or "2" from the radio group and stays null until a button is checked; it is
	 * sent as is. str_radio1 and str_radio2 are filled on each bind click but never read here.
	 */
	private String str_sex, str_radio1, str_radio2, str_code, str_phone, str_name;

	/**
	 * Replaced by the parsed reply on success; its sample_id is copied into sample_id before the
	 * next screen starts.
	 */
	private BindSampleBean bean = new BindSampleBean();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.samplebind_activity);

		initView();
		myclick();

	}

	private void myclick() {
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_bind.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SampleBindActivity.this,
						LoginActivity.class));
			}
		});
		samplebind_bind.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fields are read fresh on each click and trimmed, so input made only of
				// spaces counts as empty.
				str_code = samplebind_code_edit.getText().toString().trim();
				str_phone = samplebind_phone_edit.getText().toString().trim();
				str_name = samplebind_name_edit.getText().toString().trim();

				str_radio1 = sample_radio1.getText().toString().trim();
				str_radio2 = sample_radio2.getText().toString().trim();

				// Checks run in the order code, phone, name, and only the first empty field gets a
				// toast; sampleBind runs only when all three are filled, and no check covers
				// str_sex.
				if (TextUtils.isEmpty(str_code)) {
					Toast.makeText(SampleBindActivity.this, "编码输入不能为空！！",
							Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(str_phone)) {
					Toast.makeText(SampleBindActivity.this, "手机号输入不能为空！！",
							Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(str_name)) {
					Toast.makeText(SampleBindActivity.this, "姓名输入不能为空！！",
							Toast.LENGTH_SHORT).show();
				} else {
					sampleBind();
				}
			}
		});

	}

	private void initView() {
		back = (RelativeLayout) findViewById(R.id.samplebind_back);
		tv_bind = (TextView) findViewById(R.id.tv_bind);
		rel_unname = (RelativeLayout) findViewById(R.id.rel_unname);
		samplebind_bind = (Button) findViewById(R.id.samplebind_bind);

		samplebind_code_edit = (EditText) findViewById(R.id.samplebind_code_edit);
		samplebind_phone_edit = (EditText) findViewById(R.id.samplebind_phone_edit);
		samplebind_name_edit = (EditText) findViewById(R.id.samplebind_name_edit);
		samplebind_bind = (Button) findViewById(R.id.samplebind_bind);
		sample_radiogroup = (RadioGroup) findViewById(R.id.sample_radiogroup);
		sample_radio1 = (RadioButton) findViewById(R.id.sample_radio1);
		sample_radio2 = (RadioButton) findViewById(R.id.sample_radio2);
		sample_radiogroup.setOnCheckedChangeListener(mChangeRadio);

	}

	private OnCheckedChangeListener mChangeRadio = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Ids are compared one by one, so any other id, such as -1 when the group is cleared,
			// leaves str_sex at its last value.
			if (checkedId == R.id.sample_radio1) {
				str_sex = "1";
			}
			if (checkedId == R.id.sample_radio2) {
				str_sex = "2";
			}

		}
	};

	/**
	 * The whole query goes into the URL from the stored token plus str_phone, str_name, str_sex
	 * and str_code; params stays empty and only fills send's signature.
	 */
	public void sampleBind() {
		progress = CustomProgress.show(SampleBindActivity.this, "正在努力加载...",
				true);
		progress.show();

		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();

		// The expiry is 10000 ms for this HttpUtils instance, so an identical GET URL sent again
		// within ten seconds may be answered from the xUtils cache.
		httpUtils.configCurrentHttpCacheExpiry(10000);
		httpUtils.send(
				HttpRequest.HttpMethod.GET,
				UriString.getBind2(getSharedPreferences("user_info",
						Context.MODE_PRIVATE).getString("token", ""),
						str_phone, str_name, str_sex, str_code), params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException e, String s) {
						if (progress != null && progress.isShowing()) {
							progress.cancel();
						}
						Toast.makeText(SampleBindActivity.this,
								"网络不稳定，请检查您的网络", Toast.LENGTH_SHORT).show();

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String regisString = responseInfo.result;
						try {
							JSONObject jsonObject = new JSONObject(regisString);
							// Status is compared as text, so both a numeric 100 and the string
							// "100" match.
							if (jsonObject.get("status").toString()
									.equals("100")) {

								bean = JsonUtils.parse(jsonObject.get("data")
										.toString(), BindSampleBean.class);
								sample_id = bean.sample_id;
								// finish follows startActivity so Back from the order screen skips
								// this form; the dialog is cancelled after both calls.
								startActivity(new Intent(
										SampleBindActivity.this,
										OrderExpressActivity.class).putExtra(
										"sample_id", sample_id));
								finish();
								if (progress != null && progress.isShowing()) {
									progress.cancel();
								}

							} else {
								if (progress != null && progress.isShowing()) {
									progress.cancel();
								}

								// A reply without msg throws JSONException here, which the catch
								// below only prints.
								Toast.makeText(SampleBindActivity.this,
										jsonObject.get("msg").toString(),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume, so a change to the "unknow" setting made on another screen
		// shows on return; any value other than the exact text "true", including a missing key,
		// hides rel_unname.
		if (getSharedPreferences("setting", Context.MODE_PRIVATE).getString(
				"unknow", "").equals("true")) {
			rel_unname.setVisibility(View.VISIBLE);
		} else {
			rel_unname.setVisibility(View.GONE);
		}

	}

}
