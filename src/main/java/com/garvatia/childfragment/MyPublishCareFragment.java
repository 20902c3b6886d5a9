/*
 * Shows a paged, pull-to-refresh list of topics fetched over HTTP with the token saved under
 * "user_info". onViewCreated builds the adapter over lists, loads page 1 and registers the
 * listeners. The first load and each pull call getArticleList, and its callback parses the reply,
 * empties lists when default_page is 1 and appends the parsed topics. default_page is written by
 * the refresh listeners before each request and read or rolled back by the callbacks. Row taps are
 * caught but do nothing.
 */
package com.garvatia.childfragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garvatia.R;
import com.garvatia.adapter.MyAttentionTopicAdapter;
import com.garvatia.bean.ChileTopic;
import com.garvatia.fragment.BaseFragment;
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

public class MyPublishCareFragment extends BaseFragment {

	PullToRefreshListView know_list; // 列表数据

	/**
	 * Rows for the adapter; replaced by a reply that arrives while default_page is 1 and extended
	 * by later pages.
	 */
	private List<ChileTopic> lists = new ArrayList<ChileTopic>();

	private MyAttentionTopicAdapter adapter; // 适配器---填充话题内容
	private String title;
	private String url;
	/**
	 * One-based; a value of 1 when a reply arrives makes that reply replace the list.
	 */
	private int default_page = 1;

	private CustomProgress progress;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(
				R.layout.fansandcare_fragment, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		url = "https://www.sns-host.example/sns/?/api/post/user_focus_topics/";

		know_list = (PullToRefreshListView) view.findViewById(R.id.know_list);

		adapter = new MyAttentionTopicAdapter(getActivity(), lists);
		know_list.setAdapter(adapter);

		// The first request uses page 1, matching default_page, so its reply clears lists before
		// adding to it.
		getArticleList(1);
		myClick();

	}

	private void myClick() {
		know_list.getRefreshableView().setOnItemClickListener(
				new OnItemClickListener() {

					// Taps on rows are caught here and ignored.
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

					}
				});

		// Action -- 设置下拉刷新
		know_list.setMode(Mode.BOTH);
		know_list.setOnRefreshListener(new OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Starting again from page 1 makes the reply replace the rows instead of
				// appending.
				default_page = 1;
				getArticleList(default_page);
				// The dialog closed here is the one getArticleList just opened, so a pull shows
				// only the list's own indicator.
				if (progress != null && progress.isShowing()) {
					progress.cancel();
				}

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// The page is advanced before the request and moved back if the request fails.
				default_page++;
				getArticleList(default_page);
				if (progress != null && progress.isShowing()) {
					progress.cancel();
				}
			}

		});

	}

	/* 按页获取关注的话题列表 */
	public void getArticleList(final int page) {
		// Shown on every call and stored in progress, replacing any earlier reference.
		progress = CustomProgress.show(getActivity(), "正在努力加载...", true);

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(10000);
		// The address is built from url, the saved token (empty when none is stored) and the page
		// argument.
		httpUtils.send(
				HttpRequest.HttpMethod.GET,
				UriString.getFansOrCare(url, getActivity()
						.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString(
								"token", ""), page),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						if (progress != null && progress.isShowing()) {
							progress.cancel();
						}
						// For a failed pull-up from page 2 to 3, default_page goes back to 2, so
						// the next pull-up requests 3 again; a failed first load leaves it at 0.
						default_page = page - 1;
						if (getActivity() != null) {
							Toast.makeText(getActivity(), arg1, Toast.LENGTH_SHORT)
									.show();
						}
						know_list.onRefreshComplete();

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						String regisString = arg0.result;
						try {
							JSONObject jsonObject = new JSONObject(regisString);
							// Any status other than "100" falls to the else branch, which shows
							// the msg field.
							if (jsonObject.get("status").toString()
									.equals("100")) {
								JSONObject jsonObject2 = new JSONObject(jsonObject
										.get("data").toString());
								if (progress != null && progress.isShowing()) {
									progress.cancel();
								}
								know_list.onRefreshComplete();
								List<ChileTopic> list = null;
								list = new ArrayList<ChileTopic>();
								list = JsonUtils.parseList(jsonObject2.get(
										"list").toString(), ChileTopic.class);
								// Once is_end is "1", pull-up stays disabled until a later reply
								// (such as a pull-down reload) is not the end.
								if ("1".equals(jsonObject2.get("is_end")
										.toString())) {
									// 已到底，只保留下拉刷新
									know_list
											.setMode(Mode.PULL_DOWN_TO_REFRESH);
								} else {
									know_list.setMode(Mode.BOTH);
								}

								// The field is read when the reply arrives, not the page this
								// request asked for.
								if (default_page == 1) {
									if (lists != null) {
										lists.clear();
									}
								}
								// New topics go at the end of lists, then the adapter is told to
								// redraw.
								lists.addAll(list);
								adapter.notifyDataSetChanged();

							} else {
								if (progress != null && progress.isShowing()) {
									progress.cancel();
								}
								know_list.onRefreshComplete();
								if (getActivity() != null) {
									Toast.makeText(getActivity(),
											jsonObject.get("msg").toString(),
											Toast.LENGTH_SHORT).show();
								}
							}
						} catch (JSONException e) {
							// A reply that cannot be parsed only ends the refresh and logs;
							// default_page keeps the value set for this request.
							if (progress != null && progress.isShowing()) {
								progress.cancel();
							}
							know_list.onRefreshComplete();
							e.printStackTrace();
						}
					}
				});
	}

}
