/*
 * Hosts a single `CheckFragmentNew`, placed into the layout's content container in `onCreate`; all
 * screen behavior lives in that fragment.
 */
package com.garvatia.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.garvatia.R;
import com.garvatia.fragment.CheckFragmentNew;

public class MyReportActivity2 extends FragmentActivity {

	private CheckFragmentNew fragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myreport_activity2);
		initView();
	}

	private void initView() {
		fragment = new CheckFragmentNew();
		// `replace` removes any fragment already in `R.id.content`, so after recreation the new
		// instance takes its place instead of being stacked on top.
		getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
	}

}
