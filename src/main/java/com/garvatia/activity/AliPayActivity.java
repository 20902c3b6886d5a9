/*
 * Buys with an invitation code in two steps. onCreate at once asks the server to create an order
 * for the "invitation_name" extra, using the token saved in the "user_info" preferences. A status
 * of "100" gives an OrderCreateBean, and its subject and fee are shown before payment starts.
 * aliPay runs the Alipay PayTask on a background thread, because pay blocks until the user
 * finishes. It posts the result string to the main-thread handler, which opens PayOkActivity on
 * success or shows the pay button again so the user can retry.
 */
package com.garvatia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.garvatia.R;
import com.garvatia.bean.OrderCreateBean;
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
 * 邀请码购买：用邀请码向服务器下单，再用支付宝付款，付款成功后打开PayOkActivity。
 */
public class AliPayActivity extends BaseActivity {
	private RelativeLayout back;
	private TextView tv_pay_info;
	private Button btn_pay;
	private CustomProgress progress;
	private OrderCreateBean orderBean;

	/**
	 * Created on the main thread, so handleMessage runs there and may touch views; msg.obj is the
	 * raw result string from PayTask.pay.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// 支付宝结果：resultStatus为9000表示支付成功
			if (((String) msg.obj).contains("resultStatus={9000}")) {
				startActivity(new Intent(AliPayActivity.this, PayOkActivity.class));
				finish();
			} else {
				Toast.makeText(AliPayActivity.this, "支付未完成", Toast.LENGTH_SHORT).show();
				btn_pay.setVisibility(View.VISIBLE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alipay_activity);
		back = (RelativeLayout) findViewById(R.id.back);
		tv_pay_info = (TextView) findViewById(R.id.tv_pay_info);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				aliPay();
			}
		});
		buy(getIntent().getStringExtra("invitation_name"));
	}

	/** 用邀请码下单 */
	private void buy(String invitation_name) {
		progress = CustomProgress.show(this, "正在付款...", true);
		HttpUtils httpUtils = new HttpUtils();
		// Cached GET responses expire after 10 000 ms.
		httpUtils.configCurrentHttpCacheExpiry(10 * 1000);
		httpUtils.send(HttpRequest.HttpMethod.GET,
				UriString.getApplyCheckInvite(invitation_name, getSharedPreferences("user_info", MODE_PRIVATE).getString("token", "")),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (progress != null && progress.isShowing()) {
							progress.cancel();
						}
						Toast.makeText(AliPayActivity.this, "网络不稳定，请检查您的网络", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (progress != null && progress.isShowing()) {
							progress.cancel();
						}
						try {
							JSONObject jso = new JSONObject(arg0.result);
							// Any other status shows the server's msg text; a missing key throws
							// JSONException, which is only printed.
							if (jso.get("status").toString().equals("100")) {
								orderBean = JsonUtils.parse(jso.get("data").toString(), OrderCreateBean.class);
								tv_pay_info.setText(orderBean.subject + "\n￥" + orderBean.total_fee);
								aliPay();
							} else {
								Toast.makeText(AliPayActivity.this, jso.get("msg").toString(), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/** 支付宝支付：在子线程里付款，结果交给handler */
	private void aliPay() {
		// Hidden while payment runs so it cannot be tapped twice; the handler shows it again after
		// a payment that did not succeed.
		btn_pay.setVisibility(View.GONE);
		final String orderInfo = orderBean.getAliPayInfo();
		new Thread(new Runnable() {
			public void run() {
				// The true argument lets PayTask show its own loading indicator.
				String result = new PayTask(AliPayActivity.this).pay(orderInfo, true);
				handler.sendMessage(handler.obtainMessage(0, result));
			}
		}).start();
	}
}
