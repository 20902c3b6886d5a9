/*
 * Runs the first step of password recovery: the user enters an 11-character phone number, asks the
 * server for a verification code, then types that code to go on to ResetPasswordActivity. A send
 * click posts the number. A success response stores the returned code and token and starts a
 * 60-second countdown that disables the send label. The next-step click compares the typed code
 * with the stored one and requires the number to be the one the code was requested for, so a send
 * must succeed before next step can pass.
 */
package com.garvatia.activity;

import android.content.Intent;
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

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordActivity extends BaseActivity {

	/**
	 * Number captured at the last send click; next step compares the current field against it.
	 */
	private String phoneStringBefore;
	private String phoneStringAfter;// 更改后的手机号码
	private String verysString;

	/**
	 * Token from the same send response, forwarded to ResetPasswordActivity together with the
	 * phone and code.
	 */
	private String token;
	private String retcode;// 服务端获取的验证码
	private EditText phonenum, very;
	private TextView tv_send;
	private Button btn_nextstep;
	private RelativeLayout back;

	private Register.Data data;
	/**
	 * Countdown value; it is decremented on the Timer thread and read in the runnable posted to
	 * the main thread.
	 */
	private int mSeconds = 60;
	/**
	 * Created on the main thread, so runnables posted to it run there and may touch tv_send.
	 */
	private Handler mHandler = new Handler();
	private TimerTask mTimerTask;
	private Timer mTimer;
	private Handler myHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findpass);

		initView();
		myClick();

	}

	private void myClick() {
		tv_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only emptiness and a length of 11 are checked after trimming; trim removes only
				// outer spaces, so "138 0000 0000" has length 13 and is rejected.
				phoneStringBefore = phonenum.getText().toString()
						.trim();
				verysString = very.getText().toString().trim();
				if ("".equals(phoneStringBefore)
						|| phoneStringBefore.length() != 11) {
					Toast.makeText(FindPasswordActivity.this,
							"请输入正确的手机号", Toast.LENGTH_SHORT).show();
				} else {
					getRetCode(phoneStringBefore);
				}
			}
		});

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		btn_nextstep.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				phoneStringAfter = phonenum.getText().toString().trim();
				verysString = very.getText().toString().trim();
				if (TextUtils.isEmpty(phoneStringAfter)) {
					Toast.makeText(FindPasswordActivity.this, "请输入手机号",
							Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(verysString)) {
					Toast.makeText(FindPasswordActivity.this, "请输入验证码",
							Toast.LENGTH_SHORT).show();
				} else if (!TextUtils.isEmpty(phoneStringAfter)
						&& !TextUtils.isEmpty(verysString)) {
					// retcode stays null until a send succeeds, and equals(null) is false, so
					// every typed code fails before then.
					if (verysString.equals(retcode)) {
						// A code requested for one number cannot be used after the field is edited
						// to another number.
						if (phoneStringBefore.equals(phoneStringAfter)) { // 验证码已发放且手机号未改变

							// The keys token, phone and verify are the extras the reset screen
							// receives.
							Bundle mBundle = new Bundle();
							mBundle.putString("token", token);
							mBundle.putString("phone", phoneStringAfter);
							mBundle.putString("verify", verysString);
							Intent intent = new Intent(
									FindPasswordActivity.this,
									ResetPasswordActivity.class).putExtras(mBundle);
							startActivity(intent);

						} else {
							Toast.makeText(FindPasswordActivity.this, "手机号已修改！请重新获取验证码！",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(FindPasswordActivity.this, "验证码不正确！",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
	}

	private void initView() {
		phonenum = (EditText) findViewById(R.id.phonenum);
		phonenum.setHint(Html.fromHtml("<span style='color:#ff0000'>手机号<span>"));
		very = (EditText) findViewById(R.id.verf);
		very.setHint(Html.fromHtml("<span style='color:#ff0000'>验证码<span>"));
		tv_send = (TextView) findViewById(R.id.tv_send);
		back = (RelativeLayout) findViewById(R.id.back);
		btn_nextstep = (Button) findViewById(R.id.btn_nextstep);
	}

	/**
	 * 获取验证码
	 */
	private void getRetCode(String phonenum) {
		HttpUtils httpUtils = new HttpUtils();
		// 请求参数
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", phonenum);
		// Cache expiry for this HttpUtils instance, in milliseconds.
		httpUtils.configCurrentHttpCacheExpiry(10000);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://api.app.example/index.php?c=public&a=verify&token=1", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String msg) {
						Toast.makeText(FindPasswordActivity.this,
								"网络不稳定，请检查您的网络", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> code) {
						String regisString = code.result;
						try {
							JSONObject jsonObject = new JSONObject(regisString);
							// Only status "100" starts the countdown and stores the code; any
							// other status shows the server's msg text instead.
							if (jsonObject.get("status").toString().equals("100")) {

								// The countdown begins before data is read, so if reading it
								// throws, the label still counts down while retcode keeps its
								// earlier value.
								startCountDown();
								data = JsonUtils.parse(jsonObject.get("data").toString(), Register.Data.class);
								retcode = data.getVerify();
								token = data.getToken();
								Toast.makeText(FindPasswordActivity.this,
										"验证码已发送！", Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(FindPasswordActivity.this,
										jsonObject.get("msg").toString(),
										Toast.LENGTH_LONG).show();
							}

						} catch (JSONException e) {
							// A malformed body is only logged; no toast is shown and the stored
							// code and token are left unchanged.
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * 启动定时器，实现60秒倒计时
	 */
	private void startCountDown() {

		// 设置初始秒数
		mSeconds = 60;
		// 如果没有停掉，就先停掉
		stop();
		// 设置不可用
		tv_send.setEnabled(false);
		// 获得定时器对象
		mTimer = new Timer();
		// 设置需要执行的任务
		mTimerTask = new TimerTask() {
			// Runs on the Timer's background thread, so it only changes the count and hands all
			// view work to mHandler.
			@Override
			public void run() {

				// mSeconds--每一次执行timerTask的时候，秒数减少1
				mSeconds--;

				// 在UI线程进行操作,更新UI线程中的TextView
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// 当秒数大于0的时候，按钮上就显示秒数
						if (mSeconds > 0) {
							// Worked example: the first run fires at once and shows 59; the 60th
							// run, about 59 seconds later, brings the count to 0 and takes the
							// else branch.
							tv_send.setText(mSeconds + "秒\n后重发");
						} else {
							// 设置按钮为可用
							tv_send.setText("重新发送");
							// Calling stop() from inside the posted runnable is what ends the
							// ticking once the count reaches 0.
							tv_send.setEnabled(true);
							// 停掉定时器
							stop();
						}
					}
				});
			}
		};

		// 调用定时器的schedule()方法，需要这样几个参数，
		// 第一个参数是TimerTask对象
		// 第二个参数表示调用timerTask任务的delay时间
		// 第三个参数表示每隔多长时间来调用一次timerTask任务
		mTimer.schedule(mTimerTask, 0, 1000);
	}

	/**
	 * 停止定时器操作
	 */
	private void stop() {

		// 首先判断mTimer是否为空
		if (mTimer != null) {
			// A cancelled Timer cannot be scheduled again, which is why startCountDown builds a
			// new one after calling this.
			mTimer.cancel();
		}

		// 如果mTimerTask对象不为空，则取消该任务
		if (mTimerTask != null) {
			// Both null checks let this run before any timer exists, as on the first send.
			mTimerTask.cancel();
		}
	}

}
