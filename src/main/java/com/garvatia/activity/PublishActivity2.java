/*
 * Lets the user compose a post across three swipeable tabs (title, description, topics), then
 * checks the title, description and chosen topics, which it reads from static fields of the title
 * and content fragments and the topic adapter. If any images are listed, they are uploaded one at
 * a time, each request started from the previous one's success, and the returned attachment ids
 * are collected. After the last upload the publish request is sent with the title, description,
 * indexed topics and attachment ids. uploadAllPic must start each run, since it clears the old ids
 * and opens the dialog that the upload chain later closes.
 */
package com.garvatia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvatia.R;
import com.garvatia.adapter.TopicSimpleAdapter;
import com.garvatia.bean.AttachBean;
import com.garvatia.childfragment.PublishContentFragment;
import com.garvatia.childfragment.PublishTitleFragment;
import com.garvatia.childfragment.PublishTopicFragment;
import com.garvatia.net.UriString;
import com.garvatia.upload.Bimp;
import com.garvatia.upload.FileUtils;
import com.garvatia.utils.JsonUtils;
import com.garvatia.view.CustomProgress;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.viewpagerindicator.TabPageIndicator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishActivity2 extends FragmentActivity {
	    /**
	     * The pager's page count and the fragment picked for each position both come from this
	     * array, so a new entry needs a matching branch in getItem.
	     */
	    private static final String[] TITLE = new String[] { "标题", "描述", "话题" };
		private RelativeLayout rel_message;
		private TextView publish;
		private Fragment fragment;
		private String id;
		/**
		 * Attachment ids from the server, kept in upload order and cleared at the start of each
		 * upload run.
		 */
		List<String>attachId =new ArrayList<String>();
	    private CustomProgress progress2;
	    private AttachBean attachBean=new AttachBean();
	    /**
	     * Array copy of attachId, made only after the last image uploads; while it is null,
	     * publishArticle sends no attach_ids.
	     */
	    private String[] attachIds;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_activity2);
		rel_message=(RelativeLayout)findViewById(R.id.rel_message);
		publish=(TextView)findViewById(R.id.publish);
		Init();
		myClick();
	}

	private void myClick() {
		rel_message.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		publish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//发布文章
				//判断标题是否为空
				if(PublishTitleFragment.title.length()==0){
					Toast.makeText(PublishActivity2.this, "标题不能为空", Toast.LENGTH_SHORT).show();
				}else if(TopicSimpleAdapter.topicIds.size()==0){
					Toast.makeText(PublishActivity2.this, "请选择话题(最多10个)", Toast.LENGTH_SHORT).show();
				}else if(PublishTitleFragment.title.length()<5){
					Toast.makeText(PublishActivity2.this, "标题不能少于5个字", Toast.LENGTH_SHORT).show();
				}else if(PublishTitleFragment.title.length()>1000){
					Toast.makeText(PublishActivity2.this, "标题不能超过1000字", Toast.LENGTH_SHORT).show();
				}else if(PublishContentFragment.content.length()>1000){
					Toast.makeText(PublishActivity2.this, "内容不能超过1000字", Toast.LENGTH_SHORT).show();
				}else{
					// With images, publishing waits until the upload chain finishes; otherwise it
					// posts at once.
					if(PublishContentFragment.list.size()!= 0){
						uploadAllPic();
					}else{
						publishArticle();
					}				
				}
			}
		});
	}

	public void Init() {
		FragmentPagerAdapter adapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
		ViewPager pager = (ViewPager) findViewById(R.id.booked_viewpager);
		// A limit of 2 with three pages keeps every tab's fragment attached while the user swipes
		// between them.
		pager.setOffscreenPageLimit(2);
		pager.setAdapter(adapter);
		TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}
	//上传（逐张上传，全部完成后再发布）
	public void upload(final int i) {
		RequestParams pa = new RequestParams();
		// Uses the path from the content list, and falls back to the same index in Bimp.drr if
		// that file is missing, so the two lists are expected to line up by index.
		File file = new File(PublishContentFragment.list.get(i));
		if(!file.exists()){
			file = new File(Bimp.drr.get(i));
		}				
		pa.addBodyParameter("avatar", file);
		 HttpUtils http = new HttpUtils();		
		 // The token comes from the "user_info" preferences, with an empty string when none is
		 // stored.
		 http.send(HttpRequest.HttpMethod.POST, UriString.getUploadAttach(getSharedPreferences("user_info", Activity.MODE_PRIVATE).getString("token", "")),
				 pa, new RequestCallBack<String>() {
		     
		            @Override
		            public void onStart() {
		            	
		            }
		     
		            @Override
		            //上传进度
		            public void onLoading(long total, long current, boolean isUploading) {
		            }
		     
		            @Override
		            //上传成功
		            public void onSuccess(ResponseInfo<String> responseInfo) {
		               String resalString = responseInfo.result;
		               try {
		            	JSONObject jsonObject = new JSONObject(resalString);
		            	attachBean= JsonUtils.parse(jsonObject.get("data").toString(), AttachBean.class);	
		            	attachId.add(attachBean.attach_id);
		            	// Only one request runs at a time, which keeps ids in image order: with 3
		            	// images, upload(0) leads to upload(1) and then upload(2); then 3 is not
		            	// below 3, so the dialog closes, ids are copied and the article is
		            	// published.
		            	if((i+1)<PublishContentFragment.list.size()){
		            	  upload(i+1);
						}else{
			               progress2.cancel();
			               attachIds=attachId.toArray(new String[attachId.size()]);
		            	   publishArticle();
						}
		            } catch (JSONException e) {
						e.printStackTrace();
						progress2.cancel();
					} catch (Exception e) {
						e.printStackTrace();
						progress2.cancel();
					}
		                        
		            }
		     
		            @Override
		            public void onFailure(HttpException error, String msg) {
		            	// The message numbers images from 1; the chain stops here, and the ids
		            	// gathered so far are dropped by the next uploadAllPic.
		            	Toast.makeText(PublishActivity2.this, "第"+(i+1)+"张图片上传失败！", Toast.LENGTH_LONG).show();
		            	progress2.cancel();
		            }
		        });
	}
	// 上传所有已选图片
	public void uploadAllPic() {
		attachId.clear();
		progress2 = CustomProgress.show(this, "正在上传图片...", false);
		upload(0);
	}

	// 发布
	public void publishArticle() {
		final CustomProgress progress = CustomProgress.show(this, "正在发布...", false);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.configDefaultHttpCacheExpiry(10 * 1000);
		RequestParams para = new RequestParams();
		para.addBodyParameter("question_content", PublishTitleFragment.title);
		para.addBodyParameter("question_detail", PublishContentFragment.content);
		// Topics go out as indexed form fields topics[0], topics[1] and so on, in adapter order.
		for (int i=0;i<TopicSimpleAdapter.topicIds.size();i++) {
		         para.addBodyParameter("topics["+i+"]", TopicSimpleAdapter.topicIds.get(i));
		}
		if(attachIds != null){
			for (int i=0;i<attachIds.length;i++) {
		         para.addBodyParameter("attach_ids["+i+"]", attachIds[i]);
			}
		}
		httpUtils.send(HttpRequest.HttpMethod.POST,  "https://www.publisher.example/sns/?/api/post/publish_question/&token=" + getSharedPreferences("user_info", Activity.MODE_PRIVATE).getString("token", ""), para, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				progress.cancel();
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				// Local files are deleted on any HTTP success, before the server status is
				// checked.
				FileUtils.deleteDir();
				String resultsString = arg0.result;	
				progress.cancel();
				try {
					JSONObject jsonObject = new JSONObject(resultsString);	
					// Status "100" means published; otherwise the server's msg is shown and the
					// screen stays open for another try.
					if("100".equals(jsonObject.get("status").toString())){
						Toast.makeText(PublishActivity2.this, "发布成功", Toast.LENGTH_SHORT).show();
					    finish();
					}else{
						Toast.makeText(PublishActivity2.this, jsonObject.get("msg").toString(), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					progress.cancel();
				}
			}			
		});
	}
	class TabPageIndicatorAdapter extends FragmentPagerAdapter {
		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo keeps any position inside the title array.
			return TITLE[position % TITLE.length];
		}
		@Override
		public int getCount() {
			return TITLE.length;
		}

		@Override
		public Fragment getItem(int position) {
			Bundle args = new Bundle();
			// The shared fragment and id fields are overwritten on every call, and each new page
			// fragment gets its own id under the key "arg".
			if (TITLE[position] == "标题") {
				fragment = new PublishTitleFragment();			
				id = "6";
			} else if (TITLE[position] == "描述") {
				fragment = new PublishContentFragment();	
				id = "4";
			} else if(TITLE[position]=="话题"){
				fragment = new PublishTopicFragment();
				id = "5";
			}
			args.putString("arg", id);
			fragment.setArguments(args);
			return fragment;
		}
	}
}
