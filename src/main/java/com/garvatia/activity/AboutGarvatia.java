/*
 * Screen that shows the result of getVersions in tv_banben and closes when the back area is
 * tapped.
 */
package com.garvatia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvatia.R;

/**
 * 关于知因：应用名和版本号
 */
public class AboutGarvatia extends BaseActivity {
	private RelativeLayout back;
	private TextView tv_banben;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutgarvatia_activity);
		back = (RelativeLayout) findViewById(R.id.back);
		tv_banben = (TextView) findViewById(R.id.tv_banben);
		// getVersions comes from BaseActivity and takes this activity as its context.
		tv_banben.setText(getVersions(this));
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
}
