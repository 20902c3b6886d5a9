/*
 * Screen that only inflates checkiflogin_activity on top of BaseActivity's setup, adding no
 * behavior.
 */
package com.garvatia.activity;

import android.os.Bundle;

import com.garvatia.R;

public class CheckIfLoginActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkiflogin_activity);
	}

}
