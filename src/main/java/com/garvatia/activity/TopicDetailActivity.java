/*
 * Shows one community topic passed in the intent, lets a logged-in user follow or unfollow it, and
 * lists the topic's posts in a pull-to-refresh list. onCreate fills the header from the topic. If
 * a token is stored it calls ifCare to learn the follow state, then it calls getArticleList(1) for
 * the first page. The shared focused flag is set by ifCare and flipped by care after a successful
 * request. showCare reads it to draw the button, and care reads it to choose between the follow
 * and unfollow endpoints. default_page drives paging: page 1 replaces articles, and any later page
 * is appended to them.
 */
package com.garvatia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garvatia.R;
import com.garvatia.adapter.SheQuArticleAdapter;
import com.garvatia.bean.ChileTopic;
import com.garvatia.bean.IfCareTopicBean;
import com.garvatia.bean.SheQuArticle;
import com.garvatia.bean.SheQuArticleBean;
import com.garvatia.net.UriString;
import com.garvatia.utils.DateUtils;
import com.garvatia.utils.DisplayUtil;
import com.garvatia.utils.JsonUtils;
import com.garvatia.view.CircularImage;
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
 * 话题详情：话题信息、关注/取消关注、话题下的帖子
 */
public class TopicDetailActivity extends BaseActivity {
	private RelativeLayout back;
	private TextView title;
	private CircularImage ci_topic_head;
	private TextView tv_topic_title, tv_topic_guanzhu, tv_topic_fatie;
	private TextView tv_care;
	private PullToRefreshListView know_list;
	private View emptyView;
	/**
	 * This is the same list instance the adapter was built with, so it is cleared and filled in
	 * place rather than replaced, or the adapter would keep showing the old rows.
	 */
	private List<SheQuArticle> articles = new ArrayList<SheQuArticle>();
	private SheQuArticleAdapter adapter;
	/**
	 * Read from the "topic" intent extra in onCreate; its title, counts and picture fill the
	 * header, and every request sends its topic_id.
	 */
	private ChileTopic topic;
	/**
	 * Login token from the "user_info" preferences, read once in onCreate; an empty string marks a
	 * guest, and requests append it to the endpoint URL.
	 */
	private String token;
	/**
	 * Starts false and becomes true only when ifCare reports "1" or a successful care call flips
	 * it.
	 */
	private boolean focused;
	/**
	 * Page that the next list response belongs to; only a response arriving while it is 1 clears
	 * articles before adding.
	 */
	private int default_page = 1;
	/**
	 * Holds the dialog of the latest list load; each getArticleList call replaces it, and the
	 * callbacks cancel whatever the field holds when they run.
	 */
	private CustomProgress progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topicdetail_activity);
		back = (RelativeLayout) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		ci_topic_head = (CircularImage) findViewById(R.id.ci_topic_head);
		tv_topic_title = (TextView) findViewById(R.id.tv_topic_title);
		tv_topic_guanzhu = (TextView) findViewById(R.id.tv_topic_guanzhu);
		tv_topic_fatie = (TextView) findViewById(R.id.tv_topic_fatie);
		tv_care = (TextView) findViewById(R.id.tv_care);
		know_list = (PullToRefreshListView) findViewById(R.id.know_list);
		topic = (ChileTopic) getIntent().getSerializableExtra("topic");
		token = getSharedPreferences("user_info", MODE_PRIVATE).getString("token", "");

		title.setText(topic.topic_title);
		tv_topic_title.setText(topic.topic_title);
		DateUtils.showNumber(topic.focus_count, tv_topic_guanzhu);
		DateUtils.showNumber(topic.discuss_count, tv_topic_fatie);
		DisplayUtil.displayTopicImage(ci_topic_head, topic.topic_pic, this);

		adapter = new SheQuArticleAdapter(this, articles);
		know_list.setAdapter(adapter);
		emptyView = LayoutInflater.from(this).inflate(R.layout.empty_view_layout, null);
		know_list.setEmptyView(emptyView);
		myClick();
		// Guests skip the follow-state request, so the button keeps the look from its layout until
		// showCare runs.
		if (!"".equals(token)) {
			ifCare();
		}
		// default_page is already 1 here, so this first response clears articles before filling
		// them.
		getArticleList(1);
	}

	private void myClick() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_care.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 游客先登录
				if ("".equals(token)) {
					startActivity(new Intent(TopicDetailActivity.this, LoginActivity.class));
				} else {
					care();
				}
			}
		});
		know_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// The click position is shifted down by one before indexing articles, so the first
				// article row maps to index 0.
				bundle.putSerializable("article", articles.get(position - 1));
				startActivity(new Intent(TopicDetailActivity.this, SheQuArticleActivity.class).putExtras(bundle));
			}
		});
		// Both pull directions start enabled; getArticleList switches to pull-down only once the
		// server marks the last page.
		know_list.setMode(PullToRefreshBase.Mode.BOTH);
		know_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Resetting to 1 makes the response replace the current articles instead of
				// appending to them.
				default_page = 1;
				getArticleList(default_page);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// The page is advanced before the request: with pages 1 and 2 shown, a pull-up
				// asks for page 3 and appends its posts.
				default_page++;
				getArticleList(default_page);
			}
		});
		emptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the empty view reloads from the first page.
				default_page = 1;
				getArticleList(default_page);
			}
		});
	}

	private void showCare() {
		// Followed shows the followed label on the disabled-button color; otherwise the follow
		// label on the title-bar color.
		tv_care.setText(focused ? "已关注" : "＋关注");
		tv_care.setBackgroundColor(getResources().getColor(focused ? R.color.button_disabled : R.color.title_bg));
	}

	// 是否已关注该话题
	public void ifCare() {
		// Posts topic_id to the follow-state endpoint with the token appended. On status "100" it
		// reads data.focused, where "1" means followed, and redraws the button. A network failure
		// is ignored, so focused stays false.
		RequestParams params = new RequestParams();
		params.addBodyParameter("topic_id", topic.topic_id);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, UriString.IF_CARE_TOPIC + token, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							// Status "100" is the success code that every request in this class
							// checks; any other status shows the server's msg.
							if ("100".equals(jsonObject.get("status").toString())) {
								IfCareTopicBean bean = JsonUtils.parse(jsonObject.get("data").toString(),
										IfCareTopicBean.class);
								focused = "1".equals(bean.focused);
								showCare();
							} else {
								Toast.makeText(TopicDetailActivity.this, jsonObject.get("msg").toString(),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	// 关注或取消关注
	public void care() {
		// Uses its own local dialog so it does not share the progress field that list loads
		// overwrite.
		final CustomProgress careProgress = CustomProgress.show(this, "请稍候...", false);
		RequestParams params = new RequestParams();
		params.addBodyParameter("topic_id", topic.topic_id);
		// The current flag picks the endpoint: when followed it calls the unfollow URL, otherwise
		// the follow URL, each with the token appended.
		new HttpUtils().send(HttpRequest.HttpMethod.POST,
				(focused ? UriString.DEL_CARE_TOPIC : UriString.CARE_TOPIC) + token, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						careProgress.cancel();
						Toast.makeText(TopicDetailActivity.this, "网络不稳定，请检查您的网络!", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						careProgress.cancel();
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							if ("100".equals(jsonObject.get("status").toString())) {
								// The flag flips only on a success status; the server message is
								// toasted whether or not it succeeded.
								focused = !focused;
								showCare();
							}
							Toast.makeText(TopicDetailActivity.this, jsonObject.get("msg").toString(),
									Toast.LENGTH_SHORT).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	// 获取话题下的帖子
	public void getArticleList(int page) {
		// Posts to the topic detail URL built from topic_id and the given page; each call shows a
		// new loading dialog.
		progress = CustomProgress.show(this, "正在努力加载...", true);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, UriString.getTopicDetail(topic.topic_id, page),
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						progress.cancel();
						// onRefreshComplete runs on both outcomes so the pull header stops its
						// loading state even after a failure.
						know_list.onRefreshComplete();
						Toast.makeText(TopicDetailActivity.this, "网络不稳定，请检查您的网络!", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						progress.cancel();
						know_list.onRefreshComplete();
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							if ("100".equals(jsonObject.get("status").toString())) {
								SheQuArticleBean bean = JsonUtils.parse(jsonObject.get("data").toString(),
										SheQuArticleBean.class);
								// is_end "1" turns off pull-up so no further page is requested;
								// any other value turns it back on.
								if ("1".equals(bean.is_end)) {
									know_list.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
								} else {
									know_list.setMode(PullToRefreshBase.Mode.BOTH);
								}
								// Only a first-page response clears the list: pull-down, a tap on
								// the empty view and the initial load replace the list, while
								// pull-up appends to it.
								if (default_page == 1) {
									articles.clear();
								}
								articles.addAll(bean.getList());
								adapter.notifyDataSetChanged();
							} else {
								Toast.makeText(TopicDetailActivity.this, jsonObject.get("msg").toString(),
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
