/*
 * Binds a mobile number to an account identified by a token passed in the launching Intent.
 * Tapping the code label sends an 11-character number to request a verification code, keeps the
 * code returned in the response and starts a 60-second countdown that disables the label. The
 * register button checks both fields, compares the typed code with the kept one and checks that
 * the number is unchanged since the request. It then posts token, number and code, and on status
 * "100" opens the password screen with the same token.
 */
package com.garvatia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvatia.R;
import com.garvatia.bean.Register;
import com.garvatia.net.UriString;
import com.garvatia.utils.JsonUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class WXBindActivity extends BaseActivity {

	private EditText phonenum, verf;
	private RelativeLayout back;
	private TextView tv_verf;
	private Button btn_back,btn_reg;
	/**
	 * phoneStringBefore is the number a code was last requested for; phoneStringAfter is the
	 * field's value when registering, and the two must match before binding.
	 */
	private  String phoneStringAfter,phoneStringBefore;
	private String verfString;
	private Intent intent;
	private Timer mTimer;
	private TimerTask mTimerTask;
	/**
	 * Decremented on the timer thread and read on the main thread through mHandler.
	 */
	private int mSeconds = 60;
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted here run
	 * where the label may be changed.
	 */
	private Handler mHandler = new Handler();
	private String retcode;
	private Register.Data data;
	private Handler myHandler;
	private String passsString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wxbind_activity);
		initView();
		myClick();
	}
	private void myClick() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		tv_verf.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				phoneStringBefore         = phonenum.getText().toString();
				verfString      = verf.getText().toString();
				// Only the length is checked, so any 11 characters pass; other input shows a toast
				// and sends no request.
				if (!"".equals(phoneStringBefore) && phoneStringBefore.length() == 11) {
					getRetCode(phoneStringBefore);
				} else {
					Toast.makeText(WXBindActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_reg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phoneStringAfter = phonenum.getText().toString();
				verfString = verf.getText().toString();
				if (TextUtils.isEmpty(phoneStringAfter)) {
					Toast.makeText(WXBindActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
				}else if(TextUtils.isEmpty(verfString)){
					Toast.makeText(WXBindActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
				}else {
					// retcode stays null until a code request succeeds, so before then any
					// non-empty code fails here; once it matches, phoneStringBefore has already
					// been set by the label click.
					if(verfString.equals(retcode)){
						if (phoneStringBefore.equals(phoneStringAfter)) {
							BindMobile();
						}else{
							Toast.makeText(WXBindActivity.this, "手机号已修改！请重新获取验证码！", Toast.LENGTH_SHORT).show();
						}
						
					}else{
						Toast.makeText(WXBindActivity.this, "验证码不正确！", Toast.LENGTH_SHORT).show();
					}
				
					
				}
			}
		});
	}
	private void initView() {
		back = (RelativeLayout) findViewById(R.id.back);
		phonenum = (EditText) findViewById(R.id.phonenum);
		verf = (EditText) findViewById(R.id.verf);
		tv_verf = (TextView) findViewById(R.id.tv_verf);
		btn_reg =btn_back= (Button) findViewById(R.id.btn_back);
		btn_reg = (Button) findViewById(R.id.btn_reg);
		intent = getIntent();
	}
	

	/**
	 * Resets to 60 and cancels any earlier timer first, so a repeated request never runs two
	 * countdowns at once.
	 */
	private void startCountDown() {// 启动时间倒计时控件
		mSeconds = 60;
		stop();
		tv_verf.setEnabled(false);
		mTimer = new Timer();
		mTimerTask = new TimerTask() {

			@Override
			public void run() {
				mSeconds--;

				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mSeconds > 0) {
							tv_verf.setText(mSeconds + "秒\n后重发");
						} else {
							tv_verf.setText("重新发送");
							tv_verf.setEnabled(true);
							stop();
						}
					}
				});
			}
		};
		// Zero delay and a one-second period: the first tick runs at once and shows 59, and the
		// sixtieth tick brings mSeconds to 0, restores the label and cancels the timer.
		mTimer.schedule(mTimerTask, 0, 1000);
	}
	// 停止
	private void stop() {
		if (mTimer != null) {
			mTimer.cancel();
		}

		if (mTimerTask != null) {
			mTimerTask.cancel();
		}
	}
	private void getRetCode(String phonenum) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", phonenum);
		httpUtils.configCurrentHttpCacheExpiry(10000);

		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://api.bindservice.example/index.php?c=public&a=verify", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(WXBindActivity.this, "网络不稳定，请检查您的网络", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String regisString = arg0.result;
						try {
							JSONObject jsonObject = new JSONObject(regisString);
							// The status is compared as text, so a number 100 or the string "100"
							// both pass; any other status shows the server's msg. A body that is
							// not JSON or lacks these keys throws JSONException, which is only
							// printed.
							if (jsonObject.get("status").toString().equals("100")) {
								data = JsonUtils.parse(jsonObject.get("data").toString(),
										Register.Data.class);
								// Kept in memory so the register button can compare the typed code
								// before calling BindMobile.
								retcode = data.getVerify();
								startCountDown();
								Toast.makeText(WXBindActivity.this, "验证码已发送！", Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(WXBindActivity.this, jsonObject.get("msg").toString(),
										Toast.LENGTH_LONG).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	private void BindMobile() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// Read from the Intent that started this screen and forwarded unchanged to the password
		// screen on success.
		params.addBodyParameter("token", intent.getStringExtra("token"));
		params.addBodyParameter("mobile", phoneStringAfter);
		params.addBodyParameter("verify", verfString);
		httpUtils.configCurrentHttpCacheExpiry(10000);

		httpUtils.send(HttpRequest.HttpMethod.POST, UriString.getWXBindMobile(), params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(WXBindActivity.this, "网络不稳定，请检查您的网络", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String regisString = arg0.result;
						try {
							JSONObject jsonObject = new JSONObject(regisString);

							if (jsonObject.get("status").toString().equals("100")) {
								Intent intent1 = new Intent(WXBindActivity.this,
										WXBindSetPassActivity.class);
								intent1.putExtra("token", intent.getStringExtra("token"));
								startActivity(intent1);
							} else {
								Toast.makeText(WXBindActivity.this, jsonObject.get("msg").toString(),
										Toast.LENGTH_LONG).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

}
