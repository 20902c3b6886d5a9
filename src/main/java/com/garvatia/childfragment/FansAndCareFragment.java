/*
 * Loads a paged, pull-to-refresh list of users, from either a friends or a fans endpoint chosen by
 * the "arg" argument, and opens a user's community page when a row is tapped. onViewCreated picks
 * the endpoint, binds the adapter to the lists field and requests page 1; after that, pull
 * gestures call getArticleList with default_page reset to 1 or advanced by one. Each successful
 * response either replaces lists (page 1) or appends to it, and its is_end flag switches the list
 * between pulling both ways and pulling down only. default_page is the paging state shared by the
 * gestures and the response callbacks.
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
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garvatia.R;
import com.garvatia.activity.SheQuUserCenterActivity;
import com.garvatia.adapter.FansAndCareAdapter;
import com.garvatia.bean.FansAndCareBean;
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

public class FansAndCareFragment extends BaseFragment {

	PullToRefreshListView know_list;
	/**
	 * Backs the adapter directly, so it is edited in place and the adapter is notified; it is
	 * never replaced.
	 */
	private List<FansAndCareBean> lists=new ArrayList<FansAndCareBean>();
	/**
	 * Page most recently requested; onSuccess reads it to decide between replacing and appending,
	 * and onFailure moves it back by one.
	 */
	private int default_page=1;
	private String title;
	private String url;
	private CustomProgress progress;
	private FansAndCareAdapter adapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fansandcare_fragment, null);
		}
		
	@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			// Argument "6" selects the friends endpoint and "4" the fans endpoint; any other value
			// leaves url unset before the first request.
			title=getArguments().getString("arg");
			if ("6".equals(title)) {
				url="https://community.example/sns/?/api/post/user_friends/";
			}else if("4".equals(title)){
				url="https://community.example/sns/?/api/post/user_fans/";
			}
			know_list = (PullToRefreshListView) view.findViewById(R.id.know_list);
			adapter=new FansAndCareAdapter(lists, getActivity());
			know_list.setAdapter(adapter);
			getArticleList(1);
			myClick();
		}
	
	private void myClick(){
		know_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long arg3) {
				Bundle bundle=new Bundle();
				// The code treats the list's first row as a header, so position 1 maps to lists
				// index 0.
				String userName=lists.get(position-1).user_name;
				String userid=lists.get(position-1).uid;
				bundle.putString("userid", userid);
				bundle.putString("username", userName);
				getActivity().startActivity(new Intent(getActivity(),SheQuUserCenterActivity.class).putExtras(bundle));
			}
		});
		// Both pulls stay enabled until a response reports the last page.
		know_list.setMode(Mode.BOTH);
		know_list.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Starting over from page 1 makes the next success clear lists before adding rows.
				default_page=1;
				// getArticleList opens a progress indicator, and the check below dismisses it at
				// once, so a gesture shows only the list's own refresh animation.
				getArticleList(default_page);
				//恢复隐藏
				if (progress != null && progress.isShowing()) {
			         progress.cancel();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up asks for the next page: after pages 1 and 2 have loaded, default_page
				// becomes 3.
				default_page+=1;
				getArticleList(default_page);
				//恢复隐藏
				if (progress != null && progress.isShowing()) {
			         progress.cancel();
				}
			}
		});
	}
	
	//获取文章列表数据
			public void getArticleList(int page) {
				// Every request shows the indicator; each callback path below cancels it and calls
				// onRefreshComplete to end the list's refreshing state.
				progress = CustomProgress.show(getActivity(), "正在努力加载...", true);
				HttpUtils httpUtils=new HttpUtils();
				//缓存有效期10秒
				httpUtils.configCurrentHttpCacheExpiry(10000);
				 httpUtils.send(HttpRequest.HttpMethod.GET,
						 UriString.getFansOrCare(url, getActivity().getSharedPreferences("user_info",Context.MODE_PRIVATE).getString("token", ""), page),
		                new RequestCallBack<String>() {
		                    @Override
		                    public void onFailure(HttpException error, String msg) {
		                    	if (progress != null && progress.isShowing()) {
		                            progress.cancel();
		               	    	}
		                    	// Rolls the page back so the next pull-up retries it: a failed
		                    	// page 3 leaves default_page at 2, and a failed page 1 leaves 0,
		                    	// so the next pull-up requests page 1 again.
		                    	default_page = page - 1;
		                    	// The response can arrive after the fragment has detached, so the
		                    	// toast is shown only while an activity is attached.
		                    	if (getActivity() != null) {
		                    		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
		                    	}
		               	    	know_list.onRefreshComplete();
		                    }

		                    @Override
		                    public void onSuccess(ResponseInfo<String> response) {
								String regisString=response.result;
								try {
									JSONObject jsonObject=new JSONObject(regisString);
									// Only status "100" counts as success; any other status shows
									// the server's msg instead.
									if(jsonObject.get("status").toString().equals("100")){
										JSONObject  jsonInObject=new JSONObject(jsonObject.get("data").toString());
										if (progress != null && progress.isShowing()) {
				                            progress.cancel();
				               	    	}
				               	    	know_list.onRefreshComplete();
										List<FansAndCareBean> innerArticle=new ArrayList<FansAndCareBean>();
										innerArticle=JsonUtils.parseList(jsonInObject.get("list").toString(), FansAndCareBean.class);
										if ("1".equals(jsonInObject.get("is_end").toString())) {//停止加载更多
											know_list.setMode(Mode.PULL_DOWN_TO_REFRESH);
										}else{
											// Any is_end other than "1" turns pull-up back on,
											// which a refresh from page 1 needs after an earlier
											// page was the last one.
											know_list.setMode(Mode.BOTH);
										}
										// Page 1 replaces the shown rows, while later pages
										// append: 20 rows followed by a second page of 20 gives
										// 40.
										if (default_page == 1&&lists!=null) {
											lists.clear();
										}
										lists.addAll(innerArticle);
										adapter.notifyDataSetChanged();
									}else{
										if (progress != null && progress.isShowing()) {
				                            progress.cancel();
				               	    	}
				               	    	know_list.onRefreshComplete();
										if (getActivity() != null) {
											Toast.makeText(getActivity(), jsonObject.get("msg").toString(), Toast.LENGTH_SHORT).show();
										}
									}
									
								} catch (JSONException e) {
									// A body that is not JSON, or that lacks status, data or list,
									// lands here because JSONObject.get throws JSONException;
									// lists stays unchanged.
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
