/*
 * Shows the password-reset success screen: back closes it, and the login link closes it and opens
 * LoginActivity.
 */
package com.garvatia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvatia.R;

/**
 * 重置密码成功
 * 
 */
public class ResetpassOkActivity extends BaseActivity {
	private TextView tv_login;
	private RelativeLayout back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resetpass_ok_activity);
		tv_login = (TextView) findViewById(R.id.tv_login);
		back = (RelativeLayout) findViewById(R.id.back);

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		tv_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Finished before starting login, so back from the login screen skips this screen.
				finish();
				startActivity(new Intent(ResetpassOkActivity.this, LoginActivity.class));
			}
		});
	}

}
