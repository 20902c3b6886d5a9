/*
 * Collects an invitation code on a scrolling form and passes it on to AliPayActivity under the
 * extra "invitation_name". Touches on the scroll view are also fed to the shared gesture detector,
 * and the back area closes the screen.
 */
package com.garvatia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.garvatia.R;
import com.garvatia.utils.GestureDetectorUtil;

public class ApplyCheckActivity extends BaseActivity{
	private RelativeLayout back;
	private EditText et_invite;//输入邀请码
	private Button btu_confirm;//确定按钮
	/**
	 * Refreshed from the text field on each confirm tap; it holds the last text that was sent on,
	 * or an empty value if that was rejected.
	 */
	private String inviteString;
	private ScrollView scrow;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.applycheck_activity);
		back=(RelativeLayout)findViewById(R.id.back);
		btu_confirm=(Button)findViewById(R.id.btu_confirm);
		scrow=(ScrollView)findViewById(R.id.scrow);
		et_invite = (EditText)findViewById(R.id.et_yaoqingma);
		// Every touch event goes to the shared detector in GestureDetectorUtil. Returning false
		// leaves the event unconsumed, so the ScrollView still scrolls.
		scrow.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				GestureDetectorUtil.gestureDetector.onTouchEvent(event);
			   	return false;
			}
		});
		btu_confirm.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				inviteString = et_invite.getText().toString();
				// TextUtils.isEmpty rejects an empty field, but whitespace-only input such as " "
				// passes through unchanged.
				if(TextUtils.isEmpty(inviteString)){
					Toast.makeText(ApplyCheckActivity.this, "输入不能为空", Toast.LENGTH_SHORT).show();	
				} else {
					startActivity(new Intent(ApplyCheckActivity.this,AliPayActivity.class).putExtra("invitation_name", inviteString));
				}
				
			}
		});
		//返回
		back.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	public void inviteJump(){
	}

}
