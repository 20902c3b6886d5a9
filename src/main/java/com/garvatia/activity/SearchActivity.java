/*
 * Searches articles by keyword and lists the results page by page in a pull-to-refresh list. The
 * search tap stores the typed keyword, empties the list and asks for page 1; pulling down reloads
 * page 1 and pulling up asks for the next page, all through getSearchList, which POSTs the token
 * and builds the URL from the page and the stored keyword. default_page is shared by these
 * handlers and the reply callback: it decides whether a reply replaces or extends articles, and a
 * failed page above 1 rolls it back. Tapping a row opens ArticleDetail with that article's fields
 * in a Bundle.
 */
package com.garvatia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garvatia.R;
import com.garvatia.adapter.KnowFragmenArticleAdapter;
import com.garvatia.bean.ArticleList;
import com.garvatia.bean.KnowArticle;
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

public class SearchActivity extends BaseActivity {

	private EditText shuru;
	private TextView sousuo, search_image;
	private KnowArticle knowArticle = new KnowArticle();
	/**
	 * One list shared by the adapter and the reply handler; after initView it is only cleared and
	 * appended to, never reassigned.
	 */
	private List<ArticleList.Article> articles;
	/**
	 * The page most recently requested; while it is 1 a successful reply replaces the list instead
	 * of extending it.
	 */
	private int default_page = 1;
	/**
	 * Set only on a search tap, so pulls reuse the last searched keyword even if the text box has
	 * changed since, and before the first tap it is null.
	 */
	private String shuru_keyword;
	private PullToRefreshListView listView;
	private View emptyView;
	private KnowFragmenArticleAdapter adapter1;
	private CustomProgress progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity);

		initView();
	}

	private void initView() {
		search_image = (TextView) findViewById(R.id.search_image);
		shuru = (EditText) findViewById(R.id.search_shuru);
		shuru.requestFocus();
		sousuo = (TextView) findViewById(R.id.search_sousuo);
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		articles = new ArrayList<ArticleList.Article>();

		adapter1 = new KnowFragmenArticleAdapter(SearchActivity.this, articles,
				2);
		listView.setAdapter(adapter1);
		// Inflated here but attached to the list only after a failed request.
		emptyView = View.inflate(SearchActivity.this, R.layout.empty_view_layout, null);

		myClick();

	}

	private void myClick() {
		// Mode.BOTH enables both pull directions handled by the listener below.
		listView.setMode(Mode.BOTH);
		listView.setOnRefreshListener(new OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				default_page = 1;
				getSearchList(default_page);
				// Cancelling right after the request starts closes the dialog getSearchList just
				// opened, so pulls show only the list's own refresh header.
				if (progress != null && progress.isShowing()) {
					progress.cancel();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// The page advances before the request; a failed request steps it back, but a page
				// with no rows keeps it.
				default_page++;
				getSearchList(default_page);
				if (progress != null && progress.isShowing()) {
					progress.cancel();
				}
			}

		});

		sousuo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Rows are cleared at once so old results vanish while the new search loads;
				// default_page is reset before the call so the reply takes the replace path.
				if (articles != null) {
					articles.clear();
					adapter1.notifyDataSetChanged();
				}
				shuru_keyword = shuru.getText().toString();
				default_page = 1;
				getSearchList(1);
			}
		});
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long rowId) {
				// Positions are offset by one from articles: a tap reported as position 1 reads
				// articles.get(0).
				int id = articles.get(position - 1).getArticle_id();
				String title = articles.get(position - 1).getTitle();
				String Plcount = articles.get(position - 1).comments;
				String header_urlString = articles.get(position - 1).getCover();
				String article_brief = articles.get(position - 1).getBrief();
				String href = articles.get(position - 1).href;
				Bundle bundle = new Bundle();
				bundle.putString("href", href);
				bundle.putString("header_urlString", header_urlString);
				bundle.putString("article_brief", article_brief);
				bundle.putString("title", title);
				bundle.putInt("id", id);
				bundle.putString("plcount", Plcount);
				startActivity(new Intent(SearchActivity.this,
						ArticleDetail.class).putExtras(bundle));

			}
		});
		search_image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

	private void getSearchList(final int page) {
		progress = CustomProgress.show(SearchActivity.this, "正在努力加载...",
				true);
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		// The token goes in the POST body, while page and keyword go into the URL.
		params.addBodyParameter("token", getSharedPreferences("user_info",
				Context.MODE_PRIVATE).getString("token", ""));
		httpUtils.configCurrentHttpCacheExpiry(10000);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				UriString.getSearchUri(page, shuru_keyword), params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException e, String s) {
						if (progress != null && progress.isShowing()) {
							progress.cancel();
						}
						Toast.makeText(SearchActivity.this, "网络不稳定，请检查您的网络!",
								Toast.LENGTH_SHORT).show();
						listView.onRefreshComplete();
						listView.setEmptyView(emptyView);
						// Example: a pull-up that moved default_page to 3 and then failed sets it
						// back to 2, so the next pull-up asks for page 3 again; a failure on page
						// 1 leaves it at 1.
						if (page > 1) {
							default_page = page - 1;
						}
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String regisString = responseInfo.result;
						try {
							JSONObject jsonObject = new JSONObject(regisString);
							if (jsonObject.get("status").toString()
									.equals("100")) {
								if (progress != null && progress.isShowing()) {
									progress.cancel();
								}
								listView.onRefreshComplete();
							
							
								List<ArticleList.Article> article = new ArrayList<ArticleList.Article>();
								// The whole reply, not just its data value, is parsed into
								// KnowArticle, and the rows come from its data object.
								knowArticle = JsonUtils.parse(regisString,
										KnowArticle.class);
								article = knowArticle.getData().getRows();
								if (article == null || article.size() == 0) {
									Toast.makeText(SearchActivity.this,
											"没有更多数据了！", Toast.LENGTH_SHORT)
											.show();
								}
								// This tests the field rather than the page argument. On page 1
								// the old rows are cleared even when the new page is empty, so a
								// search with 0 results shows an empty list plus the no-more-data
								// toast; on later pages empty or null rows leave the list
								// unchanged.
								if (default_page == 1) {
									if (articles != null) {
										articles.clear();//清空
									}
								}
								if (article != null) {
									articles.addAll(article);
								}
								article = null;
								adapter1.notifyDataSetChanged();
							} else {
								if (progress != null && progress.isShowing()) {
									progress.cancel();
								}
								listView.onRefreshComplete();
								Toast.makeText(
										SearchActivity.this,
										jsonObject.get("msg").toString(),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// A body that is not JSON, or lacks a key read above, ends here with a
							// no-related-articles toast after the dialog and refresh header close.
							progress.cancel();
							listView.onRefreshComplete();
							Toast.makeText(SearchActivity.this, "没有相关文章", Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
					}
				});
	}

}
