/*
 * Shows the user's orders and reloads them in onResume, so every return to the screen fetches a
 * fresh list. getOrder shows a progress dialog and requests the order URL for the stored token. On
 * status "100" it parses an OrderList and sets a new OrderListAdapter. The empty view is attached
 * only after a response or failure, and tapping it calls getOrder again.
 */
package com.garvatia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garvatia.R;
import com.garvatia.adapter.OrderListAdapter;
import com.garvatia.bean.OrderList;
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
 * 我的订单：未支付的可修改信息或继续支付，已支付的可查看订单状态。
 * 每次回到本界面都重新加载，修改或支付后列表随之更新。
 */
public class OrderListActivity extends BaseActivity {
	private RelativeLayout back;
	private ListView order_list;
	private View empty_view;
	private CustomProgress progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderlist_activity);
		back = (RelativeLayout) findViewById(R.id.back);
		order_list = (ListView) findViewById(R.id.order_list);
		empty_view = findViewById(R.id.empty_view);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Tapping the empty view retries the load.
		empty_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getOrder();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs right after onCreate on first start, so it performs the first load.
		getOrder();
	}

	/** 获取我的订单 */
	private void getOrder() {
		progress = CustomProgress.show(this, "正在努力加载...", true);
		HttpUtils httpUtils = new HttpUtils();
		// Cache expiry for this request, in milliseconds (10 seconds).
		httpUtils.configCurrentHttpCacheExpiry(10 * 1000);
		httpUtils.send(HttpRequest.HttpMethod.GET,
				UriString.getUserOrder(getSharedPreferences("user_info", MODE_PRIVATE).getString("token", "")),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (progress != null && progress.isShowing()) {
							progress.cancel();
						}
						// Attached here, not in onCreate, so the empty view does not show before
						// the first request finishes.
						order_list.setEmptyView(empty_view);
						Toast.makeText(OrderListActivity.this, "网络不稳定，请检查您的网络", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						if (progress != null && progress.isShowing()) {
							progress.cancel();
						}
						order_list.setEmptyView(empty_view);
						try {
							JSONObject jso = new JSONObject(arg0.result);
							if (jso.get("status").toString().equals("100")) {
								OrderList orderList = JsonUtils.parse(jso.get("data").toString(), OrderList.class);
								// A new adapter on each load replaces the previous list entirely.
								order_list.setAdapter(new OrderListAdapter(orderList, OrderListActivity.this));
							} else {
								// On any other status the previous adapter, if there is one, stays
								// in place.
								Toast.makeText(OrderListActivity.this, jso.get("msg").toString(), Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
