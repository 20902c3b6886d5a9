/*
 * Shows the registration-success screen: its back control closes it, and its login link replaces
 * it with LoginActivity.
 */
package com.garvatia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvatia.R;

/**
 * 注册成功
 * 
 */
public class RegisterOkActivity extends BaseActivity {
	private RelativeLayout back;
	private TextView tv_login;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_ok_activity);
		back = (RelativeLayout) findViewById(R.id.back);
		tv_login = (TextView) findViewById(R.id.tv_login);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tv_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finished first, so pressing back on the login screen does not return here.
				finish();
				startActivity(new Intent(RegisterOkActivity.this, LoginActivity.class));
			}
		});
	}

}
