/*
 * Loads the user's coupon status once, when the activity is created, and shows one of three views:
 * the has-coupon text, the used-coupon text, or the no-coupon panel. `getMyCoupon` shows a
 * progress dialog, sends a GET with the saved token, and switches visibilities from the JSON
 * reply. Tapping the has-coupon text opens `ApplyCheckWebviewActivity` and closes this screen.
 */
package com.garvatia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvatia.R;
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

public class MyCouponActivity extends BaseActivity {
	private RelativeLayout mycoupon_title_set, no_coupon_view;
	/**
	 * Created by `getMyCoupon`; the failure callback and both status branches cancel it once the
	 * reply is handled.
	 */
	private CustomProgress progress;
	private TextView tv_have, tv_no;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycoupon_activity);
		initView();
		myClick();
		// Views must be looked up before listeners are attached and before the reply callback
		// touches them, hence this order.
		getMyCoupon();
	}

	private void myClick() {
		mycoupon_title_set.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		tv_have.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(MyCouponActivity.this,ApplyCheckWebviewActivity.class));
				// Finishing after starting the next screen means pressing back there skips this
				// one.
				finish();
			}
		});
	}

	private void initView() {
		tv_have = (TextView) findViewById(R.id.tv_have);
		tv_no = (TextView) findViewById(R.id.tv_no);
		mycoupon_title_set = (RelativeLayout) findViewById(R.id.mycoupon_title_set);
		no_coupon_view = (RelativeLayout) findViewById(R.id.no_coupon_view);
	}

	/**
	 * 获取我的优惠券信息接口
	 */
	private void getMyCoupon() {
		progress = CustomProgress.show(MyCouponActivity.this, "正在努力加载...", true);
		progress.show();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// 10 * 1000 ms, so a repeat GET of the same URL within 10 seconds may be answered from
		// `HttpUtils`' cache.
		httpUtils.configCurrentHttpCacheExpiry(10 * 1000);
		httpUtils.send(HttpRequest.HttpMethod.GET, UriString.getMyCoupon(getSharedPreferences("user_info", MODE_PRIVATE).getString("token", "")),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (null != progress && progress.isShowing()) {
							progress.cancel();
						}
						Toast.makeText(MyCouponActivity.this, "网络不稳定，请检查您的网络", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String regisString = arg0.result;
						try {
							JSONObject jso = new JSONObject(regisString);
							if (jso.get("status").toString().equals("100")) {
								MyCouponBean mycouponBean = new MyCouponBean();
								// A data value of the literal "false" means the user has no
								// coupon; only then is the empty panel shown.
								if("false".equals(jso.get("data").toString())){
									no_coupon_view.setVisibility(View.VISIBLE);
									Toast.makeText(MyCouponActivity.this, "您还没有优惠券！",
											Toast.LENGTH_SHORT).show();
								}else{
									mycouponBean = JsonUtils.parse(jso.get("data").toString(), MyCouponBean.class);
									// An `isuse` of "0" shows the has-coupon text, and "1" shows
									// the used text. Any other value leaves the visibilities
									// untouched but still shows the success toast.
									if("0".equals(mycouponBean.isuse)){
										tv_have.setVisibility(View.VISIBLE);
										tv_no.setVisibility(View.GONE);
										no_coupon_view.setVisibility(View.GONE);
									}else if("1".equals(mycouponBean.isuse)){
										tv_have.setVisibility(View.GONE);
										tv_no.setVisibility(View.VISIBLE);
										no_coupon_view.setVisibility(View.GONE);
									}
									Toast.makeText(MyCouponActivity.this,
											"成功获取优惠券信息！", Toast.LENGTH_SHORT).show();
								}
								if (null != progress && progress.isShowing()) {
									progress.cancel();
								}
							} else {
								// For a non-"100" status, the dialog is closed and the server's
								// "msg" field is shown as a toast.
								if (null != progress && progress.isShowing()) {
									progress.cancel();
								}
								Toast.makeText(MyCouponActivity.this, jso.get("msg").toString(),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// On malformed JSON only the stack trace is printed; no toast is
							// shown.
							e.printStackTrace();
						}
					}
				});
	}
}
