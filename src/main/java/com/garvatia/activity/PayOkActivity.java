/*
 * Shows the screen after payment from payok_activity, where both the review text and the back area
 * simply close this screen.
 */
package com.garvatia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvatia.R;

/**
 * 支付后的界面
 * 
 */
public class PayOkActivity extends BaseActivity {
	private TextView tv_review;
	private RelativeLayout orderlist_back;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payok_activity);
		tv_review = (TextView) findViewById(R.id.tv_review);
		orderlist_back = (RelativeLayout) findViewById(R.id.orderlist_back);

		// 查看评价
		tv_review.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping review opens no new screen; like the back area, it only finishes this
				// activity.
				finish();
			}
		});
		// 后退
		orderlist_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
