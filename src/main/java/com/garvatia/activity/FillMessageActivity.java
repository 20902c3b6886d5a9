/*
 * Collects a recipient name, phone and a two-part address (a region chosen in CityAcivity plus
 * typed detail), checks each is non-empty, then sends a GET order-creation request carrying the
 * saved login token and the optional coupon id. When the server answers status "100", the returned
 * order fields are added to the extras this screen was started with, and ChoosePaymodeActivity
 * opens with them. The region arrives through onActivityResult under request code 12. Enter and
 * D-pad center key events are swallowed for the whole window.
 */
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
import com.garvatia.net.UriString;
import com.garvatia.utils.JsonUtils;
import com.garvatia.view.CustomProgress;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects a delivery address, phone and name for the product the caller passes (proname,
 * prointroduce), creates the order and opens ChoosePaymodeActivity with the order bundle. Back
 * returns result code 11 with keys str_address, str_phone and str_name set to "".
 */
public class FillMessageActivity extends BaseActivity {
	private TextView fillmessage_address, tv_coupon_lable;
	private EditText fillmessage_name, fillmessage_phone, fillmessage_xx_address;
	private CheckBox raadio_coupon;// 优惠券
	private RelativeLayout fillmessage_back, relative3;
	private LinearLayout ll_below;
	private Button fillmessage_btn;
	private String str_address, str_phone, str_name, str_xx_address;
	/**
	 * The launching Intent's extras; createOrder writes the order fields into this same Bundle and
	 * forwards it, so the screen must be started with extras.
	 */
	private Bundle bundle;
	private CreateOrderInfoBean orderInfo = new CreateOrderInfoBean();
	private CustomProgress progress;
	private String apply_id;
	/**
	 * Empty means no coupon; the check box toggles between this and the coupon bean's id, and the
	 * value goes straight into the order URL.
	 */
	private String coupon_id = "";
	private MyCouponBean couponBean = new MyCouponBean();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fillmessage_activity);
		bundle = getIntent().getExtras();
		initView();
		myClick();
	}

	// 绑定监听事件
	private void myClick() {
		raadio_coupon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// Copies the id at the moment of checking, so later changes to couponBean are
					// not seen until the box is toggled again.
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
				// Checks run in field order and stop at the first empty one, so only one toast
				// shows per tap.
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
					// Region and detail are joined with no separator, e.g. region "AB" and detail
					// "12" give "AB12"; createOrder sends the same concatenation.
					bundle.putString("str_address", str_address + str_xx_address);
					bundle.putString("str_phone", str_phone);
					bundle.putString("str_name", str_name);
					intent.putExtras(bundle);
					// The result is set before the request, so it is already in place if the order
					// later succeeds and finish() runs; on failure the screen stays open.
					setResult(11, intent);// 设置回传的结果码
					createOrder();
				}
			}
		});
	}

	/** 创建订单，成功后去选择支付方式 */
	private void createOrder() {
		// Shown before sending and cancelled at the start of both callbacks, so the dialog closes
		// whatever the outcome.
		progress = CustomProgress.show(FillMessageActivity.this, "正在创建订单...", true);
		HttpUtils httpUtils = new HttpUtils();
		// Cache expiry in milliseconds for this HttpUtils instance, so an identical GET within 10
		// seconds may be answered from cache.
		httpUtils.configCurrentHttpCacheExpiry(10000);
		httpUtils.send(HttpRequest.HttpMethod.GET,
				UriString.getCreateOrder(getSharedPreferences("user_info", MODE_PRIVATE).getString("token", ""), str_phone, str_name, str_address + str_xx_address, coupon_id),
				new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if (progress != null && progress.isShowing())
					progress.cancel();
				Toast.makeText(FillMessageActivity.this, "网络不稳定，请检查您的网络", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				if (progress != null && progress.isShowing())
					progress.cancel();
				try {
					JSONObject jsonObject = new JSONObject(arg0.result);
					// Comparing the toString() of get() matches both a numeric 100 and the string
					// "100"; a missing key throws JSONException, which is only printed.
					if (jsonObject.get("status").toString().equals("100")) {
						orderInfo = JsonUtils.parse(jsonObject.get("data").toString(), CreateOrderInfoBean.class);
						apply_id = orderInfo.apply_id;
						bundle.putString("username", orderInfo.name);
						bundle.putString("useraddress", orderInfo.address);
						bundle.putString("usermobile", orderInfo.mobile);
						bundle.putString("apply_id", apply_id);
						bundle.putString("apply_sn", orderInfo.apply_sn);
						bundle.putString("total_price", orderInfo.total_price);
						// Passes the caller's extras plus username, useraddress, usermobile,
						// apply_id, apply_sn and total_price from the parsed order.
						startActivity(new Intent(FillMessageActivity.this, ChoosePaymodeActivity.class).putExtras(bundle));
						// Closing here means Back from the payment screen does not return to this
						// form.
						finish();
					} else {
						Toast.makeText(FillMessageActivity.this, jsonObject.get("msg").toString(), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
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
		// Disabled so the region can only be filled from the CityAcivity result, not typed.
		fillmessage_address.setEnabled(false);
		fillmessage_phone = (EditText) findViewById(R.id.fillmessage_phone11);
		fillmessage_name = (EditText) findViewById(R.id.fillmessage_name11);
		// setFilters replaces any filters from the layout; the limits are 10 characters for name,
		// 11 for phone and 40 for detail address.
		fillmessage_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				10) });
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
				// Request code 12 is what onActivityResult matches to read the chosen region.
				startActivityForResult(new Intent().setClass(
						FillMessageActivity.this, CityAcivity.class),12);
			}
		});
	}

	// 监听手机上的back按钮
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Both this and the header back button leave the same blanked result; every other key also
		// returns true, so no key-down reaches the default handling.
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
		return true;

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK reply to request 12 is read; the region text comes from the "Code"
		// extra.
		if (requestCode == 12 && resultCode == RESULT_OK){
			String code = data.getStringExtra("Code");
			fillmessage_address.setText(code);
			fillmessage_address.setTextColor(getResources().getColor(R.color.black));
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	 @Override
	  public boolean dispatchKeyEvent(KeyEvent event) {
	    // ENTER and DPAD_CENTER are consumed for both down and up events, so they never reach the
	    // focused view or its edit fields.
	    switch (event.getKeyCode()) {
	      case KeyEvent.KEYCODE_ENTER:
	      case KeyEvent.KEYCODE_DPAD_CENTER:
	        return true;
	    }
	 
	    return super.dispatchKeyEvent(event);
	  }
}
