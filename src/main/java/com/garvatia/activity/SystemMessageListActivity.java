/*
 * Lists system messages page by page with pull-to-refresh. onResume and pull-down reset
 * default_page to 1, and pull-up advances it. Each then calls getList, which posts the page number
 * and saved token to the message API. On status "100" the result replaces the list for page 1 or
 * is appended for later pages; any other status sends the user to LoginActivity.
 */
package com.garvatia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garvatia.R;
import com.garvatia.adapter.SystemMessageItemAdapter;
import com.garvatia.bean.SystemMessageBean;
import com.garvatia.net.UriString;
import com.garvatia.utils.JsonUtils;
import com.garvatia.view.CustomProgress;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemMessageListActivity extends BaseActivity {
	private RelativeLayout back;
	private PullToRefreshListView message_list;
	private SystemMessageItemAdapter adapter;
	private List<SystemMessageBean> list = new ArrayList<SystemMessageBean>();
	/**
	 * The page last requested: it starts at 1, is raised before each pull-up request and lowered
	 * again if that request fails.
	 */
	private int default_page = 1;
	private CustomProgress progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.system_message_activity);
		back = (RelativeLayout) findViewById(R.id.back);
		message_list = (PullToRefreshListView) findViewById(R.id.message_list);
		adapter = new SystemMessageItemAdapter(this, list);
		message_list.setAdapter(adapter);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// BOTH enables pull-down (reload from page 1) and pull-up (next page).
		message_list.setMode(PullToRefreshBase.Mode.BOTH);
		message_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				default_page = 1;
				getList(default_page);
				if (progress != null) {
					if (progress.isShowing()) {
						progress.cancel();// 去掉loading
					}
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Raised before the request: from page 2 this asks for page 3, and a failure drops
				// it back to 2.
				default_page++;
				getList(default_page);
				if (progress != null) {
					if (progress.isShowing()) {
						progress.cancel();// 去掉loading
					}
				}
			}

		});
	}

	public void getList(int page) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configDefaultHttpCacheExpiry(10000L);
		httpUtils.send(
				HttpRequest.HttpMethod.POST,
				UriString
						.getFansOrCare(
								"https://www.genetest.example/index.php?c=api&a=getSystemMessageList&update=r&token=",
								getSharedPreferences("user_info",
										MODE_PRIVATE).getString("token",
										""), page),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// 加载失败：页码退回，下次上拉仍取这一页
						if (default_page > 1) {
							default_page--;
						}
						// The refresh indicator is completed on every outcome, failure, success,
						// bad status and bad JSON, so the pull gesture is released each time.
						message_list.onRefreshComplete();
						Toast.makeText(SystemMessageListActivity.this, "网络不稳定，请检查您的网络",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String strResult = arg0.result;
						try {
							JSONObject ob = new JSONObject(strResult);
							// The status is compared via toString, so both a numeric 100 and the
							// string "100" count as success.
							if (ob.get("status").toString().equals("100")) {
								List<SystemMessageBean> tmplist = JsonUtils
										.parseList(
												new JSONObject(ob.get("data")
														.toString()).get("list")
														.toString(),
												SystemMessageBean.class);
								// An empty page only shows a toast; default_page keeps its raised
								// value, so after an empty page 3 the next pull-up asks for page
								// 4.
								if (tmplist.size() == 0 || tmplist == null) {
									Toast.makeText(SystemMessageListActivity.this, "没有更多数据了！", Toast.LENGTH_SHORT).show();
								}
								// Page 1 replaces the list and later pages append, so a reload
								// discards everything loaded by earlier pull-ups.
								if (default_page == 1) {
									if (list != null) {
										list.clear();
									}
								}
								list.addAll(tmplist);
								adapter.notifyDataSetChanged();
								message_list.onRefreshComplete();
							} else {
								// Any status other than "100" opens login while this screen stays
								// open underneath.
								message_list.onRefreshComplete();
								startActivity(new Intent(
										SystemMessageListActivity.this,
										LoginActivity.class));
							}
						} catch (JSONException e) {
							// Malformed JSON leaves the list unchanged apart from ending the
							// refresh.
							e.printStackTrace();
							message_list.onRefreshComplete();
						}
					}
				});
	};

	@Override
	protected void onResume() {
		// Every return to the foreground reloads from page 1.
		default_page = 1;
		getList(default_page);
		super.onResume();
	}
}
