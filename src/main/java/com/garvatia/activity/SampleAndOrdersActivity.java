/*
 * Menu screen whose three entries each open another screen on top of this one: the order list, the
 * invite-code screen and SheQuArticleActivity in sample mode. A back control closes the menu.
 * initView must run before myClick, because the listeners are attached to the views it looks up.
 */
package com.garvatia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.garvatia.R;

/**
 * 样布&订单管理
 *
 */
public class SampleAndOrdersActivity extends BaseActivity {

	private RelativeLayout back;
	private RelativeLayout rel_me_second_order;
	private RelativeLayout rel_me_second_sample;
	private RelativeLayout rel_me_second_duihuanma;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sampleandorders_activity);
		initView();
		myClick();
	}

	private void myClick() {

		// 返回按钮
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// 订单管理的点击事件
		rel_me_second_order.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This activity stays open beneath the order list, so back returns to this menu.
				startActivity(new Intent(SampleAndOrdersActivity. this, OrderListActivity.class));
			}
		});

		// 邀请码
		rel_me_second_duihuanma.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				startActivity(new Intent(SampleAndOrdersActivity.this, UseInviteCodeActivity.class));
			}
		});
		
		// 样本
		rel_me_second_sample.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Adds the extra "samplebind", with the same string as its value; this is the only
				// entry here that passes data to the screen it opens.
				startActivity(new Intent(SampleAndOrdersActivity.this, SheQuArticleActivity.class).putExtra("samplebind", "samplebind"));
			}
		});
	}

	private void initView() {
		back = (RelativeLayout) findViewById(R.id.back);
		rel_me_second_order = (RelativeLayout) findViewById(R.id.rel_me_second_order);
		rel_me_second_sample = (RelativeLayout) findViewById(R.id.rel_me_second_sample);
		rel_me_second_duihuanma = (RelativeLayout) findViewById(R.id.rel_me_second_duihuanma);
	}
}
