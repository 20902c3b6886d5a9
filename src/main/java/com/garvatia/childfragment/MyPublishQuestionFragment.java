/*
 * Shows a paged, pull-to-refresh list of questions, choosing between two API addresses and two
 * adapter modes by the class name of the host activity. onViewCreated makes that choice, attaches
 * the adapter, loads page 1 and wires the listeners. Every load goes through getArticleList, whose
 * callback parses the reply, clears lists when default_page is 1 and appends the rest. The refresh
 * listeners set default_page before each request, and the callbacks read it or roll it back.
 * Tapping a row opens SheQuArticleActivity with the row's question_id.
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
import com.garvatia.adapter.QuestionAdapter;
import com.garvatia.bean.QuestionBean;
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

public class MyPublishQuestionFragment extends BaseFragment {

	PullToRefreshListView know_list; // 列表数据

	/**
	 * Rows behind the adapter; cleared only by a successful reply while default_page is 1.
	 */
	private List<QuestionBean> lists = new ArrayList<QuestionBean>();

	private QuestionAdapter adapter; // 适配器---填充问题内容

	private String title;
	/**
	 * One-based page number; it reaches 0 only when a request for page 1 fails.
	 */
	private int default_page = 1;
	private String url;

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

		// The host is matched by a substring of its simple class name, so any activity whose name
		// contains "MyPublishActivity" takes the first branch and every other host the second.
		if (getActivity().getClass().getSimpleName()
				.contains("MyPublishActivity")) {
			// 我发布的问题列表
			url = "https://www.sns-host.example/sns/?/api/post/user_questions/";
			// The adapter is built before the list view is found because its mode argument depends
			// on the branch; "me" and "other" are passed to QuestionAdapter as given.
			adapter = new QuestionAdapter(getActivity(), lists, "me");
		} else {
			// 关注的问题列表
			url = "https://www.sns-host.example/sns/?/api/post/user_focus_question/";
			adapter = new QuestionAdapter(getActivity(), lists, "other");
		}

		know_list = (PullToRefreshListView) view.findViewById(R.id.know_list);
		know_list.setAdapter(adapter);

		// Starts at page 1, matching default_page, so the first reply clears lists before filling
		// it.
		getArticleList(1);
		myClick();

	}

	private void myClick() {
		know_list.getRefreshableView().setOnItemClickListener(
				new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Position counts one ahead of the lists index: tapping position 1 passes
						// lists.get(0).question_id under the "question" extra.
						startActivity(new Intent(getActivity(),
								SheQuArticleActivity.class).putExtra(
								"question", lists.get(position - 1).question_id));

					}
				});

		// Action -- 设置下拉刷新
		know_list.setMode(Mode.BOTH);
		know_list.setOnRefreshListener(new OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// A reset to 1 turns the next reply into a full replacement of the rows.
				default_page = 1;
				getArticleList(default_page);
				// This closes the dialog getArticleList opened a moment ago, so pulls show only
				// the list's refresh indicator.
				if (progress != null && progress.isShowing()) {
					progress.cancel();
				}

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// The page is incremented before the request and is restored if the request
				// fails.
				default_page++;
				getArticleList(default_page);
				if (progress != null && progress.isShowing()) {
					progress.cancel();
				}
			}

		});

	}

	/* 按页获取问题列表 */
	public void getArticleList(final int page) {
		// progress is overwritten on each call, so the checks elsewhere see only the newest
		// dialog.
		progress = CustomProgress.show(getActivity(), "正在努力加载...", true);

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(10000);
		// Built from url as chosen in onViewCreated, the token saved under "user_info" (empty when
		// absent) and the page argument.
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
						// A failed pull-up from page 4 to 5 sets default_page back to 4, and a
						// failed page-1 request sets it to 0, so the next pull-up asks for page 1
						// and clears the list.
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
							// Status "100" marks success; any other value ends the refresh and
							// toasts the reply's msg.
							if (jsonObject.get("status").toString()
									.equals("100")) {
								JSONObject jsonObject2 = new JSONObject(jsonObject
										.get("data").toString());
								if (progress != null && progress.isShowing()) {
									progress.cancel();
								}
								know_list.onRefreshComplete();
								List<QuestionBean> list = null;
								list = new ArrayList<QuestionBean>();
								list = JsonUtils.parseList(jsonObject2.get(
										"list").toString(), QuestionBean.class);
								// BOTH is enabled again when is_end is not "1", so a pull-down
								// reload brings back paging.
								if ("1".equals(jsonObject2.get("is_end")
										.toString())) {
									// 已到底，只保留下拉刷新
									know_list
											.setMode(Mode.PULL_DOWN_TO_REFRESH);
								} else {
									know_list.setMode(Mode.BOTH);
								}

								// Checked against the field at reply time rather than against the
								// requested page.
								if (default_page == 1) {
									if (lists != null) {
										lists.clear();
									}
								}
								// Parsed questions are appended in reply order and the adapter is
								// notified once.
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
							// Parse errors end the refresh and log only; default_page is not
							// rolled back here.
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
