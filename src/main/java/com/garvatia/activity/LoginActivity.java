/*
 * A login screen that skips itself when a token is already stored. Otherwise it prefills the saved
 * credentials, checks the input, and posts mobile and password to the login endpoint. On status
 * "100" it stores the username, token and head image URL, removes the saved password, clears the
 * guest flag, starts the chat login and calls enter. Guest mode sets unknow to "true" and goes
 * straight to MainActivity. enter routes to the banner article or to MainActivity and always
 * finishes this screen.
 */
package com.garvatia.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garvatia.R;
import com.garvatia.bean.LoginData;
import com.garvatia.net.UriString;
import com.garvatia.utils.JsonUtils;
import com.garvatia.utils.XmppRunnable;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面：账号登录、随便看看（游客），以及注册和找回密码的入口
 */
public class LoginActivity extends BaseActivity {

	private EditText phonenum, pass;
	private Button btn_login;
	private TextView tv_register, tv_forget, tv_guest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// 已登录直接进入
		if (!TextUtils.isEmpty(getSharedPreferences("user_info", MODE_PRIVATE).getString("token", ""))) {
			enter();
			return;
		}
		initView();
		myClick();
	}

	private void initView() {
		phonenum = (EditText) findViewById(R.id.phonenum);
		pass = (EditText) findViewById(R.id.pass);
		btn_login = (Button) findViewById(R.id.btn_login);
		tv_register = (TextView) findViewById(R.id.tv_register);
		tv_forget = (TextView) findViewById(R.id.tv_forget);
		tv_guest = (TextView) findViewById(R.id.tv_guest);
		SharedPreferences sp = getSharedPreferences("user_info", MODE_PRIVATE);
		phonenum.setText(sp.getString("username", ""));
		// A successful login removes the password key, so after one this field is filled with an
		// empty string.
		pass.setText(sp.getString("password", ""));
	}

	private void myClick() {
		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both fields are trimmed, so whitespace-only input counts as empty.
				String phone = phonenum.getText().toString().trim();
				String password = pass.getText().toString().trim();
				if (TextUtils.isEmpty(phone)) {
					Toast.makeText(LoginActivity.this, "请输入手机号", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(password)) {
					Toast.makeText(LoginActivity.this, "请输入登录密码", Toast.LENGTH_SHORT).show();
				} else {
					login(phone, password);
				}
			}
		});
		tv_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
			}
		});
		tv_forget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, FindPasswordActivity.class));
			}
		});
		// 随便看看：以游客身份进入
		tv_guest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// commit writes synchronously, so the guest flag is saved before MainActivity
				// starts.
				getSharedPreferences("setting", MODE_PRIVATE).edit().putString("unknow", "true").commit();
				startActivity(new Intent(LoginActivity.this, MainActivity.class));
				// Finishing keeps this screen off the back stack.
				finish();
			}
		});
	}

	private void login(final String phone, final String password) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("mobile", phone);
		params.addBodyParameter("password", password);
		httpUtils.configCurrentHttpCacheExpiry(10 * 1000);
		httpUtils.send(HttpRequest.HttpMethod.POST, UriString.LOGIN, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(LoginActivity.this, "网络不稳定，请检查您的网络", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							if (jsonObject.get("status").toString().equals("100")) {
								LoginData data = JsonUtils.parse(jsonObject.get("data").toString(), LoginData.class);
								// username stores the typed phone, not a value from the server;
								// the password key is removed in the same edit.
								getSharedPreferences("user_info", MODE_PRIVATE).edit()
										.putString("username", phone).remove("password")
										.putString("token", data.getToken())
										.putString("headurl", data.getHeadimgurl()).commit();
								// Resets the flag that the guest path sets to "true".
								getSharedPreferences("setting", MODE_PRIVATE).edit()
										.putString("unknow", "false").commit();
								// 登录聊天服务器
								new XmppRunnable(new Handler(), XmppRunnable.LOGIN, new String[] { phone, password });
								enter();
							} else {
								Toast.makeText(LoginActivity.this, jsonObject.get("msg").toString(),
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	// 登录后进入首页；从单张banner过来的（flag为5）打开banner的链接
	private void enter() {
		// Only the exact string "5" opens the article, passing the "url" extra on as urlbanner;
		// anything else, including a missing flag, opens MainActivity.
		if ("5".equals(getIntent().getStringExtra("flag"))) {
			startActivity(new Intent(this, SheQuArticleActivity.class)
					.putExtra("urlbanner", getIntent().getStringExtra("url")));
		} else {
			startActivity(new Intent(this, MainActivity.class));
		}
		finish();
	}
}
