/*
 * Shows the comments of one article in a pull-to-refresh list and lets the user post a new one.
 * onCreate reads the article id from the intent extras, binds the adapter to the shared list and
 * fetches page 1. Pull-down and pull-up call getPLlist with the page kept in default_page. Both
 * requests post the token stored in "user_info"; a reply is acted on only when its status is
 * "100", otherwise its msg is toasted. After a successful post, addPL signals the handler built by
 * the last list load and then reloads page 1.
 */
package com.garvatia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garvatia.R;
import com.garvatia.adapter.ArticlePlListAdapter;
import com.garvatia.bean.ArticlePL;
import com.garvatia.bean.Pldetail;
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

//文章评论页面
public class ArticlePl extends Activity {
	private PullToRefreshListView pinglun_list;
	private CustomProgress progress;
	/**
	 * The adapter is given this same list object, so the requests change it in place and then call
	 * notifyDataSetChanged rather than building a new list.
	 */
	private List<Pldetail> list = new ArrayList<Pldetail>();
	private ArticlePlListAdapter adapter;
	private RelativeLayout back;
	private TextView tv_count;
	/**
	 * Starts at 1; pull-down resets it to 1, pull-up adds one and a failed request steps it back, so
	 * it names the last page asked for that did not fail.
	 */
	private int default_page = 1;//评论分页
	private int intent_id;//文章的id
	private int intent_counts;
	private LinearLayout ll_input_box;
	private EditText et_input_content;
	private TextView tv_send_msg;
	private EditText et_id;
	private RelativeLayout rel_parent;
	/**
	 * Built anew by each successful list load, so it stays null until at least one load has
	 * succeeded.
	 */
	private Handler handler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_pl);
		initView();
		myClick();
		adapter = new ArticlePlListAdapter(ArticlePl.this, list);
		pinglun_list.setAdapter(adapter);
		// getExtras() returns null when the starting intent carries no extras, so this screen must
		// be opened with an int "id" extra.
		intent_id = getIntent().getExtras().getInt("id");//获取传递过来的文章id
		getPLlist(intent_id, default_page);

	}

	private void myClick() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ArticlePl.this.finish();
			}
		});
		tv_send_msg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Send is enabled only while the box holds text (see the watcher in initView), so
				// the text posted here is not empty at click time.
				addPL(intent_id, et_input_content.getText().toString());
			}
		});
		rel_parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);

				// toggleSoftInput flips the keyboard's shown state while an input method is
				// active, so tapping the parent layout either shows or hides it.
				if (imm.isActive()) {
					imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);

				}
			}

		});

	}

	//初始化资源文件
	private void initView() {
		back = (RelativeLayout) findViewById(R.id.back);
		pinglun_list = (PullToRefreshListView) findViewById(R.id.pinglun_list);
		tv_count = (TextView) findViewById(R.id.tv_count);
		ll_input_box = (LinearLayout) findViewById(R.id.ll_input_box);
		et_input_content = (EditText) findViewById(R.id.et_input_content);
		tv_send_msg = (TextView) findViewById(R.id.tv_send_msg);
		rel_parent = (RelativeLayout) findViewById(R.id.rel_parent);
		tv_send_msg.setEnabled(false);//发送评论默认不可用 当有评论内容时才可用
		et_input_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				if (TextUtils.isEmpty(et_input_content.getText().toString())) {
					tv_send_msg.setEnabled(false);
				} else {
					tv_send_msg.setEnabled(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// BOTH enables both pull directions, which map to onPullDownToRefresh and
		// onPullUpToRefresh of the OnRefreshListener2 below.
		pinglun_list.setMode(PullToRefreshBase.Mode.BOTH);
		pinglun_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				default_page = 1;//下拉刷新二是回到第一页
				getPLlist(intent_id, default_page);
				if (progress != null && progress.isShowing()) {
					progress.cancel();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Example: after pages 1 and 2 a pull-up asks for page 3; if that request fails,
				// onFailure sets default_page back to 2.
				default_page++;
				getPLlist(intent_id, default_page);
				if (progress != null && progress.isShowing()) {
					progress.cancel();
				}
			}
		});

	}

	//获取评论数据
	public void getPLlist(final int article_id, final int page) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configDefaultHttpCacheExpiry(10000);
		RequestParams params = new RequestParams();
		SharedPreferences tokens = getSharedPreferences("user_info", MODE_PRIVATE);
		String token_get = tokens.getString("token", "");
		params.addBodyParameter("token", token_get);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				UriString.getPingLun(article_id, page),
				params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(ArticlePl.this, "网络不稳定，请检查您的网络", Toast.LENGTH_SHORT).show();
				// Stops the pull indicator for this request.
				pinglun_list.onRefreshComplete();
				// A failed pull-up leaves the counter on the page before, so the next pull asks again.
				if (page > 1) {
					default_page = page - 1;
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String responseString = arg0.result;
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					// The status is compared as a string, so a numeric 100 and a string "100" in
					// the JSON both match.
					if (jsonObject.get("status").toString().equals("100")) {
						List<Pldetail> list_test = JsonUtils.parse(responseString, ArticlePL.class).getData().getRows();
						// An empty or missing page only adds a toast; the page-1 clear and the
						// adapter update below still run, so pulling down on an article with no
						// comments leaves an empty list.
						if (list_test == null || list_test.size() == 0) {
							Toast.makeText(ArticlePl.this, "没有更多数据了！", Toast.LENGTH_SHORT).show();
						}
						//如果是刷新到第一页 就把原来的list里面的数据先清空了
						if (default_page == 1 && list != null) {
							list.clear();
						}

						// On what == 1 it rebinds the adapter and empties the list. addPL queues
						// that message on the main thread before starting its page-1 reload, so it
						// is handled before that reload's reply adds rows.
						handler = new Handler() {
							@Override
							public void handleMessage(Message msg) {
								if (msg.what == 1) {
									pinglun_list.setAdapter(adapter);
									list.clear();
								}
							}
						};
						if (list_test != null) {
							list.addAll(list_test);
						}
						adapter.notifyDataSetChanged();
						// Shows the server's total field, parsed again from the same body, not the
						// number of rows loaded.
						tv_count.setText(JsonUtils.parse(responseString, ArticlePL.class).getData().total + "");
						pinglun_list.onRefreshComplete();
					} else {
						pinglun_list.onRefreshComplete();
						Toast.makeText(ArticlePl.this, jsonObject.get("msg").toString(), Toast.LENGTH_LONG).show();
					}

				} catch (JSONException e) {
					// A body that is not valid JSON is only logged; the list and count stay as
					// they were.
					e.printStackTrace();
				}
			}
		});

	}

	//增加评论数据
	public void addPL(final int article_id, String pinglun_content) {
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configDefaultHttpCacheExpiry(10000);
		RequestParams params = new RequestParams();
		SharedPreferences tokens = getSharedPreferences("user_info", MODE_PRIVATE);
		String token_get = tokens.getString("token", "");
		params.addBodyParameter("token", token_get);
		// "val" carries the comment text.
		params.addBodyParameter("val", pinglun_content);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				UriString.getAddPingLun(article_id), params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(ArticlePl.this, "网络不稳定，请检查您的网络", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String responseString = arg0.result;
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					if (jsonObject.get("status").toString().equals("100")) {
						// Clearing the box also disables send through the text watcher.
						et_input_content.setText("");//回复之后，把EidtText中的内容清空
						Toast.makeText(ArticlePl.this, "评论成功", Toast.LENGTH_SHORT).show();
						//当评论成功以后需要重新加载一次评论数据---》重新获取一次评论数据
						//当加入成功一次后 再请求一次评论

						if (handler != null) {
							Message msg = Message.obtain();
							msg.what = 1;
							handler.sendMessage(msg);
						}

						// Page 1 is fixed here so the reload starts from the top and includes the
						// new comment.
						getPLlist(article_id, 1);
					} else {
						Toast.makeText(ArticlePl.this, jsonObject.get("msg").toString(), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
