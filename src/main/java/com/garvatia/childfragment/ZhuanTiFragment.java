/*
 * Shows a paged, pull-to-refresh list of articles for the "gene_id" found in the hosting
 * ProjectDetail's intent, and opens ArticleDetail when a row is tapped. getArticleList posts the
 * saved token for one page. On success its rows are added to the articles list that the adapter
 * shares, after clearing that list when default_page is 1. Pulling down resets default_page to 1,
 * pulling up increments it, and a failed request steps it back. The progress dialog, empty view
 * and refresh state are fields that each callback updates.
 */
package com.garvatia.childfragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garvatia.R;
import com.garvatia.activity.ArticleDetail;
import com.garvatia.activity.ProjectDetail;
import com.garvatia.adapter.KnowFragmenArticleAdapter;
import com.garvatia.bean.ArticleList;
import com.garvatia.bean.KnowArticle;
import com.garvatia.fragment.BaseFragment;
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

public class ZhuanTiFragment extends BaseFragment {
	private View rootView;
	private Activity activity;

	private PullToRefreshListView know_list;
	/**
	 * Page most recently requested. The success handler reads this field, not the callback's page,
	 * to decide whether to replace or append.
	 */
	private int default_page = 1;
	private KnowFragmenArticleAdapter adapter1;

	private KnowArticle knowArticle = new KnowArticle();
	/**
	 * Same list instance handed to adapter1, so filling it and calling notifyDataSetChanged
	 * updates the rows.
	 */
	private List<ArticleList.Article> articles;

	private CustomProgress progress;
	private View emptyView;

	@Override
	public void onAttach(Activity activity) {
		// The host must be a ProjectDetail, or this cast throws ClassCastException. The stored
		// activity supplies the gene_id extra and the Toast context.
		this.activity = (ProjectDetail) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(
				R.layout.zhuanti_fragment, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		articles = new ArrayList<ArticleList.Article>();

		adapter1 = new KnowFragmenArticleAdapter(getActivity(), articles, 2);
		know_list = (PullToRefreshListView) view.findViewById(R.id.know_list);
		know_list.setAdapter(adapter1);
		// Inflated here but attached to the list only when a request fails.
		emptyView = LayoutInflater.from(getActivity()).inflate(
				R.layout.empty_view_layout, null);
		myClick();
		getArticleList(1);
	}

	private void myClick() {
		know_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表带有下拉头，position 需减 1
				int id2 = articles.get(position - 1).getArticle_id();
				String title = articles.get(position - 1).getTitle();
				String Plcount = articles.get(position - 1).comments;
				String header_urlString = articles.get(position - 1).getCover();
				String article_brief = articles.get(position - 1).getBrief();
				String href = articles.get(position - 1).href ;
				Bundle bundle = new Bundle();
				bundle.putString("href", href);
				bundle.putString("header_urlString", header_urlString);
				bundle.putString("article_brief", article_brief);
				bundle.putString("title", title);
				bundle.putInt("id", id2);
				bundle.putString("plcount", Plcount);
				Intent intent = new Intent(getActivity(), ArticleDetail.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		/**
		 * 下拉刷新和上拉加载
		 */
		know_list.setMode(PullToRefreshBase.Mode.BOTH);
		know_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Reset before loading so the success handler clears the old rows instead
						// of appending to them.
						default_page = 1;
						getArticleList(default_page);
						// getArticleList has just shown a new dialog, and closing it at once
						// leaves only the list's own refresh header visible during a pull.
						if (progress != null) {
							if (progress.isShowing()) {
								progress.cancel();
							}
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The page is incremented before the result is known; a failed load steps it
						// back, while an empty load still advances it and the next pull asks for the
						// page after.
						default_page++;
						getArticleList(default_page);
						if (progress != null) {
							if (progress.isShowing()) {
								progress.cancel();
							}
						}
					}
				});
	}

	/** 第三级的列表请求 */
	public void getArticleList(final int page) {
		// Each call replaces the progress field, so the callbacks close whichever dialog was shown
		// last.
		progress = CustomProgress.show(getActivity(), "正在努力加载...", true);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams rv = new RequestParams();
		SharedPreferences postsp_id = getActivity().getSharedPreferences(
				"user_info", Context.MODE_PRIVATE);
		// Sends the token saved in the "user_info" preferences, or an empty string when none is
		// stored.
		rv.addBodyParameter("token", postsp_id.getString("token", ""));
		httpUtils.configCurrentHttpCacheExpiry(10 * 1000);

		httpUtils.send(HttpRequest.HttpMethod.POST, UriString.getProjectThirdZhuanTi(
				activity.getIntent().getStringExtra("gene_id"), page), rv,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						if (progress != null) {
							if (progress.isShowing()) {
								progress.cancel();
							}
						}
						Toast.makeText(activity, "网络不稳定，请检查您的网络!",
								Toast.LENGTH_SHORT).show();
						know_list.onRefreshComplete();
						know_list.setEmptyView(emptyView);
						// Undoes the pull-up increment. A failed load of page 3 sets default_page
						// back to 2, so the next pull asks for page 3 again. Page 1 is left
						// unchanged.
						if (page > 1) {
							default_page = page - 1;
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String regisString = responseInfo.result;
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(regisString);

							// Only a "status" of "100" counts as success; any other value shows
							// the server's "msg" text instead.
							if (jsonObject.get("status").toString()
									.equals("100")) {
								if (progress != null) {
									if (progress.isShowing()) {
										progress.cancel();
									}
								}
								know_list.onRefreshComplete();
								List<ArticleList.Article> innerArticles = new ArrayList<ArticleList.Article>();
								knowArticle = JsonUtils.parse(regisString,
										KnowArticle.class);
								innerArticles = knowArticle.getData().getRows();
								// An empty or missing rows list only adds a toast and still falls
								// through, so a refresh with no rows leaves the list empty.
								if (innerArticles == null
										|| innerArticles.size() == 0) {
									Toast.makeText(activity,
											"没有更多数据了！", Toast.LENGTH_SHORT)
											.show();
								}

								// With default_page 1 the old rows are dropped, so a pull-down
								// replaces the list while higher pages append.
								if (default_page == 1 && articles != null) {
									articles.clear();
								}
								if (innerArticles != null) {
									articles.addAll(innerArticles);
								}
								adapter1.notifyDataSetChanged();

							} else {
								if (progress != null) {
									if (progress.isShowing()) {
										progress.cancel();
									}
								}
								know_list.onRefreshComplete();
								Toast.makeText(activity,
										jsonObject.get("msg").toString(),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// Malformed JSON only logs the trace and stops the spinners, with no
							// message to the user.
							e.printStackTrace();
							if (progress != null) {
								if (progress.isShowing()) {
									progress.cancel();
								}
							}
							know_list.onRefreshComplete();
						}

					}
				});

	}

}
