/*
 * Activity that only sets the `myorderun_activity` layout, with no listeners or data loading.
 */
package com.garvatia.activity;

import android.os.Bundle;

import com.garvatia.R;

public class MyOrderUnActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myorderun_activity);
		
		
	}

}
