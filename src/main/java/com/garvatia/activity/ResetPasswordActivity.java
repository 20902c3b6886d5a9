/*
 * Sets a new password for an account whose phone, verification code and token arrive as extras in
 * the launching Intent. The user types the password twice. Both entries must be non-empty,
 * identical and each 6–15 letters or digits before they are posted with the token, phone and code
 * to the edit-password endpoint. A status of "100" saves the phone as the stored username, drops
 * any stored password and opens the login screen.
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
 * 重置密码
 *
 */
public class ResetPasswordActivity extends BaseActivity{
	private Button btn_reg;
	private RelativeLayout back;
	
	/**
	 * First new-password entry (hint 新密码); newpass holds the confirmation entry.
	 */
	private EditText verf;
	private EditText newpass;
	private String newpass1,renewpass;
	private Bundle bundle;
	private  String intenttoken;
	private String intentphone;
	private String intentverify;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resetpass);
		 // getExtras() returns null when the Intent carries no extras, so this screen must be
		 // started with token, phone and verify; a single missing key just leaves that field null.
		 bundle = getIntent().getExtras();
		 intenttoken = bundle.getString("token");
		 intentphone = bundle.getString("phone");
		 intentverify = bundle.getString("verify");
		 
		 initView();
		 
		 //点击事件
		 myClick();
		 
		
	}

	/**
	 * 点击事件
	 */
	private void myClick() {
		//返回按钮的点击事件
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();				
			}
		});
		
		//确认重置密码按钮
		btn_reg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Both entries are trimmed before comparison, so "abc123 " and "abc123" count as
				// equal here. They then fail checkAccountAndPass, which matches the untrimmed text
				// and rejects the space.
				newpass1 = verf.getText().toString().trim();
				renewpass = newpass.getText().toString().trim();
				if (TextUtils.isEmpty(newpass1)) {
					Toast.makeText(ResetPasswordActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
				}else if (TextUtils.isEmpty(renewpass)) {
					Toast.makeText(ResetPasswordActivity.this, "请再次输入密码", Toast.LENGTH_SHORT).show();
				}else if (TextUtils.isEmpty(renewpass)||TextUtils.isEmpty(newpass1)) {
					
				}else{
					// Equality is checked before the pattern, so a mismatch reports inconsistency
					// even when both entries are also malformed.
					if (renewpass.equals(newpass1)) {
						if (checkAccountAndPass()){
							resetPassword(intenttoken,renewpass);
						}else {
							Toast.makeText(ResetPasswordActivity.this, "您输入的密码不是6-15位大小写字母、数字任意组合！！", Toast.LENGTH_SHORT).show();
						}
						
						
					}else {
						Toast.makeText(ResetPasswordActivity.this, "两次输入不一致！", Toast.LENGTH_SHORT).show();
					}
					
				}

			}
		});
	}

	 private void initView() {
			// 密码输入框
		verf = (EditText) findViewById(R.id.verf);
		verf.setHint(Html
				.fromHtml("<span style='color:#ff0000'>" + "新密码" + "<span>"));
		
		newpass = (EditText) findViewById(R.id.newpass);
		newpass.setHint(Html
				.fromHtml("<span style='color:#ff0000'>" + "确认密码"+"<span>"));

		btn_reg = (Button) findViewById(R.id.btn_reg);
		back = (RelativeLayout) findViewById(R.id.editpassword_back);



	}
	
	 /**
     * 重置密码
     * @param phone
     * @param password
     */
    public void resetPassword(String phone, String password){
        // The token, password, phone and code posted are read from the fields set in onCreate and
        // in the last click, not from the two parameters.
        HttpUtils httpUtils = new HttpUtils();

        // 下面是POST请求
        RequestParams params = new RequestParams();
        // 进行POST传递数据
        params.addBodyParameter("token", intenttoken);
        params.addBodyParameter("password", renewpass);
        params.addBodyParameter("mobile", intentphone);
        params.addBodyParameter("verify", intentverify);
        // 可以针对性的设置对于当前请求的缓存时间(单位ms)。
        httpUtils.configCurrentHttpCacheExpiry(10 * 1000);

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.shop.example/index.php?c=public&a=editpass", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {

                        // 数据加载失败
                        Toast.makeText(ResetPasswordActivity.this, "网络不稳定，请检查您的网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        // 数据加载成功
                        String regisString = arg0.result;
                        try {
                            JSONObject jsonObject = new JSONObject(regisString);
                            System.out.println(regisString);
                            // status is compared as text, so a numeric 100 or the string "100"
                            // both mean success; otherwise the server's msg is shown.
                            if (jsonObject.get("status").toString().equals("100")) {
                                Toast.makeText(ResetPasswordActivity.this, "修改成功！", Toast.LENGTH_LONG).show();
                                //存储账号到本地，密码不存在本地
                                // SharedPreferences是一个轻量级的存储类，特别适合用于保存软件配置参数。使用SharedPreferences保存数据，其背后是用xml文件存放数据
                                SharedPreferences sp = getSharedPreferences("user_info",
                                        MODE_PRIVATE);
                                // 获得编辑器
                                SharedPreferences.Editor editor = sp.edit();
                                // 存储数据
                                editor.putString("username", intentphone);
                                editor.remove("password");
                                // 存储信息到xml文件
                                editor.commit();
                            	// This activity is not finished, so pressing back on the login
                            	// screen returns here.
                            	startActivity(new Intent(ResetPasswordActivity.this,LoginActivity.class));
                            } else {
                                Toast.makeText(ResetPasswordActivity.this, jsonObject.get("msg").toString(), Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            // Invalid JSON, or a reply without status or msg, ends here with only
                            // a stack trace and no message to the user.
                            e.printStackTrace();
                        }
                    }
                });

    }
    public Boolean checkAccountAndPass(){
		Boolean nameFlag = false;
		Boolean passFlag = false;

		// Both entries must match the 6–15 letter-or-digit pattern; e.g. "abc123" twice passes,
		// while "abc12" in either field fails.
		Pattern p = Pattern.compile("[a-zA-Z0-9]{6,15}");
		Matcher m = p.matcher(verf.getText().toString());
		Matcher m2 = p.matcher(newpass.getText().toString());
		
		if (m2.matches()) {
			nameFlag = true;
		}
		if (m.matches()) {
			passFlag = true;
		}
		
		return  passFlag && nameFlag ? true : false;
	}
}
