/*
 * Fetches a paged article list from the server into a pull-to-refresh list, and a tap on a row
 * starts ArticleDetail with the row's title and id. After the view is created, the list and
 * adapter are built, the gestures are wired in myClick, and page 1 is requested. A pull-down
 * reloads page 1, while a pull-up requests the following page; both go through getArticleList. The
 * adapter is built with 2 as its third argument and shares the articles list, which each response
 * clears or extends. default_page records the last requested page for the callbacks.
 */
package com.garvatia.childfragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.garvatia.activity.MainActivity;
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

public class EssenceFragment extends BaseFragment {
	private Activity activity;
	private PullToRefreshListView know_list;
	private KnowFragmenArticleAdapter adapter1;
	/**
	 * The value 1 tells onSuccess to replace the list rather than append the new rows.
	 */
	private int default_page = 1;
	private View rootView;
	/**
	 * This is the same list object the adapter reads, so it is changed in place.
	 */
	private List<ArticleList.Article> articles;
	private CustomProgress progress;
	private KnowArticle knowArticle = new KnowArticle();

	@Override
	public void onAttach(Activity activity) {
		// This throws ClassCastException unless the host activity is a MainActivity.
		this.activity = (MainActivity) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.essence_fragment, null);
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Must exist before the adapter, which is constructed around it.
		articles = new ArrayList<ArticleList.Article>();
		adapter1 = new KnowFragmenArticleAdapter(getActivity(), articles
				,2);
		know_list = (PullToRefreshListView) view.findViewById(R.id.know_list);
		know_list.setAdapter(adapter1);
		myClick();
		// This is the first load; since default_page is 1, the response fills the empty list.
		getArticleList(1);
	}

	private void myClick() {
		know_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				// position is offset by one for the pull-to-refresh header
				int id = articles.get(position - 1).getArticle_id();
				String title = articles.get(position - 1).getTitle();
				Bundle bundle = new Bundle();
				bundle.putString("title", title);
				bundle.putInt("id", id);
				startActivity(new Intent(getActivity(), ArticleDetail.class)
						.putExtras(bundle));
			}
		});
		know_list.setMode(PullToRefreshBase.Mode.BOTH);
		know_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// With the page back at 1, onSuccess clears old rows, e.g. three loaded
						// pages shrink to the new first page.
						default_page = 1;
						getArticleList(default_page);
						// Cancels the dialog opened just above by getArticleList, so only the
						// list's pull indicator shows progress.
						if (progress != null && progress.isShowing()) {
							progress.cancel();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The page moves forward before the request, e.g. 1 becomes 2, and steps
						// back if that request fails.
						default_page++;
						getArticleList(default_page);
						if (progress != null && progress.isShowing()) {
							progress.cancel();
						}
					}
				});
	}

	public void getArticleList(final int page) {
		progress = CustomProgress.show(getActivity(), "正在努力加载...", true);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// The saved token comes from user_info, or an empty string if none is saved.
		params.addBodyParameter("token", getActivity().getSharedPreferences(
				"user_info", Context.MODE_PRIVATE).getString("token", ""));
		httpUtils.configCurrentHttpCacheExpiry(10000);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				UriString.getArticleUri(page, ""), params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						if (progress != null && progress.isShowing()) {
							progress.cancel();
						}
						Toast.makeText(activity, "网络不稳定，请检查您的网络!",
								Toast.LENGTH_SHORT).show();
						know_list.onRefreshComplete();
						// Steps back the pull-up increment: a failed page 2 restores default_page
						// to 1, and page 1 failures leave it unchanged.
						if (page > 1) {
							default_page = page - 1;
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String regisString = responseInfo.result;
						try {
							// If status is missing, org.json's get throws JSONException, handled
							// by the catch below.
							JSONObject jsonObject = new JSONObject(regisString);
							if (jsonObject.get("status").toString()
									.equals("100")) {
								if (progress != null && progress.isShowing()) {
									progress.cancel();
								}
								know_list.onRefreshComplete();
								List<ArticleList.Article> articleList = new ArrayList<ArticleList.Article>();
								knowArticle = JsonUtils.parse(regisString,
										KnowArticle.class);
								articleList = knowArticle.getData().getRows();
								// Even with no rows, execution continues; only the toast marks the
								// end, and default_page is not decremented.
								if (articleList == null
										|| articleList.size() == 0) {
									Toast.makeText(activity, "没有更多数据了！",
											Toast.LENGTH_SHORT).show();
								}
								// This uses the shared default_page, not the page this request was
								// made for.
								if (default_page == 1 && articles != null) {
									articles.clear();
								}
								if (articleList != null) {
									articles.addAll(articleList);
								}
								adapter1.notifyDataSetChanged();
							} else {
								if (progress != null && progress.isShowing()) {
									progress.cancel();
								}
								know_list.onRefreshComplete();
								// A missing msg makes get throw JSONException, so the catch branch
								// handles it.
								Toast.makeText(activity,
										jsonObject.get("msg").toString(),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// Unparseable bodies get the network-failure toast, but default_page
							// keeps its advanced value here.
							e.printStackTrace();
							if (progress != null && progress.isShowing()) {
								progress.cancel();
							}
							Toast.makeText(activity, "网络不稳定，请检查您的网络!",
									Toast.LENGTH_SHORT).show();
							know_list.onRefreshComplete();
						}
					}
				});
	}

}
