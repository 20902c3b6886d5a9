/*
 * Lets the user correct the name, phone and address for an order and optionally apply a coupon
 * before choosing how to pay. On creation it fills the boxes from the launching intent's extras
 * and fetches the user's coupon, disabling the checkbox when none is offered. Ticking the checkbox
 * copies the coupon's id into coupon_id, and unticking clears it. Submitting with all three boxes
 * filled sends a GET built by UriString.getEditOrder. On a "100" status the same extras bundle,
 * updated with the edited details, is forwarded to ChoosePaymodeActivity and this screen closes.
 */
package com.garvatia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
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
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *        修改支付信息
 *
 */

public class EditPayInfoActivity extends BaseActivity{
	private RelativeLayout fillmessage_back;
	private Button fillmessage_btn;
	private EditText fillmessage_address,fillmessage_phone,fillmessage_name;
	private CheckBox raadio_coupon;
	
	private String str_address,str_phone,str_name;
	
	/**
	 * An empty value means no coupon; it is passed as-is to getEditOrder, so an unticked box
	 * submits an empty id.
	 */
	private String coupon_id = "";
	private String apply_id;
	/**
	 * Shared by getMyCoupon and editOrder, and each call replaces the reference. Callbacks cancel
	 * whichever dialog is current, and only if it is showing.
	 */
	private CustomProgress progress;
	
	private Bundle userBundle;
	/**
	 * Holds the launching intent's extras. initView reads the prefill values and apply_id from it,
	 * and editOrder writes the edited values back into it before forwarding it.
	 */
	private Bundle bundle;
	
	/**
	 * Starts as an empty bean, so a tick before the coupon reply arrives copies whatever coupon_id
	 * that empty bean holds.
	 */
	private MyCouponBean couponBean = new  MyCouponBean();
	private CreateOrderInfoBean orderInfo = new  CreateOrderInfoBean();
	private TextView tv_coupon_lable;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editpayinfo_activity);
		
		initView();
		
		myClick();
	}

	private void myClick() {
		
		raadio_coupon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				if(arg1){
					// couponBean is replaced once getMyCoupon succeeds. A tick made earlier keeps
					// the old value until the box is toggled again.
					coupon_id = couponBean.coupon_id;
				}else{
					coupon_id = "";
				}				
			}			
		});
		
		
		
			fillmessage_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();	
			}
		});
			fillmessage_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				str_address = fillmessage_address.getText().toString().trim();
				str_phone = fillmessage_phone.getText().toString().trim();
				str_name = fillmessage_name.getText().toString().trim();
				// Boxes are checked in address, phone, name order, and only the first empty one is
				// reported.
				if (TextUtils.isEmpty(str_address)) {
					Toast.makeText(EditPayInfoActivity.this, "地址输入不能为空！！", Toast.LENGTH_SHORT).show();;
				} else if (TextUtils.isEmpty(str_phone)) {
					Toast.makeText(EditPayInfoActivity.this, "手机号输入不能为空！！", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(str_name)) {
					Toast.makeText(EditPayInfoActivity.this, "姓名输入不能为空！！", Toast.LENGTH_SHORT).show();
				} else{	
					editOrder();//修改订单
				}
				
			}
		});
	}
	/** 修改订单*/
	protected void editOrder() {
		progress = CustomProgress.show(EditPayInfoActivity.this, "正在努力加载...", true);
		progress.show();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		httpUtils.configCurrentHttpCacheExpiry(10000);
		
		// All values travel in the URL built by UriString.getEditOrder; params stays empty.
		httpUtils.send(HttpRequest.HttpMethod.GET,
				UriString.getEditOrder(getSharedPreferences("user_info", MODE_PRIVATE).getString("token", ""), str_phone, str_name, str_address, apply_id, coupon_id), 
				params,
				new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if(progress != null && progress.isShowing())
					progress.cancel();
				Toast.makeText(EditPayInfoActivity.this, "网络不稳定，请检查您的网络", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String regisString = arg0.result;
				try {
					JSONObject jsonObject = new JSONObject(regisString);
					if (jsonObject.get("status").toString().equals("100")) {						
						Toast.makeText(EditPayInfoActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
						// bundle is the launching intent's extras object, so these keys overwrite
						// the prefilled name, phone and address. apply_id and any other extras are
						// passed on unchanged.
						bundle.putString("username", str_name);
						bundle.putString("usermobile", str_phone);
						bundle.putString("useraddress", str_address);
						startActivity(new Intent(EditPayInfoActivity.this, ChoosePaymodeActivity.class)
						.putExtras(bundle));
						finish();
						if(progress != null && progress.isShowing())
							progress.cancel();
					} else {
						if(progress != null && progress.isShowing())
							progress.cancel();
						Toast.makeText(EditPayInfoActivity.this, jsonObject.get("msg").toString(), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
	}

	private void initView() {
		raadio_coupon = (CheckBox) findViewById(R.id.raadio_coupon);
		tv_coupon_lable = (TextView) findViewById(R.id.tv_coupon_lable);
		fillmessage_btn = (Button) findViewById(R.id.fillmessage_btn);
		fillmessage_address = (EditText) findViewById(R.id.fillmessage_address);
		fillmessage_phone = (EditText) findViewById(R.id.fillmessage_phone);
		fillmessage_name = (EditText) findViewById(R.id.fillmessage_name);	
		fillmessage_back = (RelativeLayout) findViewById(R.id.fillmessage_back);
		bundle = getIntent().getExtras();
		// The screen is started with extras carrying apply_id, username, usermobile and
		// useraddress. A missing string key gives null, and setText then shows an empty box.
		apply_id = getIntent().getExtras().getString("apply_id");
		
		fillmessage_name.setText(bundle.getString("username"));
		fillmessage_phone.setText(bundle.getString("usermobile"));
		fillmessage_address.setText(bundle.getString("useraddress"));
		
		// Runs from onCreate through initView, so the loading dialog appears as soon as the screen
		// opens.
		getMyCoupon();
	}
	
	private void getMyCoupon() {
		progress = CustomProgress.show(EditPayInfoActivity.this, "正在努力加载...", true);
		progress.show();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		httpUtils.configCurrentHttpCacheExpiry(10000);
		
		httpUtils.send(HttpRequest.HttpMethod.GET,
				UriString.getMyCoupon(getSharedPreferences("user_info", MODE_PRIVATE).getString("token", "")), 
				new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				if(progress != null && progress.isShowing())
					progress.cancel();
				Toast.makeText(EditPayInfoActivity.this, "网络不稳定，请检查您的网络", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String regisString = arg0.result;
				try {
					JSONObject jsonObject = new JSONObject(regisString);
					if (jsonObject.get("status").toString().equals("100")) {						
						couponBean = new  MyCouponBean();
						// The server signals that no coupon is available with data equal to false.
						// The checkbox is then disabled, so coupon_id stays empty.
						if ("false".equals(jsonObject.get("data").toString())) {
							tv_coupon_lable.setText("无优惠券可用");
							raadio_coupon.setEnabled(false);
						}else{
							// Otherwise data is parsed into a MyCouponBean and its price is shown;
							// for example, a price of 5 gives "优惠券可以抵￥5".
							couponBean = JsonUtils.parse(	jsonObject.get("data").toString(), MyCouponBean.class);
							tv_coupon_lable.setText("优惠券可以抵￥"+couponBean.price);
						}
							
						
						if(progress != null && progress.isShowing())
							progress.cancel();
					} else {
						if(progress != null && progress.isShowing())
							progress.cancel();
						Toast.makeText(EditPayInfoActivity.this, jsonObject.get("msg").toString(), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
