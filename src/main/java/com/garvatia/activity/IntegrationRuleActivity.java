/*
 * A static screen that shows the points-rules layout, with a back control that finishes the
 * activity.
 */
package com.garvatia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.garvatia.R;

/**
 * 积分规则
 */
public class IntegrationRuleActivity extends BaseActivity {
	private RelativeLayout back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.integrationrule_activity);
		back = (RelativeLayout) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
