/*
 * Lets the user change their name. Empty input is rejected; otherwise the name is posted as
 * "nickname" with the stored token. After the server confirms, the name is saved under "realname"
 * in the "user" preferences and returned to the caller with result code 1. Every other exit
 * returns the name already stored, so the caller always gets a value.
 */
package com.garvatia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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

public class RealNmaeActivity extends BaseActivity {

	private RelativeLayout back;
	private EditText edittext_xingming;
	private String realnameString;
	private TextView name_confirm;
	private CustomProgress progress;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.realnmae_activity);
		back=(RelativeLayout) findViewById(R.id.back);
		edittext_xingming=(EditText)findViewById(R.id.edittext_xingming);
		name_confirm=(TextView)findViewById(R.id.name_confirm);
		// 默认结果为已存的姓名：系统返回键、滑动关闭也带回结果
		setResult(1, new Intent().putExtra("realname", getSharedPreferences("user", Activity.MODE_PRIVATE).getString("realname", "")));
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Back returns the stored name, not the text being typed.
				Intent realnameIntent=new Intent();	
				realnameIntent.putExtra("realname", getSharedPreferences("user", Activity.MODE_PRIVATE).getString("realname", ""));
				setResult(1,realnameIntent);
				finish();
			}
		});
		name_confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				realnameString=edittext_xingming.getText().toString();
				// Only an empty field is rejected; spaces alone pass this check.
				if(TextUtils.isEmpty(realnameString)){
					Toast.makeText(RealNmaeActivity.this, "姓名不能为空", Toast.LENGTH_SHORT).show();
				}else{
					editInfo();
				}
			}
		});
	}
	public void editInfo() {
		// This dialog can be cancelled by the user, unlike the ones on the publish screen.
		progress = CustomProgress.show(this, "正在努力加载...", true);
		progress.show();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams para = new RequestParams();
		para.addBodyParameter("nickname",realnameString);
		// Here the token goes in the request body, not in the URL.
		para.addBodyParameter("token", getSharedPreferences("user_info", Activity.MODE_PRIVATE).getString("token", ""));
		httpUtils.configCurrentHttpCacheExpiry(10 * 1000);
		httpUtils.send(HttpRequest.HttpMethod.POST,UriString.getEdit(), para,new RequestCallBack<String>() {
			
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// The dialog is checked before cancelling because the user may already have
				// dismissed it.
				if(null != progress && progress.isShowing()){
				progress.cancel();
				}
				Toast.makeText(RealNmaeActivity.this, "网络不稳定，请检查您的网络", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String regisString = arg0.result;	
				try {
					JSONObject jsonObject = new JSONObject(regisString);	
					// Status "100" marks success; any other status shows the server's msg and
					// keeps the screen open.
					if(jsonObject.get("status").toString().equals("100")){
						if(null != progress && progress.isShowing()){
						 progress.cancel();
						}
						Toast.makeText(RealNmaeActivity.this, "修改成功！", Toast.LENGTH_SHORT).show();
						// The name is saved locally only after the server accepts it, and this
						// result replaces the default set in onCreate.
						getSharedPreferences("user", Activity.MODE_PRIVATE).edit().putString("realname", realnameString).commit();
						Intent realnameIntent=new Intent();	
						realnameIntent.putExtra("realname", realnameString);
						setResult(1,realnameIntent);
						finish();
					}else{
						if(null != progress && progress.isShowing()){
							progress.cancel();
							}
						Toast.makeText(RealNmaeActivity.this, jsonObject.get("msg").toString(), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
