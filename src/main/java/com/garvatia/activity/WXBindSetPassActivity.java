/*
 * Lets a newly bound user set a password for the account identified by the token passed in the
 * Intent. The button checks that the field is non-empty and fits the pattern, then posts token and
 * password. On status "100" it stores the token, a settings flag and the returned head image URL
 * in shared preferences, pops the stacked activities and opens the main screen. The same success
 * sends message 0 to the handler, which starts a thread to download the head image. That thread
 * sends message 1, which starts a second thread to save the decoded bitmap as head.jpg.
 */
package com.garvatia.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garvatia.R;
import com.garvatia.bean.LoginData;
import com.garvatia.net.UriString;
import com.garvatia.utils.DownLoadImageUtil;
import com.garvatia.utils.JsonUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class WXBindSetPassActivity extends BaseActivity {

	private EditText pass;
	private Button btn_reg;
	private String token;
	private LoginData data;
	private RelativeLayout back;
	/**
	 * Written by the download thread and read by the save thread, which starts only after the
	 * handler receives message 1, sent after decoding.
	 */
	private Bitmap bitmap;
	private Intent intent;
	/**
	 * Created in onCreate on the main thread, so handleMessage runs there and only starts worker
	 * threads, leaving network and file work to them.
	 */
	private Handler handler;
	private Thread connectThread;
	private Thread saveThread;
	DownLoadImageUtil util = new DownLoadImageUtil();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wxbindsetpass_activity);
		token = getIntent().getStringExtra("token");
		pass = (EditText) findViewById(R.id.pass);
		btn_reg = (Button) findViewById(R.id.btn_reg);
		back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					saveImage();
				}
				if (msg.what == 1) {
					saveImage2();
				}
			}
		};
		btn_reg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The empty check runs first, so an empty field gets its own message instead of
				// the pattern message.
				if (TextUtils.isEmpty(pass.getText().toString())) {
					Toast.makeText(WXBindSetPassActivity.this, "输入不能为空", Toast.LENGTH_SHORT)
							.show();
				} else if (!checkAccountAndPass()) {
					Toast.makeText(WXBindSetPassActivity.this, "您输入的密码不是6-15位大小写字母、数字任意组合！！",
							Toast.LENGTH_SHORT).show();
				} else {
					setPass();
				}

			}

		});

	}

	// submit the password for the bound account
	protected void setPass() {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("password", pass.getText().toString());
		httpUtils.configCurrentHttpCacheExpiry(10000);

		httpUtils.send(HttpRequest.HttpMethod.POST, UriString.getWXBindPass(), params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(WXBindSetPassActivity.this, "网络不稳定，请检查您的网络", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String regisString = arg0.result;
						try {
							JSONObject jsonObject = new JSONObject(regisString);
							if (jsonObject.get("status").toString().equals("100")) {
								// data must be set before message 0 is sent, because the download
								// runnable reads the head image URL from it.
								data = JsonUtils.parse(jsonObject.get("data").toString(),
										LoginData.class);
								Toast.makeText(WXBindSetPassActivity.this, "绑定成功！", Toast.LENGTH_SHORT)
										.show();
								// 存token
								getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
										.putString("token", token).commit();
								getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
										.putString("unknow", "false").commit();
								getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
										.putString("headurl", data.getHeadimgurl()).commit();
								// Sent only after the preferences are committed, so the download
								// starts with the URL already stored.
								Message message = Message.obtain();
								message.what = 0;
								handler.sendMessage(message);
								ActiivtyStack.getScreenManager().popAllActivityExceptOne();
								startActivity(new Intent(WXBindSetPassActivity.this,
										MainActivity.class));
							} else {
								Toast.makeText(WXBindSetPassActivity.this, jsonObject.get("msg").toString(),
										Toast.LENGTH_LONG).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	// 验证密码格式是否正确
	public Boolean checkAccountAndPass() {
		Boolean passFlag = false;
		// matches() needs the whole input to fit, so only 6 to 15 ASCII letters or digits pass:
		// "abc123" passes, while "abc12" (5 characters) or "abc 123" (space) fails.
		Pattern p = Pattern.compile("[a-zA-Z0-9]{6,15}");
		Matcher m = p.matcher(pass.getText().toString());
		if (m.matches()) {
			passFlag = true;
		}
		return passFlag;
	}

	private Runnable connectNet = new Runnable() {

		@Override
		public void run() {
			try {
				// If any step throws, the exception is only printed and message 1 is never sent,
				// so no save thread starts.
				String filePath = data.getHeadimgurl();
				// 直接从输入流取得bitmap
				bitmap = BitmapFactory.decodeStream(util.getImageStream(filePath));
				// 发送消息，通知保存图片
				Message message = Message.obtain();
				message.what = 1;
				handler.sendMessage(message);
			} catch (Exception e) {
				e.printStackTrace();

			}
		}
	};

	private Runnable saveFileRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				// 保存文件
				util.saveFile(bitmap, "head.jpg");
			} catch (Exception e) {
				// A failed save is only printed; the user sees no message.
				e.printStackTrace();
			}
		}
	};

	protected void saveImage() {
		connectThread = new Thread(connectNet);
		connectThread.start();
	}

	protected void saveImage2() {
		saveThread = new Thread(saveFileRunnable);
		saveThread.start();
	}
}
