/*
 * Shows the user's point total and a paged list of point records. `initView` starts two
 * independent GETs: `getIntegration` fills the total, and `getMyCredit` loads page 1. Both use the
 * saved token and share one progress dialog. The pull-to-refresh list works both ways: pulling
 * down resets `default_page` to 1, and pulling up advances it. Each page's rows are appended to
 * `myCredit`, which backs the adapter, and the list is cleared first when `default_page` is 1. If
 * a page request fails, the list gets a tappable empty view that reloads page 1.
 */
package com.garvatia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garvatia.R;
import com.garvatia.adapter.MyCreditAdapter;
import com.garvatia.bean.MyIntegration;
import com.garvatia.bean.rows;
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

public class MyCreditActivity extends BaseActivity {
	private RelativeLayout mycredit_back;
	private TextView credit_rule,credit_total_number;
	private PullToRefreshListView credit_list;
	private MyCreditAdapter adapter;
	/**
	 * 1-based current page. The success callback of `getMyCredit` reads this field, not its `page`
	 * argument, to decide whether to clear old rows.
	 */
	private int default_page=1;
	/**
	 * The adapter is built with this list, and the list is only changed in place and never
	 * reassigned, so `notifyDataSetChanged` is enough to refresh the view.
	 */
	private List<rows> myCredit = new ArrayList<rows>();
	private MyIntegration integrationBean=new MyIntegration();
	private CustomProgress progress;
	private View emptyView;
	/**
	 * Starts as the layout's placeholder text and is replaced by the server's "integral" value.
	 */
	private String str_credit_total_number;//积分统计
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycredit_activity);
		initView();
		myClick();
	}

	private void initView() {
		credit_rule=(TextView)findViewById(R.id.credit_rule);
		credit_total_number=(TextView)findViewById(R.id.credit_total_number);
		mycredit_back=(RelativeLayout)findViewById(R.id.mycredit_back);
		str_credit_total_number=credit_total_number.getText().toString().trim();
		adapter = new MyCreditAdapter(MyCreditActivity.this, myCredit);
		credit_list=(PullToRefreshListView)findViewById(R.id.credit_listview);
		credit_list.setAdapter(adapter);
		// Inflated up front but attached to the list only when a page request fails.
		emptyView = View.inflate(MyCreditActivity.this,R.layout.empty_view_layout, null);
		
		// Both requests are asynchronous, so they are sent before `myClick` runs, and their
		// callbacks run afterwards.
		getIntegration();
		getMyCredit(default_page);
	}

	private void myClick(){
		mycredit_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		credit_rule.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(MyCreditActivity.this,IntegrationRuleActivity.class));
			}
		});
		//下拉刷新
		credit_list.setMode(PullToRefreshBase.Mode.BOTH);
		credit_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Resetting to 1 makes the success callback clear the old rows before adding the
				// new ones.
				default_page=1;
				getMyCredit(default_page);
				// `send` returns at once, so this closes the dialog right after the request is
				// queued, not when the reply arrives.
				if (null != progress && progress.isShowing()) {
					progress.cancel();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				
				// The counter advances before the request and stays advanced whatever the result.
				default_page++;
				getMyCredit(default_page);
				if (null != progress && progress.isShowing()) {
					progress.cancel();
				}
			}
		});
		emptyView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Asks for page 1 directly without touching `default_page`.
				getMyCredit(1);
			}
		});
	}
	/**
	 * 获取积分统计
	 */
	private void getIntegration() {
		// This dialog can be closed by this callback or by the page callback, whichever finishes
		// first.
		progress = CustomProgress.show(MyCreditActivity.this, "正在努力加载...", true);
		progress.show();
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		httpUtils.configCurrentHttpCacheExpiry(10 * 1000);
		httpUtils.send(HttpRequest.HttpMethod.GET, UriString.getMyIntegration(getSharedPreferences("user_info", MODE_PRIVATE).getString("token", "")),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (null != progress && progress.isShowing()) {
							progress.cancel();
						}
						Toast.makeText(MyCreditActivity.this, "网络不稳定，请检查您的网络", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String regisString = arg0.result;
						try {
							JSONObject jso = new JSONObject(regisString);
							if (jso.get("status").toString().equals("100")) {
								if (null != progress && progress.isShowing()) {
									progress.cancel();
								}
								integrationBean = JsonUtils.parse(jso.get("data").toString(), MyIntegration.class);
								// Kept in the field and shown in the total view.
								str_credit_total_number=integrationBean.integral;
								credit_total_number.setText(str_credit_total_number);
								if (null != progress && progress.isShowing()) {
									progress.cancel();
								}
							} else {
								if (null != progress && progress.isShowing()) {
									progress.cancel();
								}
								Toast.makeText(MyCreditActivity.this, jso.get("msg").toString(),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	/** 获取积分明细 */
	public void getMyCredit(int page) {
		// Sends the token and the requested page. On failure it shows a toast, stops the refresh
		// animation and sets the tappable empty view.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		httpUtils.configCurrentHttpCacheExpiry(10 * 1000);
		httpUtils.send(HttpRequest.HttpMethod.GET, UriString.getMyCredit(getSharedPreferences("user_info", MODE_PRIVATE).getString("token", ""),page),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(MyCreditActivity.this, "网络不稳定，请检查您的网络", Toast.LENGTH_SHORT).show();
						credit_list.onRefreshComplete();
						credit_list.setEmptyView(emptyView);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String regisString = arg0.result;
						try {
							JSONObject jso = new JSONObject(regisString);
							if (jso.get("status").toString().equals("100")) {
								JSONObject json = new JSONObject(jso.get("data").toString());
								if (null != progress && progress.isShowing()) {
									progress.cancel();
								}
								List<rows> myCreditList = JsonUtils.parseList(json.get("rows").toString(),
										rows.class);
								// An empty page only shows a "no more data" toast; processing
								// continues and adds nothing.
								if (myCreditList.size() == 0 || myCreditList == null) {
									Toast.makeText(MyCreditActivity.this, "没有更多数据了！", Toast.LENGTH_SHORT)
											.show();
								}
								// Only a page-1 load, as tracked by `default_page`, discards
								// existing rows; other pages append.
								if(default_page == 1&&myCredit!=null){
									myCredit.clear();
								}
								myCredit.addAll(myCreditList);
								adapter.notifyDataSetChanged();
								// Without this call the pull indicator keeps spinning; every path
								// except a JSON error reaches a call like it.
								credit_list.onRefreshComplete();
							} else {
								credit_list.onRefreshComplete();
								Toast.makeText(MyCreditActivity.this, jso.get("msg").toString(),Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
