/*
 * A settings menu in which three rows each open one screen (system settings, account and safety,
 * about) and back closes this activity.
 */
package com.garvatia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.garvatia.R;

public class SeetingActivity extends BaseActivity {

	private RelativeLayout back, rel_aboutus, rel_systemseeting,rel_safe;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seeting_activity);

		// All four rows are looked up before any listener is set; each row listener starts a new
		// activity while this one stays open beneath it, so Back from there returns here.
		back = (RelativeLayout) findViewById(R.id.back);
		rel_aboutus = (RelativeLayout) findViewById(R.id.rel_aboutus);
		rel_systemseeting = (RelativeLayout) findViewById(R.id.rel_systemseeting);
		rel_safe= (RelativeLayout) findViewById(R.id.rel_safe);
	
		rel_systemseeting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(SeetingActivity.this,SystemSettingAactivity.class));
			}
		});
		rel_safe.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(SeetingActivity.this,AccountAndSafe.class));
			}
		});
		rel_aboutus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(SeetingActivity.this,AboutGarvatia.class));
			}
		});
		// Back only finishes this screen; nothing is saved or sent here.
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
