/*
 * Loads the topic list and shows it in an ExpandableListView with every group opened.
 * onViewCreated builds the TopicSimpleAdapter over the topics list and the list view itself, then
 * calls getTopicList. That method sends a GET to TOPIC_LIST. When the status is "100", it parses
 * data.list into TopicBean objects, replaces the contents of topics in place, notifies the adapter
 * and expands each group.
 */
package com.garvatia.childfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.garvatia.R;
import com.garvatia.adapter.TopicSimpleAdapter;
import com.garvatia.bean.TopicBean;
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

/**
 * 提问：选择话题（选中的话题在TopicSimpleAdapter.topicIds里）
 */
public class PublishTopicFragment extends BaseFragment {
	private ExpandableListView topic_list;
	/**
	 * The same list instance is handed to the adapter, so it is refilled in place rather than
	 * reassigned.
	 */
	private List<TopicBean> topics = new ArrayList<TopicBean>();
	private TopicSimpleAdapter adapter;
	private CustomProgress progress;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.publish_topic_fragment, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		topic_list = (ExpandableListView) view.findViewById(R.id.topic_list);
		adapter = new TopicSimpleAdapter(getActivity(), topics, topic_list);
		topic_list.setAdapter(adapter);
		getTopicList();
	}

	// 获取话题列表
	public void getTopicList() {
		// A loading dialog is shown until either callback cancels it.
		progress = CustomProgress.show(getActivity(), "正在努力加载...", true);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, UriString.TOPIC_LIST, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				progress.cancel();
				Toast.makeText(getActivity(), "网络不稳定，请检查您的网络!", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				progress.cancel();
				try {
					JSONObject jsonObject = new JSONObject(responseInfo.result);
					if ("100".equals(jsonObject.get("status").toString())) {
						// data is parsed again from its string form, then its "list" array is
						// mapped to TopicBean objects.
						JSONObject data = new JSONObject(jsonObject.get("data").toString());
						topics.clear();
						topics.addAll(JsonUtils.parseList(data.get("list").toString(), TopicBean.class));
						adapter.notifyDataSetChanged();
						// Runs after notifyDataSetChanged so the groups exist; the loop treats
						// each TopicBean as one group, e.g. three topics expand groups 0, 1 and 2.
						for (int i = 0; i < topics.size(); i++) {
							topic_list.expandGroup(i);
						}
					} else {
						Toast.makeText(getActivity(), jsonObject.get("msg").toString(), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
