/*
 * Loads a paged, pull-to-refresh article list, optionally topped by an image banner, and opens an
 * article's detail screen when a row is tapped. onViewCreated binds the adapter to articles and
 * requests the banner first. While the fragment is still attached, each banner outcome posts
 * message 1 to handler, which loads page 1, so a banner header that arrives is already in place
 * before the first rows. In "collection" mode the banner header is removed and the user's
 * collected articles are fetched instead of the general feed. default_page tracks the last
 * requested page for the pull gestures; page 1 replaces the rows and later pages append.
 */
package com.garvatia.childfragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garvatia.R;
import com.garvatia.activity.ArticleDetail;
import com.garvatia.activity.LoginActivity;
import com.garvatia.adapter.KnowFragmenArticleAdapter;
import com.garvatia.bean.ArticleList;
import com.garvatia.bean.ArticleList.Article;
import com.garvatia.bean.BannerBean;
import com.garvatia.bean.KnowArticle;
import com.garvatia.fragment.BaseFragment;
import com.garvatia.net.UriString;
import com.garvatia.utils.JsonUtils;
import com.garvatia.view.CustomProgress;
import com.garvatia.view.ViewPagers;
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

public class MostNewFragment extends BaseFragment{
	
	private PullToRefreshListView know_list;
	private String Url;
	/**
	 * Last page requested; getArticleList writes it on every call, and onFailure moves it back by
	 * one for pages above 1.
	 */
	private int default_page=1;
	private KnowArticle knowArticle=new KnowArticle();
	/**
	 * pic_url and wap_url are parallel lists: index k holds the k-th banner's image and its link.
	 */
	private List<String> pic_url=new ArrayList<String>();
	private List<String> wap_url=new ArrayList<String>();
	private List<com.garvatia.bean.BannerBean> bannerBean=new ArrayList<BannerBean>();
	private Activity activity;
	private View rootView;
	private RelativeLayout rel;
	/**
	 * Becomes the list's empty view after a failed load; tapping it reloads page 1.
	 */
	private View emptyView;
	/**
	 * Holds the banner pager and is added to the list as a header view after a successful banner
	 * response.
	 */
	private ViewGroup rel_viewpager;
	private KnowFragmenArticleAdapter adapter1;
	/**
	 * Shared with adapter1 and edited in place, so notifyDataSetChanged is enough to refresh the
	 * list.
	 */
	private List<ArticleList.Article> articles;
	private ViewPagers pagers;
	private String title;
	private CustomProgress progress;
	private BroadcastReceiver receiver;
	private Handler handler;
	private Handler refreshHandler;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView=inflater.inflate(R.layout.essence_fragment, null);
		return rootView;
	}
	
	@SuppressLint("HandlerLeak")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		activity=getActivity();
		articles=new ArrayList<ArticleList.Article>();
		title=getArguments().getString("arg");
		adapter1=new KnowFragmenArticleAdapter(getActivity(),articles,2);
		know_list = (PullToRefreshListView) view.findViewById(R.id.know_list);//列表视图
		know_list.setAdapter(adapter1);
		rel=(RelativeLayout) view.findViewById(R.id.rel);
		emptyView=LayoutInflater.from(getActivity()).inflate(R.layout.empty_view_layout, null);
		rel_viewpager=(ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.banner_rel_viewpager, null);
			getBanner();//Banner图
		// Created after getBanner has sent its request; the banner callbacks post message 1 here
		// to start the first article load.
		handler=new Handler(){
			@Override
			public void handleMessage(android.os.Message msg) {
				if(1==msg.what){
					getArticleList(1);
				}
			};
		};
		myClick();
	}
	
	private void myClick(){
		know_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				
				int id=0;
				String title=null;
				String Plcount=null;
				String header_urlString=null;
				String article_brief=null;
				String href=null;
				// Collection mode offsets by a fixed 1 because its banner header has been removed.
				// Other modes subtract the actual header count, which grows once the banner is
				// added: with two headers, position 2 maps to articles index 0.
				if ("collection".equals(MostNewFragment.this.title)) {
					id=articles.get(arg2-1).getArticle_id();
					title=articles.get(arg2-1).getTitle();
					Plcount=articles.get(arg2-1).comments;
					header_urlString=articles.get(arg2-1).getCover();
					article_brief=articles.get(arg2-1).getBrief();
					href=articles.get(arg2-1).href;
				}else{
					int row=arg2-((ListView) arg0).getHeaderViewsCount();
					id=articles.get(row).getArticle_id();
					title=articles.get(row).getTitle();
					Plcount=articles.get(row).comments;
					header_urlString=articles.get(row).getCover();
					article_brief=articles.get(row).getBrief();
					href=articles.get(row).href;
				}
				Bundle bundle=new Bundle();
				bundle.putString("href", href);
				bundle.putString("header_urlString", header_urlString);
				bundle.putString("article_brief", article_brief);
				bundle.putString("title", title);
				bundle.putInt("id", id);
				bundle.putString("plcount", Plcount);
				startActivity(new Intent(getActivity(), ArticleDetail.class).putExtras(bundle));
			}
		});
		know_list.setMode(Mode.BOTH);
		know_list.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// getArticleList copies its argument into default_page, so this reset and the
				// increment below just pass it the page to request.
				default_page=1;
				getArticleList(default_page);
				//恢复隐藏
				if (progress != null && progress.isShowing()) {
			         progress.cancel();
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				default_page+=1;
				getArticleList(default_page);
				//恢复隐藏
				if (progress != null && progress.isShowing()) {
			         progress.cancel();
				}
			}
		});
		// Lets the user retry page 1 from the empty view shown after a failure.
		emptyView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getArticleList(1);
			}
		});
	}
	
	//获取文章列表数据
	public void getArticleList(final int page) {
		// Stored first because both URL builders and the page-1 check in onSuccess read
		// default_page.
		default_page=page;
		progress = CustomProgress.show(getActivity(), "正在努力加载...", true);
		HttpUtils httpUtils=new HttpUtils();
		RequestParams params=new RequestParams();
		if ("collection".equals(title)) {
			// Collection results never show the banner, so its header is taken off before loading.
			know_list.getRefreshableView().removeHeaderView(rel_viewpager);
			Url=UriString.getCollectionArticleUri(default_page,"" ,getActivity().getSharedPreferences("user_info",Context.MODE_PRIVATE).getString("token", ""));
		}else{
			Url=UriString.getArticleUri(default_page, "");
		}
		// The token goes in the POST body for both modes, and also into the URL for collections.
		params.addBodyParameter("token", getActivity().getSharedPreferences("user_info",Context.MODE_PRIVATE).getString("token", ""));
		httpUtils.configCurrentHttpCacheExpiry(10000);
		httpUtils.send(HttpRequest.HttpMethod.POST, Url, params,new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				if (progress != null && progress.isShowing()) {
			         progress.cancel();
		    	}
				know_list.onRefreshComplete();
				// Once set, the empty view appears whenever the adapter holds no rows.
				know_list.setEmptyView(emptyView);
				// Page 1 is never rolled back; a failed page 3 leaves default_page at 2, so the
				// next pull-up retries page 3.
				if (page>1) {
					default_page=page-1;
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				String regisString=response.result;
				try {
					JSONObject jsonObject=new JSONObject(regisString);
					// The server message meaning the current user does not exist finishes the host
					// activity and opens login; the status check below still runs on the same
					// response.
					if("当前用户不存在".equals(jsonObject.get("msg").toString())){
						activity.finish();
						activity.startActivity(new Intent(activity,LoginActivity.class));
					}				
					if(jsonObject.get("status").toString().equals("100")){
						if (progress != null && progress.isShowing()) {
				            progress.cancel();
				    	}
						know_list.onRefreshComplete();
						List<Article> innerArticles=new ArrayList<Article>();
						// The whole body is parsed again into KnowArticle, and its data rows form
						// the new page.
						knowArticle=JsonUtils.parse(regisString, KnowArticle.class);
						innerArticles=knowArticle.getData().getRows();
						if (innerArticles.size()!=0) {
						}					
						// Page 1 replaces the held articles; later pages append to them.
						if (default_page == 1&&articles!=null) {
							articles.clear();
						}
						articles.addAll(innerArticles);
						adapter1.notifyDataSetChanged();
						// rel is visible only while no articles are held, for example after an
						// empty first page.
						if (articles.size()==0) {
							rel.setVisibility(View.VISIBLE);
						}else{
							rel.setVisibility(View.GONE);
						}
					}else{
						if (progress != null && progress.isShowing()) {
				            progress.cancel();
				    	}
						know_list.onRefreshComplete();
						// Uses the activity captured in onViewCreated rather than getActivity.
						Toast.makeText(activity, jsonObject.get("msg").toString(), Toast.LENGTH_SHORT).show();
					}
					
				} catch (JSONException e) {
					if (progress != null && progress.isShowing()) {
			            progress.cancel();
			    	}
					know_list.onRefreshComplete();
					e.printStackTrace();
				}
			}
		});
	}
	
	
	public void getBanner(){
		// Both URL lists are emptied before each request so that a repeat call does not duplicate
		// banner entries.
		if (pic_url.size()!=0) {
			pic_url.clear();
		}
		if (wap_url.size()!=0) {
			wap_url.clear();
		}
		HttpUtils httpUtils=new HttpUtils();
		httpUtils.configDefaultHttpCacheExpiry(10000);
		httpUtils.send(HttpRequest.HttpMethod.POST, 
				"http://api.app.example/index.php?c=gene&a=banner",
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A detached fragment returns here, so no article load is posted in that
						// case.
						if (getActivity()==null) {
							return;
						}
						Toast.makeText(getActivity(), "网络不稳定，请检查您的网络", Toast.LENGTH_SHORT).show();
						handler.sendEmptyMessage(1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						if (getActivity()==null) {
							return;
						}
						String responseString=response.result;
						try {
							JSONObject jsonObject=new JSONObject(responseString);
							if (jsonObject.get("status").toString().equals("100")) {
								bannerBean = JsonUtils.parseList(jsonObject.get("data").toString(), BannerBean.class);
								// Each banner adds one entry to each list, keeping the two lists
								// at equal length.
								for(int k=0;k<bannerBean.size();k++){
									pic_url.add(bannerBean.get(k).imgurl);
									wap_url.add(bannerBean.get(k).hrefurl);
								}
								pagers = new ViewPagers(getActivity() ,pic_url,wap_url);
								// The pager view is inserted first inside rel_viewpager, and the
								// group then becomes a list header before the first article load
								// is posted.
								rel_viewpager.addView(pagers.getView(), 0);//Banner的布局
								know_list.getRefreshableView().addHeaderView(rel_viewpager);
								Message msg=Message.obtain();
								msg.what=1;
								handler.sendMessage(msg);
							}else{
								Toast.makeText(getActivity(), jsonObject.get("msg").toString(), Toast.LENGTH_LONG).show();
								// A non-success banner status still posts message 1, so the
								// articles load without a banner header.
								handler.sendEmptyMessage(1);
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
							// Malformed banner JSON also falls through to the article load.
							handler.sendEmptyMessage(1);
						}
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getActivity().getIntent().getStringExtra("")!=null) {
		}
	}
}
