/*
 * Lets a signed-in user change their password. The submit button checks that all three boxes are
 * filled, that the new password and its confirmation match, and that the new password is 6 to 15
 * ASCII letters or digits, and then posts the change. The request carries the token saved in the
 * "user_info" preferences along with the old and confirmed new passwords held in fields. On a
 * "100" status the stored password entry is removed and this screen is replaced by a confirmation
 * screen; any other status shows the server's "msg".
 */
package com.garvatia.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garvatia.R;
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

/**
 * 	 修改密码
 *
 */

public class EditPasswordActivity extends BaseActivity {
	
	private EditText editpassword_oldpass,editpassword_confignewpass,editpassword_confignewpass2;
	private Button editpassword_btn_reg;
	private RelativeLayout editpassword_back;
	
	/**
	 * Refilled from the trimmed input boxes on each submit click; resetPassword reads these fields
	 * when it builds the request body.
	 */
	private String str_oldpass,str_confignewpass,str_confignewpass2;
	private String intentoldpass;
	private String intenttoken;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eiditpassword_activity);
		initView();	
		myClick();
		
	}
	
	private void myClick() {
		editpassword_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				
			}
		});
		
		editpassword_btn_reg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				//得到各个输入框里的内容
				str_oldpass = editpassword_oldpass.getText().toString().trim();
				str_confignewpass = editpassword_confignewpass.getText().toString().trim();
				str_confignewpass2 = editpassword_confignewpass2.getText().toString().trim();
				// Checks run in box order, so only the first empty box is reported. For example,
				// with both the old and new boxes empty, only "请输入旧密码" is shown.
				if (TextUtils.isEmpty(str_oldpass)) {
					Toast.makeText(EditPasswordActivity.this, "请输入旧密码", Toast.LENGTH_SHORT).show();;
				} else if (TextUtils.isEmpty(str_confignewpass)) {
					Toast.makeText(EditPasswordActivity.this, "请输入新密码", Toast.LENGTH_SHORT).show();;
				} else if (TextUtils.isEmpty(str_confignewpass2)) {
					Toast.makeText(EditPasswordActivity.this, "请输入确认新密码", Toast.LENGTH_SHORT).show();;
				} else {
					if (!TextUtils.isEmpty(str_oldpass) && !TextUtils.isEmpty(str_confignewpass)&&!TextUtils.isEmpty(str_confignewpass2)) {
						// Both values are already trimmed, so " abc123" and "abc123" count as
						// equal here.
						if (str_confignewpass2.equals(str_confignewpass)) {
							
							// checkAccountAndPass reads the new-password box itself rather than
							// the confirmation, which is already known to match it after trimming.
							if (checkAccountAndPass()) {
								resetPassword(intenttoken, str_confignewpass2,str_oldpass);
							} else {
								Toast.makeText(EditPasswordActivity.this, "您输入的密码不是6-15位大小写字母、数字任意组合！！", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(EditPasswordActivity.this, "新密码和确认新密码不一致！", Toast.LENGTH_SHORT).show();
						}
					}
				}
				
			}
		});
	}

	private void initView() {
		editpassword_oldpass = (EditText) findViewById(R.id.editpassword_oldpass);
		editpassword_oldpass.setHint(Html.fromHtml("<span style='color:#ff0000'>旧密码<span>"));
		editpassword_confignewpass = (EditText) findViewById(R.id.editpassword_confignewpass);
		editpassword_confignewpass.setHint(Html.fromHtml("<span style='color:#ff0000'>新密码<span>"));
		editpassword_confignewpass2 = (EditText) findViewById(R.id.editpassword_confignewpass2);
		editpassword_confignewpass2.setHint(Html.fromHtml("<span style='color:#ff0000'>确认新密码<span>"));
		editpassword_btn_reg = (Button) findViewById(R.id.editpassword_btn_reg);
		editpassword_back = (RelativeLayout) findViewById(R.id.editpassword_back);
	}

	
	/** 
	 * 
	 * 修改密码（请求使用已保存的token和输入框中的新旧密码）
	 */
	public void resetPassword(String phone,String password,String oldpassword) {
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();

		SharedPreferences user_info = getSharedPreferences("user_info", MODE_PRIVATE);
		// Falls back to an empty string when no token was saved; the request is still sent in that
		// case.
		String token = user_info.getString("token", "");

		params.addBodyParameter("token", token);
		params.addBodyParameter("password", str_confignewpass2);
		params.addBodyParameter("oldpassword", str_oldpass);
		
		// Sets the xUtils cache expiry for this HttpUtils instance to 10000 ms, that is 10
		// seconds.
		httpUtils.configCurrentHttpCacheExpiry(10000);
		
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://api.shop-app.example/index.php?c=public&a=editpass",
				params,
				new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(EditPasswordActivity.this, "网络不稳定，请检查您的网络", Toast.LENGTH_SHORT).show();;
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String regisString = arg0.result;
				try {
					JSONObject jsonObject = new JSONObject(regisString);
					// The status is compared as text, so both a numeric 100 and the string "100"
					// count as success.
					if (jsonObject.get("status").toString().equals("100")) {
						Toast.makeText(EditPasswordActivity.this, "修改密码成功！", Toast.LENGTH_LONG).show();
						
						SharedPreferences userBundle = getSharedPreferences("user_info", MODE_PRIVATE);
						//密码不存在本地
				        SharedPreferences.Editor sp = userBundle.edit();
				        // Only the "password" key is dropped; the token and any other entries in
				        // "user_info" stay.
				        sp.remove("password");
				        sp.commit();
				        
				        // Finishing before starting ResetpassOkActivity takes this screen off the
				        // back stack, so going back from the confirmation does not return here.
				        finish();
						startActivity(new Intent(EditPasswordActivity.this,ResetpassOkActivity.class));
					
					} else {
						Toast.makeText(EditPasswordActivity.this, jsonObject.get("msg").toString(), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					// A body that is not JSON, or that lacks "status" or "msg", lands here; the
					// stack trace is printed and no toast is shown.
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Returns true only when the whole untrimmed text of the new-password box is 6 to 15
	 * characters from a-z, A-Z and 0-9. For example, "abc123" passes, while "abc12" (5
	 * characters), "abc_123" and " abc123" fail, because matches() must cover the entire string.
	 */
	public Boolean checkAccountAndPass() {
		Boolean passFlag = false;
		Pattern p = Pattern.compile("[a-zA-Z0-9]{6,15}");
		Matcher m = p.matcher(editpassword_confignewpass.getText().toString());
		if (m.matches()) {
			passFlag = true;
		}
		return passFlag;
	}

}
