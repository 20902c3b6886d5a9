/*
 * A confirmation screen with two actions: the back area closes it, and the sample-status link
 * opens SampleStatusActivity and then closes this screen.
 */
package com.garvatia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvatia.R;

public class AppointmentSuccessActivity extends BaseActivity {
	private RelativeLayout back;
	private TextView birth_show;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.appointmentsuccess_activity);
		initView();
		myClick();
	}
	private void myClick() {
		//返回
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//去看样本状态
		birth_show.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		    startActivity(new Intent(AppointmentSuccessActivity.this,SampleStatusActivity.class));
		    // Finishing here means the back button on the status screen does not return to this
		    // confirmation.
		    finish();
		    }
		});
		
	}
	
	private void initView(){
		back=(RelativeLayout)findViewById(R.id.back);
		birth_show = (TextView)findViewById(R.id.birth_show);

	}

}
