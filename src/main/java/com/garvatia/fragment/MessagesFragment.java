/*
 * Shows the user's system messages in a pull-to-refresh list that pages through a server endpoint.
 * onViewCreated wires the views, a main-thread Handler and the refresh listener. onResume then
 * sets the rel_unname visibility from a stored setting and posts a message that reloads page 1.
 * Pulling down reloads page 1 and pulling up asks for the next page. getList sends the request
 * with xUtils and, on a status of "100", clears or appends to the list the adapter shares, then
 * swaps between the list and the empty view.
 */
package com.garvatia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garvatia.R;
import com.garvatia.activity.LoginActivity;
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

public class MessagesFragment extends BaseFragment {
	/**
	 * Page last requested, starting at 1. getList's callback reads this field, not its argument,
	 * to decide whether to clear the list, so the field must be set before each call.
	 */
	private int default_page = 1; 
	private PullToRefreshListView message_list;
	private TextView tv_bind;
	private RelativeLayout rel_unname, empty;
	private SystemMessageItemAdapter adapter;
	/**
	 * Backing list handed to the adapter by reference; getList changes it in place and then
	 * notifies the adapter.
	 */
	private List<SystemMessageBean> list = new ArrayList<>();
	private CustomProgress progress;
	private Handler handler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		return inflater.inflate(R.layout.messages_fragment, null);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		tv_bind = (TextView) view.findViewById(R.id.tv_bind);
		// Built here on the main thread, so handleMessage runs on the UI thread. It must exist
		// before onResume posts to it, and the fragment lifecycle calls onViewCreated first.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if(msg.what == 1){
					// A what of 1 is the reload signal sent by onResume: reset to the first page
					// and fetch it.
					default_page = 1;
					getList(default_page);
					// The request is asynchronous, so this notify only redraws the current list;
					// the callback notifies again once data arrives.
					adapter.notifyDataSetChanged();
				}

			}
		};
		tv_bind.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
		});
		empty = (RelativeLayout) view.findViewById(R.id.no_message);
		rel_unname = (RelativeLayout) view.findViewById(R.id.rel_unname);
				message_list = (PullToRefreshListView) view
						.findViewById(R.id.message_list);
					adapter = new SystemMessageItemAdapter(getActivity(), list);
					message_list.setAdapter(adapter);
					// BOTH enables pull-down and pull-up, which are routed to the two callbacks
					// below.
					message_list.setMode(PullToRefreshBase.Mode.BOTH);
					message_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

						@Override
						public void  onPullDownToRefresh(PullToRefreshBase refreshView) {
							// Pull down restarts at page 1, so the callback replaces the list
							// rather than appending to it.
							default_page = 1;
							getList(default_page);
							if (progress != null && progress.isShowing()) {
								progress.cancel();
							}
						}

						@Override
						public void onPullUpToRefresh(PullToRefreshBase  refreshView) {
							// Pull up advances one page, for example from 2 to 3, and the callback
							// appends the results.
							default_page += 1;
							getList(default_page);
							if (progress != null && progress.isShowing()) {
								progress.cancel();
							}
						}
					});
	}
	public void getList(int page) {
			// Posts the page request using the token stored under user_info. For token t and page
			// 2 the URL is MESSAGE_LIST_SYSTEM followed by "&token=t&page=2". The cache expiry is
			// set to 10000 ms.
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.configDefaultHttpCacheExpiry(10000);
			httpUtils.send(
					HttpRequest.HttpMethod.POST,
					UriString.getFansOrCare(UriString.MESSAGE_LIST_SYSTEM,
							getActivity().getSharedPreferences("user_info", getActivity().MODE_PRIVATE).getString("token", ""), page),
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							Toast.makeText(getActivity(), "网络不稳定，请检查您的网络", Toast.LENGTH_SHORT).show();
							// Each branch of both callbacks ends the refresh indicator, so the
							// list can be pulled again.
							message_list.onRefreshComplete();
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							String responseString = arg0.result;
							try {
								JSONObject jsonObject = new JSONObject(responseString);
								// Only status "100" counts as success; the payload's data object
								// carries the message array under list.
								if (jsonObject.get("status").toString().equals("100")) {
									JSONObject jsonObjects = new JSONObject(jsonObject.get("data")
											.toString());
									List<SystemMessageBean> list1 = JsonUtils.parseList(jsonObjects.get("list").toString(), SystemMessageBean.class);
									// On the first page the old messages are dropped, so a
									// pull-down or a resume replaces the content, while later
									// pages are appended.
									if (default_page == 1 && list != null) {
										list.clear();
									}
									list.addAll(list1);
									// When the list is empty, the empty view is shown in place of
									// the list view.
									if (list.size() == 0 || list == null) {
										empty.setVisibility(View.VISIBLE);
										message_list.setVisibility(View.GONE);
									} else {
										empty.setVisibility(View.GONE);
										message_list.setVisibility(View.VISIBLE);
									}
									adapter.notifyDataSetChanged();
									message_list.onRefreshComplete();
								} else {
									message_list.onRefreshComplete();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								message_list.onRefreshComplete();
							}
						}
					});
	}
	@Override
	public void onResume() {
		// The "unknow" flag in the setting preferences, when exactly "true", shows rel_unname and
		// hides the empty view. Any other value hides rel_unname and shows the list.
		if(getActivity().getSharedPreferences("setting", getActivity().MODE_PRIVATE).getString("unknow", "").equals("true")){
			rel_unname.setVisibility(View.VISIBLE);
			empty.setVisibility(View.GONE);
		}else{
			rel_unname.setVisibility(View.GONE);
			message_list.setVisibility(View.VISIBLE);
		}
		// Reloading goes through the handler, so every resume refetches page 1.
		Message msg = Message.obtain();
		msg.what = 1;
		handler.sendMessage(msg);
		super.onResume();
	}
}
