/*
 * Drives phone-number sign-up in two network steps. Tapping the code view posts the number to the
 * verify endpoint, keeps the code returned in the reply and starts a 60-second resend countdown.
 * Tapping register checks the inputs locally. It posts the number, password and code to the
 * register endpoint only if the typed code equals that returned code and the number is unchanged
 * since the request. On success the number is saved to the "user_info" preferences, any saved
 * password is removed, and the screen is replaced by the login screen.
 */
package com.garvatia.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvatia.R;
import com.garvatia.bean.Register;
import com.garvatia.utils.JsonUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册账号界面
 * 
 */
public class RegisterActivity extends BaseActivity {

	/**
	 * Code taken from the verify reply; it stays null until a request succeeds, which makes every
	 * register attempt fail the code comparison.
	 */
	private String retcode;
	private Register.Data data;
	private Button btn_reg;
	private RelativeLayout back;
	private TextView tv_verf;

	/**
	 * Number sent with the last code request; compared with phoneStringAfter at register time, so
	 * a code is only used with the number it was requested for.
	 */
	private String phoneStringBefore;
	private String verfString;
	private String passsString;

	private String phoneStringAfter;
	private String phoneStringRight;
	private EditText phonenum;
	private EditText verf;

	private EditText pass;

	private Handler myHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		initView();

		// 点击事件
		myClick();

	}

	/**
	 * 点击事件
	 */
	private void myClick() {
		// 获取验证码按钮点击事件
		tv_verf.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				phoneStringBefore = phonenum.getText().toString();
				verfString = verf.getText().toString();
				passsString = pass.getText().toString();
				
				// Only an 11-character entry is sent; e.g. "1380013800" (10 characters) gets the
				// toast. Content is not checked here, so any 11 characters pass this test.
				if (!"".equals(phoneStringBefore)&&phoneStringBefore.length()==11) {
					getRetCode(phoneStringBefore);

				}else {
					Toast.makeText(RegisterActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				}
				
			}
		});

		// 返回按钮的点击事件
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 注册按钮的点击事件
		btn_reg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
               
				phoneStringAfter = phonenum.getText().toString();
				verfString = verf.getText().toString();
				passsString = pass.getText().toString();
				
				if(TextUtils.isEmpty(phoneStringAfter)){
					Toast.makeText(RegisterActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
				}else if(TextUtils.isEmpty(verfString)){
					Toast.makeText(RegisterActivity.this, "请输入验证码", Toast.LENGTH_SHORT).show();
				}else if(TextUtils.isEmpty(passsString)){
					Toast.makeText(RegisterActivity.this, "请输入登录密码", Toast.LENGTH_SHORT).show();
				}else if (!checkAccountAndPass()){
					Toast.makeText(RegisterActivity.this, "您输入的不是手机号或输入的密码不是6-15位大小写字母、数字任意组合！！", Toast.LENGTH_SHORT).show();
				}else {
					// retcode is null until a verify request has succeeded, so equals fails and
					// the wrong-code toast shows; reaching the next line therefore means
					// phoneStringBefore has been set.
					if (verfString.equals(retcode)) {
						// Typing a different number after requesting the code makes this false, so
						// a new code must be requested for the new number.
						if (phoneStringBefore.equals(phoneStringAfter)) {
							register(phoneStringAfter, passsString);
						}else {
							Toast.makeText(RegisterActivity.this, "手机号已修改！请重新获取验证码！", Toast.LENGTH_SHORT).show();
						}
						
						
					}else {
						Toast.makeText(RegisterActivity.this, "验证码不正确！", Toast.LENGTH_SHORT).show();
					}
					

				}
			}

		});
	}

	private void initView() {
		// 手机号输入框
		phonenum = (EditText) findViewById(R.id.phonenum);
		phonenum.setHint(Html
				.fromHtml("<span style='color:#ff0000'>" + "手机号" + "<span>"));
        // 验证码
		verf = (EditText) findViewById(R.id.verf);
		verf.setHint(Html
				.fromHtml("<span style='color:#ff0000'>" + "验证码" + "<span>"));
		pass = (EditText) findViewById(R.id.pass);
		pass.setHint(Html.fromHtml("<span style='color:#ff0000'>" + "密码"
				+ "<span>"));

		btn_reg = (Button) findViewById(R.id.btn_reg);
		tv_verf = (TextView) findViewById(R.id.tv_verf);
		back = (RelativeLayout) findViewById(R.id.back);

	}

	/**
	 * Seconds left in the resend countdown; reset to 60 by each startCountDown and decremented
	 * once per timer tick.
	 */
	private int mSeconds = 60;
	private Timer mTimer;
	private TimerTask mTimerTask;
	/**
	 * Created on the main thread with the activity, so runnables posted from the Timer's
	 * background thread update the views on the UI thread.
	 */
	private Handler mHandler = new Handler();

	// 开始倒计时，实现重发验证码
	private void startCountDown() {
		// 设置倒计时为60秒
		mSeconds = 60;
		// Cancels any earlier timer first, so two countdowns never decrement mSeconds together.
		stop();
		// Disabled so no new code can be requested until the countdown ends.
		tv_verf.setEnabled(false);
		// A cancelled Timer cannot be scheduled again, so each countdown gets a new Timer and
		// TimerTask.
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
		// Delay 0 and period 1000 ms: the first tick runs at once, so the label shows 59
		// immediately. After 60 ticks mSeconds reaches 0, the text switches to resend, the view is
		// re-enabled and the timer is cancelled.
		mTimer.schedule(mTimerTask, 0, 1000);
	}

	// 停止倒计时
	private void stop() {
		// The null checks allow calls before the first countdown has created a timer.
		if (mTimer != null) {
			mTimer.cancel();
		}
		if (mTimerTask != null) {
			mTimerTask.cancel();
		}
	}

	// 获取验证码
	private void getRetCode(String phonenum) {
		HttpUtils httpUtils = new HttpUtils();

		// 下面是POST请求
		RequestParams params = new RequestParams();
		// 进行POST传递数据
		params.addBodyParameter("mobile", phonenum);
		// 可以针对性的设置对于当前请求的缓存时间(单位ms)。
		httpUtils.configCurrentHttpCacheExpiry(10 * 1000);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.shop.example/index.php?c=public&a=verify", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

						// 数据加载失败
						Toast.makeText(RegisterActivity.this, "网络不稳定，请检查您的网络", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// 数据加载成功
						String regisString = arg0.result;
						try {
							JSONObject jsonObject = new JSONObject(regisString);
							// status is compared as text, so a numeric 100 and the string "100"
							// both count as success; any other status shows the server's msg
							// field.
							if (jsonObject.get("status").toString().equals("100")) {
								data = JsonUtils.parse(jsonObject.get("data")
										.toString(), Register.Data.class);
								retcode = data.getVerify();
								startCountDown();
								Toast.makeText(RegisterActivity.this, "验证码已发送！", Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(RegisterActivity.this, jsonObject.get("msg").toString(), Toast.LENGTH_LONG).show();
							}

						} catch (JSONException e) {
							// A reply that is not valid JSON, or lacks status, data or msg, ends
							// here with only a stack trace; the user sees no message.
							e.printStackTrace();
						}
					}
				});

	}
	
	public Boolean checkAccountAndPass(){
		Boolean passFlag = false;
		// matches() needs the whole password to fit: "abc123" passes, while "abc12" (5
		// characters), "abc-123" (hyphen) and anything over 15 characters fail.
		Pattern p = Pattern.compile("[a-zA-Z0-9]{6,15}");
		Matcher m = p.matcher(pass.getText().toString());
		if (m.matches()) {
			passFlag = true;
		}
		

		return  passFlag ;
	}

	// 用户注册
	@SuppressWarnings("deprecation")
	public void register(String phone, String pass) {
		HttpUtils httpUtils = new HttpUtils();

		// 下面是POST请求
		RequestParams params = new RequestParams();
		// 进行POST传递数据
		params.addBodyParameter("mobile", phone);
		params.addBodyParameter("password", pass);
		// verfString is the value read in the last register click, the same code already compared
		// with retcode.
		params.addBodyParameter("verify", verfString);
		// 可以针对性的设置对于当前请求的缓存时间(单位ms)。
		httpUtils.configCurrentHttpCacheExpiry(10 * 1000);

		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.shop.example/index.php?c=public&a=register", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

						// 数据加载失败
						Toast.makeText(RegisterActivity.this, "网络不稳定，请检查您的网络", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// 数据加载成功
						String regisString = arg0.result;
						try {
							JSONObject jsonObject = new JSONObject(regisString);
							if (jsonObject.get("status").toString().equals("100")) {
								Toast.makeText(RegisterActivity.this, "注册成功！", Toast.LENGTH_LONG).show();

								
								//存储账号到本地，密码不存在本地
								// SharedPreferences是一个轻量级的存储类，特别适合用于保存软件配置参数。使用SharedPreferences保存数据，其背后是用xml文件存放数据
								SharedPreferences sp = getSharedPreferences("user_info",
										MODE_PRIVATE);
								// 获得编辑器
								SharedPreferences.Editor editor = sp.edit();
								// 存储数据
								editor.putString("username", phoneStringAfter);
								// Only the number is kept; removing "password" clears any value
								// left from an earlier login.
								editor.remove("password");
								// 存储信息到xml文件
								editor.commit();
								// 关闭当前界面
								finish();
								// finish() only schedules this activity's removal, so starting
								// LoginActivity afterwards still works and registration is no
								// longer on the back stack.
								startActivity(new Intent(RegisterActivity.this, LoginActivity.class));

							} else {
								Toast.makeText(RegisterActivity.this, jsonObject.get("msg").toString(), Toast.LENGTH_LONG).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

}
