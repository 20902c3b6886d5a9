/*
 * Push notification settings: the switch starts from the "is_receive" flag in the "setting"
 * preferences (default "no"). Toggling it saves "yes" or "no" and resumes or stops JPush to match.
 */
package com.garvatia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvatia.R;
import com.garvatia.view.SwitchButton;

import cn.jpush.android.api.JPushInterface;

/**
 * 系统设置
 */

public class SystemSettingAactivity extends BaseActivity {
	private RelativeLayout back;
	private SwitchButton view_switch;
	private String state;
	private RelativeLayout rel_huancun;
	private TextView tv_huancun,tv_banben;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.systemsetting_activity);
		
		//设置推送
		back = (RelativeLayout) findViewById(R.id.back);
		rel_huancun = (RelativeLayout) findViewById(R.id.rel_huancun);
		view_switch = (SwitchButton) findViewById(R.id.view_switch);
		// A missing value is read as "no", so push starts off until the user enables it.
		state = getSharedPreferences("setting",MODE_PRIVATE).getString("is_receive", "no");
		/**
		 * 点击事件
		 */
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SystemSettingAactivity.this.finish();				
			}
		});
		// The listener is attached before the switch is set from the stored state, so if
		// SwitchButton reports that programmatic change, opening the screen rewrites the flag and
		// calls resumePush or stopPush.
		view_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if(arg1){
					// commit writes the flag synchronously before push is resumed.
					getSharedPreferences("setting", MODE_PRIVATE).edit().putString("is_receive", "yes").commit();
					JPushInterface.resumePush(SystemSettingAactivity.this);
				}else{
					getSharedPreferences("setting", MODE_PRIVATE).edit().putString("is_receive", "no").commit();
					JPushInterface.stopPush(SystemSettingAactivity.this);
				}
			} 
		});
		// Any stored value other than "no", not only "yes", leaves the switch checked.
		if(state.equals("no")){//默认状态是否接收推送
			view_switch.setChecked(false);
		}else{
			view_switch.setChecked(true);
		}
		
		rel_huancun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}
}
