/*
 * Shows a paged, pull-to-refresh list of articles fetched over HTTP with the token saved under
 * "user_info". onViewCreated builds the adapter over lists, loads page 1 and wires the listeners.
 * The first load and every pull go through getArticleList, whose callback parses the reply, clears
 * lists when default_page is 1 and appends the new items. default_page is shared state: the
 * refresh listeners change it before a request, and the callbacks read it or roll it back. Tapping
 * a row opens SheQuArticleActivity with that row's article_id.
 */
package com.garvatia.childfragment;

import android.content.Context;
import android.content.Intent;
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
import com.garvatia.activity.SheQuArticleActivity;
import com.garvatia.adapter.ArticleAdapter;
import com.garvatia.bean.ArticleBean;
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

public class MyPublishArticleFragment extends BaseFragment {

	// 该页面无动画,只有list列表

	PullToRefreshListView know_list; // 列表数据
	/**
	 * Items behind the adapter; emptied only when a reply succeeds while default_page is 1,
	 * otherwise each successful page is appended.
	 */
	private List<ArticleBean> lists = new ArrayList<ArticleBean>(); //
	private ArticleAdapter adapter; // 适配器---填充文章内容

	private CustomProgress progress;
	private String title;
	private String url;
	/**
	 * One-based page counter; a value of 1 makes the next successful reply replace the list rather
	 * than extend it.
	 */
	private int default_page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(
				R.layout.fansandcare_fragment, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		url = "https://www.sns-host.example/sns/?/api/post/user_articles/";

		know_list = (PullToRefreshListView) view.findViewById(R.id.know_list);

		adapter = new ArticleAdapter(getActivity(), lists);
		know_list.setAdapter(adapter);

		// default_page already holds 1, so the reply to this first load clears lists before
		// filling it.
		getArticleList(1);
		myClick();

	}

	private void myClick() {
		know_list.getRefreshableView().setOnItemClickListener(
				new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The position is one ahead of the lists index, so tapping position 1
						// opens lists.get(0).
						startActivity(new Intent(getActivity(),
								SheQuArticleActivity.class).putExtra(
								"article2",
								lists.get(position - 1).article_id));

					}
				});

		// Action -- 设置下拉刷新
		know_list.setMode(Mode.BOTH);
		know_list.setOnRefreshListener(new OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Resetting to 1 here makes the reply replace the list instead of appending to it.
				default_page = 1;
				getArticleList(default_page);
				// getArticleList has just opened a new dialog and stored it in progress, so this
				// closes it at once and a pull shows only the list's own refresh indicator.
				if (progress != null && progress.isShowing()) {
					progress.cancel();
				}

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// The page is advanced before the request; a failed request moves it back, so the
				// next pull asks for the same page again.
				default_page++;
				getArticleList(default_page);
				if (progress != null && progress.isShowing()) {
					progress.cancel();
				}
			}

		});

	}

	/* 按页获取文章概要信息 */
	public void getArticleList(final int page) {
		// Each call replaces the progress field, so only the latest dialog can be cancelled
		// through it.
		progress = CustomProgress.show(getActivity(), "正在努力加载...", true);

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(10000);
		// The token defaults to an empty string when none is saved; the page argument, not
		// default_page, goes into the address.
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
						// On the first load page is 1, so default_page drops to 0 and the next
						// pull-up asks for page 1 again, which then clears the list.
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
							// Only a status of "100" is treated as success; any other value shows
							// the reply's msg text as a toast.
							if (jsonObject.get("status").toString()
									.equals("100")) {
								JSONObject jsonObject2 = new JSONObject(jsonObject
										.get("data").toString());
								if (progress != null && progress.isShowing()) {
									progress.cancel();
								}
								know_list.onRefreshComplete();

								List<ArticleBean> list = null;
								list = new ArrayList<ArticleBean>();
								list = JsonUtils.parseList(jsonObject2.get(
										"list").toString(), ArticleBean.class);
								// When is_end is "1" pull-up is turned off; a later reply that is
								// not the end (such as a pull-down reload) turns it back on.
								if ("1".equals(jsonObject2.get("is_end")
										.toString())) {
									// 已到底，只保留下拉刷新
									know_list
											.setMode(Mode.PULL_DOWN_TO_REFRESH);
								} else {
									know_list.setMode(Mode.BOTH);
								}

								// This reads the field as it stands when the reply arrives, not
								// the page argument of this request.
								if (default_page == 1) {
									if (lists != null) {
										lists.clear();
									}
								}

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
							// A malformed reply ends the refresh and only logs; unlike onFailure,
							// default_page is left as it was.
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
