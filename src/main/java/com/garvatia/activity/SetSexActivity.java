/*
 * Lets the user choose sex as code "1" or "2", saves it on the server and returns it to the
 * caller. Tapping a row shows its check mark and sets flag. Confirm POSTs flag with the token, and
 * on status "100" stores it under "sex" in "user" preferences, sets result 2 carrying the new code
 * and finishes. Until then, the result carries the previously stored code, so the caller always
 * receives a "sex" extra.
 */
package com.garvatia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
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

public class SetSexActivity extends BaseActivity {
	private RelativeLayout back;
	private TextView tv_nan, tv_nv, tv_nan_sel, tv_nv_sel;
	private CustomProgress progress;
	private TextView tv_confirm;
	/**
	 * Null until a row is tapped; after that it holds "1" or "2".
	 */
	private String flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setsex_activity);
		tv_nan = (TextView) findViewById(R.id.tv_nan);
		tv_nv = (TextView) findViewById(R.id.tv_nv);
		tv_nan_sel = (TextView) findViewById(R.id.tv_nan_sel);
		tv_nv_sel = (TextView) findViewById(R.id.tv_nv_sel);
		back = (RelativeLayout) findViewById(R.id.back);

		tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		// 默认结果为已存的性别：系统返回键、滑动关闭也带回结果
		setResult(2, new Intent().putExtra("sex", getSharedPreferences("user", MODE_PRIVATE).getString("sex", "")));
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Returns the stored code unchanged, the same as the default result set in
				// onCreate.
				Intent sexIntent = new Intent();
				sexIntent.putExtra("sex", getSharedPreferences("user",
						MODE_PRIVATE).getString("sex", ""));
				setResult(2, sexIntent);
				finish();
			}
		});
		tv_nan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点哪一行就勾选哪一行，flag 跟随勾选
				tv_nan_sel.setVisibility(View.VISIBLE);
				tv_nv_sel.setVisibility(View.GONE);
				flag = "1";
			}
		});
		tv_nv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_nv_sel.setVisibility(View.VISIBLE);
				tv_nan_sel.setVisibility(View.GONE);
				flag = "2";
			}
		});
		tv_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a tapped row, flag is null and only a prompt toast appears.
				if (flag != null && flag != "") {
					editInfo();
				} else {
					Toast.makeText(SetSexActivity.this, "请选择性别", Toast.LENGTH_SHORT)
							.show();
				}

			}
		});
	}

	/**
	 * 个人信息设置
	 */
	public void editInfo() {

		// The dialog is cancelled in onFailure and in both status branches.
		progress = CustomProgress.show(SetSexActivity.this, "正在努力加载...", true);
		progress.show();
		final HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("sex", flag);
		params.addBodyParameter("token", getSharedPreferences("user_info",
				MODE_PRIVATE).getString("token", ""));
		// Sets the xUtils HTTP cache expiry to 1000 * 10 = 10,000 ms, which is 10 seconds.
		httpUtils.configCurrentHttpCacheExpiry(1000 * 10);
		httpUtils.send(HttpRequest.HttpMethod.POST, UriString.getEdit(), params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						if (progress != null && progress.isShowing())
							progress.cancel();
						Toast.makeText(SetSexActivity.this, "网络不稳定，请检查您的网络", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String regisString = responseInfo.result;
						try {
							JSONObject jsonObject = new JSONObject(regisString);
							if (jsonObject.get("status").toString().equals("100")) {
								if (progress != null && progress.isShowing())
									progress.cancel();
								Toast.makeText(SetSexActivity.this, "修改成功！", Toast.LENGTH_SHORT)
										.show();
								// The preference is written only after the server accepts the
								// change; SetPersonalInfo reads this key the next time initView
								// runs.
								getSharedPreferences("user", MODE_PRIVATE)
										.edit().putString("sex", flag).commit();
								Intent sexIntent = new Intent();
								sexIntent.putExtra("sex", flag);
								// Uses result code 2, the same as the default result; the caller
								// reads only the "sex" extra.
								setResult(2, sexIntent);
								finish();
							} else {
								if (progress != null && progress.isShowing())
									progress.cancel();
								Toast.makeText(SetSexActivity.this,
										jsonObject.get("msg").toString(), Toast.LENGTH_SHORT)
										.show();

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

	}
}
