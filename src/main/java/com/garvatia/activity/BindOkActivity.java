/*
 * Confirmation screen after binding; back closes it, and the status link opens
 * SampleStatusActivity.
 */
package com.garvatia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvatia.R;

public class BindOkActivity extends BaseActivity {
	private RelativeLayout back;
	private TextView tv_checkstatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bindok_activity);
		tv_checkstatus = (TextView) findViewById(R.id.bindok_checkstatus);
		back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BindOkActivity.this.finish();
			}
		});
		tv_checkstatus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BindOkActivity.this, SampleStatusActivity.class);
				startActivity(intent);
				// Finishing after the start means back from SampleStatusActivity does not return
				// to this screen.
				BindOkActivity.this.finish();
			}
		});
	}
}
