/*
 * Shows the status entries for one application. On creation it reads "apply_id" from the launching
 * intent and binds an adapter to a shared list. It then sends a GET request built from the saved
 * token and that id. If the reply has status "100", its "data" is parsed into OrderStatusBean
 * entries, which replace the list contents and refresh the adapter; for any other status the
 * server's "msg" is shown. A progress dialog is shown before the request and closed in the
 * callbacks.
 */
package com.garvatia.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garvatia.R;
import com.garvatia.adapter.OrderStatusAdapter;
import com.garvatia.bean.OrderStatusBean;
import com.garvatia.net.UriString;
import com.garvatia.utils.JsonUtils;
import com.garvatia.view.CustomProgress;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单状态界面
 * 
 */
public class OrderStatusActivity extends BaseActivity {
	private ListView listView;
	private OrderStatusAdapter adapter;
	/**
	 * The adapter holds this same list object, so new results are copied into it with clear and
	 * addAll; assigning a new list here would not reach the adapter.
	 */
	private List<OrderStatusBean> list = new ArrayList<OrderStatusBean>();
	private RelativeLayout back;
	private String intent_applyid ;
	private CustomProgress progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.orderstatus_activity);
		initView();
		myClick();
	}
	private void myClick(){
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initView() {
		// This is null if the launching intent has no "apply_id" extra, and it is passed unchanged
		// into the request URL.
		intent_applyid = getIntent().getStringExtra("apply_id"); 
		listView = (ListView) findViewById(R.id.listview2);
		back = (RelativeLayout) findViewById(R.id.back);
		adapter = new OrderStatusAdapter(list, this);
		listView.setAdapter(adapter);
		// The request is sent only after the adapter is set, so the success callback always
		// refreshes an adapter that is already bound.
		getOrderStatus();
	}
	public void getOrderStatus() {

		progress = CustomProgress.show(this, "正在努力加载...", true);
		progress.show();
		
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// 缓存过期时间
		httpUtils.configCurrentHttpCacheExpiry(10 * 1000);
		SharedPreferences sp = getSharedPreferences("user_info", MODE_PRIVATE);
		// If no token was saved under "user_info", an empty string is sent instead.
		String token = sp.getString("token", "");
		// 发送请求
		httpUtils.send(HttpRequest.HttpMethod.GET,
				UriString.getOrderStatus(token, intent_applyid), new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException exp, String msg) {
						// The dialog is cancelled only if it exists and is still showing.
						if (progress  != null && progress.isShowing()) {
							progress.cancel();
						}
 						Toast.makeText(OrderStatusActivity.this, "网络不稳定，请检查您的网络", Toast.LENGTH_SHORT)
								.show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> Res) {
						String regisString = Res.result;
						String uri = UriString.getOrderStatus(getSharedPreferences(
								"user_info", MODE_PRIVATE).getString("token", ""), intent_applyid);
						try {
							JSONObject jObj = new JSONObject(regisString);
							// The status is compared as text, so both the number 100 and the
							// string "100" count as success.
							if (jObj.get("status").toString().equals("100")) {
								List<OrderStatusBean> statusList=new ArrayList<OrderStatusBean>();
								// The "data" value is turned back into JSON text so that JsonUtils
								// can parse it into a list of OrderStatusBean.
								String stringStatus = jObj.get("data").toString();
								statusList = JsonUtils.parseList(
										stringStatus, OrderStatusBean.class);
								list.clear();
								list.addAll(statusList);
								adapter.notifyDataSetChanged();
								if (progress  != null && progress.isShowing()) {
									progress.cancel();
								} 
								Toast.makeText(OrderStatusActivity.this,"成功获取订单状态信息！", 
										Toast.LENGTH_SHORT).show();
							} else {
								// For a status other than "100", the list is left as it was and
								// the server's "msg" is shown instead.
								if (progress  != null && progress.isShowing()) {
									progress.cancel();
								} 
										Toast.makeText(
												OrderStatusActivity.this,
												jObj.get("msg").toString(),
												Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// A body that is not JSON, or that lacks "status" or "msg", ends up
							// here and is only printed.
							e.printStackTrace();
						}
					}
				});

	}

}
