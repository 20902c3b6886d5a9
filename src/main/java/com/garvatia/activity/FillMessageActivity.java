package com.garvatia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvatia.R;
import com.garvatia.bean.CreateOrderInfoBean;
import com.garvatia.bean.MyCouponBean;
import com.garvatia.view.CustomProgress;

/**
 * Collects a delivery address, phone and name and hands them back to the caller as result code 11,
 * with keys str_address, str_phone and str_name.
 */
public class FillMessageActivity extends BaseActivity {
	private TextView fillmessage_address, tv_coupon_lable;
	private EditText fillmessage_name, fillmessage_phone, fillmessage_xx_address;
	private CheckBox raadio_coupon;// 优惠券
	private RelativeLayout fillmessage_back, relative3;
	private LinearLayout ll_below;
	private Button fillmessage_btn;
	private String str_address, str_phone, str_name, str_xx_address;
	private Bundle bundle;
	private CreateOrderInfoBean orderInfo = new CreateOrderInfoBean();
	private CustomProgress progress;
	private String apply_id;
	private String coupon_id = "";
	private MyCouponBean couponBean = new MyCouponBean();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fillmessage_activity);
		initView();
		myClick();
	}

	// 绑定监听事件
	private void myClick() {
		raadio_coupon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The checkbox only records which coupon id is selected; unchecked means an empty
				// id.
				if (isChecked) {
					coupon_id = couponBean.mcoupon_id;

				} else {
					coupon_id = "";
				}
			}
		});
		fillmessage_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Cancelling still returns code 11 with the same three keys set to empty strings,
				// so the caller tells cancel from submit by the empty values rather than by the
				// result code.
				bundle.putString("str_address", "");
				bundle.putString("str_phone", "");
				bundle.putString("str_name", "");
				intent.putExtras(bundle);
				setResult(11, intent);// 设置回传的结果码
				finish();
			}
		});
		fillmessage_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				str_address = fillmessage_address.getText().toString().trim();
				str_phone = fillmessage_phone.getText().toString().trim();
				str_name = fillmessage_name.getText().toString().trim();
				str_xx_address = fillmessage_xx_address.getText().toString()
						.trim();
				if (TextUtils.isEmpty(str_address)) {
					Toast.makeText(FillMessageActivity.this, "地址输入不能为空！！",
							Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(str_phone)) {
					Toast.makeText(FillMessageActivity.this, "手机号输入不能为空！！",
							Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(str_name)) {
					Toast.makeText(FillMessageActivity.this, "姓名输入不能为空！！",
							Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(str_xx_address)) {
					Toast.makeText(FillMessageActivity.this, "详细地址输入不能为空！！",
							Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// The returned address is the picked region joined directly to the detail text
					// with no separator, e.g. "A" + "B12" gives "AB12".
					bundle.putString("str_address", str_address + str_xx_address);
					bundle.putString("str_phone", str_phone);
					bundle.putString("str_name", str_name);
					intent.putExtras(bundle);
					setResult(11, intent);// 设置回传的结果码
					finish();
				}
			}
		});
	}

	// 寻找控件
	private void initView() {
		fillmessage_btn = (Button) findViewById(R.id.fillmessage_btn);
		tv_coupon_lable = (TextView) findViewById(R.id.tv_coupon_lable);
		fillmessage_xx_address = (EditText) findViewById(R.id.fillmessage_xx_address);
		fillmessage_address = (TextView) findViewById(R.id.fillmessage_address11);
		// The region field is filled only from the city picker, so direct input is disabled.
		fillmessage_address.setEnabled(false);
		fillmessage_phone = (EditText) findViewById(R.id.fillmessage_phone11);
		fillmessage_name = (EditText) findViewById(R.id.fillmessage_name11);
		fillmessage_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				10) });
		// Eleven characters bounds the phone field to a mainland mobile number length; there is no
		// digit or format check beyond non-empty.
		fillmessage_phone.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				11) });
		fillmessage_xx_address
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(40) });
		fillmessage_back = (RelativeLayout) findViewById(R.id.fillmessage_back);
		raadio_coupon = (CheckBox) findViewById(R.id.raadio_coupon);
		relative3 = (RelativeLayout) findViewById(R.id.relative3);
		ll_below = (LinearLayout) findViewById(R.id.ll_below);
		ll_below.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivityForResult(new Intent().setClass(
						FillMessageActivity.this, CityAcivity.class),12);
			}
		});
	}

	// 监听手机上的back按钮
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("str_address", "");
			bundle.putString("str_phone", "");
			bundle.putString("str_name", "");
			intent.putExtras(bundle);
			setResult(11, intent);// 设置回传的结果码
			finish();
			return true;
		}
		// Every key is consumed here, not just back, so no other hardware key reaches the default
		// handling.
		return true;

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful (-1, RESULT_OK) reply to the city picker request 12 fills the region
		// field; a cancelled pick leaves it unchanged.
		if (requestCode == 12 && resultCode == -1){
			String code = data.getStringExtra("Code");
			fillmessage_address.setText(code);
			fillmessage_address.setTextColor(getResources().getColor(R.color.black));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	 @Override
	  public boolean dispatchKeyEvent(KeyEvent event) {
	    // Enter and D-pad center are swallowed so they cannot trigger the focused button or insert
	    // a newline.
	    switch (event.getKeyCode()) {
	      case KeyEvent.KEYCODE_ENTER:
	      case KeyEvent.KEYCODE_DPAD_CENTER:
	        return true;
	    }
	 
	    return super.dispatchKeyEvent(event);
	  }
}
