/*
 * Activity with no content of its own; `onCreate` only calls `BaseActivity`.
 */
package com.garvatia.activity;

import android.os.Bundle;

public class MyFriendsActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
