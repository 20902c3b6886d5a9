/*
 * Shows one article in a WebView and lets the reader comment on it, collect or uncollect it, and
 * share it. onCreate reads the article id, title, brief and link from the launching intent's
 * extras, binds the views and share handlers, loads the article page and starts two POST requests.
 * One request sets the collect icon and the other fills the comment and favorite count badges. A
 * collect click posts a request whose reply updates the icon, then sends a message through
 * dataChangeHandler that repeats the count request so the badges follow the change. Each server
 * reply is JSON whose status must read "100" before its data object is parsed.
 */
package com.garvatia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvatia.R;
import com.garvatia.bean.ArticleCollectAndPinglunBean;
import com.garvatia.bean.ArticleDetailBean;
import com.garvatia.bean.ArticleIsFaverite;
import com.garvatia.net.UriString;
import com.garvatia.utils.GestureDetectorUtil;
import com.garvatia.utils.JsonUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleDetail extends BaseActivity {
	private RelativeLayout back;
	/**
	 * Kept whole so the comment screen receives the same extras this screen was opened with.
	 */
	private Bundle bundle;
	/**
	 * Article id from the extras, used for the page URL and all three server requests;
	 * Bundle.getInt yields 0 when the extra is absent.
	 */
	private int intentid;
	private String intenttitle;
	private TextView tv_share;
	private WebView webview;
	private String html;
	private RelativeLayout rel_fanhui;
	private RelativeLayout rel_pl;
	private RelativeLayout rel_collect;
	private RelativeLayout rel_share;
	private TextView tv_pinglun;
	private TextView tv_collect;
	private Intent intentDataChange;
	private TextView articledetail_fanhui;
	private TextView articledetail_pinglun;
	private TextView pl_count;
	private TextView collect_count;
	private TextView tv_write;
	private String intentcount;
	/**
	 * Collect state from the latest reply; its type "1" selects the collected icon.
	 */
	private ArticleIsFaverite faveriteBean;
	private String article_brief;
	private String header_urlString;
	private String intenthref;
	private boolean is_show;
	private UMSocialService mController;
	private Handler dataChangeHandler;
	private ArticleDetailBean articleDetail = new ArticleDetailBean();
	/**
	 * Latest counts from getCounts, replaced on every successful reply.
	 */
	private ArticleCollectAndPinglunBean bean = new ArticleCollectAndPinglunBean();
	private final Handler handler = new Handler();
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article);
		bundle = this.getIntent().getExtras();
		intentid = bundle.getInt("id");
		intenttitle = bundle.getString("title");
		intentcount = bundle.getString("plcount");
		article_brief = bundle.getString("article_brief");
		header_urlString = bundle.getString("header_urlString");
		intenthref = bundle.getString("href");
		initView();
		initUM();
		// The suffix is added before loadUrl so the first page request already carries it.
		String ua = webview.getSettings().getUserAgentString();
		webview.getSettings().setUserAgentString(ua + "SomurApp");
		webview.loadUrl(UriString.getArticleDetail(intentid));
		getCounts(intentid);
		myClick();
		// Reloads the comment and favorite counts after a collect toggle
		dataChangeHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				// In this class only doCollect sends a message, always with what set to 1.
				if (msg.what == 1) {
					getCounts(intentid);
				}
			};
		};
	}

	private void myClick() {
		rel_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mController.openShare(ArticleDetail.this, false);
			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		rel_fanhui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		rel_pl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Users without an account are sent to the login screen first
				String string = getSharedPreferences("setting", MODE_PRIVATE)
						.getString("unknow", "");
				// The "unknow" setting is compared as text, so any other value, including the
				// empty default, reaches the comment screen.
				if (string.equals("true")) {
					startActivity(new Intent(ArticleDetail.this,
							LoginActivity.class));
				} else {
					// Passes the original extras on, so the comment screen gets the same article
					// id and title.
					startActivity(new Intent(ArticleDetail.this,
							ArticlePl.class).putExtras(bundle));
				}
			}
		});

		rel_collect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String string = getSharedPreferences("setting", MODE_PRIVATE)
						.getString("unknow", "");
				// Same "unknow" check as the comment button; only the other branch reaches the
				// collect request.
				if (string.equals("true")) {
					startActivity(new Intent(ArticleDetail.this,
							LoginActivity.class));
				} else {
					doCollect(intentid);
				}
			}
		});
	}

	@SuppressLint("NewApi")
	private void initView() {
		back = (RelativeLayout) findViewById(R.id.back);
		rel_fanhui = (RelativeLayout) findViewById(R.id.rel_fanhui);
		rel_pl = (RelativeLayout) findViewById(R.id.rel_pl);
		rel_share = (RelativeLayout) findViewById(R.id.rel_share);
		rel_collect = (RelativeLayout) findViewById(R.id.rel_collect);
		pl_count = (TextView) findViewById(R.id.pl_count);
		collect_count = (TextView) findViewById(R.id.collect_count);
		tv_collect = (TextView) findViewById(R.id.tv_collect);
		// Runs after tv_collect is bound because the reply sets its background; the request is
		// asynchronous, so the icon changes later.
		isFaverite(intentid);
		webview = (WebView) findViewById(R.id.webview);
		webview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the WebView keep its own scrolling and link handling while
				// the shared gesture detector also sees every event.
				GestureDetectorUtil.gestureDetector.onTouchEvent(event);
				return false;
			}
		});
	}

	private void initUM() {
		mController = UMServiceFactory
				.getUMSocialService("com.umeng.share");
		// Share text is the article brief and the image is a bundled bitmap; the link and title
		// are set per handler in the add methods.
		mController.setShareContent(article_brief);
		mController.setShareMedia(new UMImage(ArticleDetail.this,
				BitmapFactory.decodeResource(getResources(),
						R.drawable.alogo_share)));
		// The share panel lists only the two WEIXIN targets; the QQ, QZone and Sina handlers are
		// still registered below.
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE);
		addWX();
		addQQ();
		addSina();
	}

	private void addSina() {
		SinaSsoHandler sinaSsoHandler = new SinaSsoHandler();
		mController.getConfig().setSsoHandler(sinaSsoHandler);
		sinaSsoHandler.setTargetUrl(intenthref);

	}

	private void addQQ() {
		String appId1 = "YOUR_QQ_APP_ID";
		String appKey1 = "YOUR_QQ_APP_KEY";
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, appId1,
				appKey1);
		qZoneSsoHandler.addToSocialSDK();
		// QQ and QZone use the same id and key, but only the QQ handler is given the link and
		// title.
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, appId1, appKey1);
		qqSsoHandler.addToSocialSDK();
		qqSsoHandler.setTargetUrl(intenthref);
		qqSsoHandler.setTitle(intenttitle);
	}

	private void addWX() {
		String appId = "YOUR_WEIXIN_APP_ID";
		String appSecret = "YOUR_WEIXIN_APP_SECRET";
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(this, appId, appSecret);
		wxHandler.addToSocialSDK();
		wxHandler.setTargetUrl(intenthref);
		wxHandler.setTitle(intenttitle);
		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(this, appId, appSecret);
		// A second handler with setToCircle(true) serves the circle target and is given the same
		// link and title as the first.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		wxCircleHandler.setTargetUrl(intenthref);
		wxCircleHandler.setTitle(intenttitle);
	}

	/**
	 * Posts the stored token to the article's collection URL; the reply's type picks the icon and
	 * toast, then a what-1 message reloads the counts. A missing token is sent as an empty string.
	 */
	public void doCollect(int article_id) {
		HttpUtils utils = new HttpUtils();
		// Sets the default cache expiry of this HttpUtils instance to 10000 ms.
		utils.configDefaultHttpCacheExpiry(10000);
		RequestParams params = new RequestParams();
		String token = getSharedPreferences("user_info", MODE_PRIVATE)
				.getString("token", "");
		params.addBodyParameter("token", token);
		utils.send(HttpRequest.HttpMethod.POST,
				UriString.getArticleCollection(article_id), params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(ArticleDetail.this, "网络不稳定，请检查您的网络",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						String responseString = result.result;
						try {
							JSONObject jsonObject = new JSONObject(
									responseString);
							// Status is compared after toString, so a JSON number 100 and the
							// string "100" both match.
							if (jsonObject.get("status").toString()
									.equals("100")) {
								String data = jsonObject.get("data").toString();
								faveriteBean = JsonUtils.parse(data,
										ArticleIsFaverite.class);
								if (faveriteBean.type.equals("1")) {
									tv_collect
											.setBackgroundDrawable(getResources()
													.getDrawable(
															R.drawable.share_success));
									Toast.makeText(ArticleDetail.this, "收藏成功！",
											Toast.LENGTH_SHORT).show();
								} else {
									tv_collect
											.setBackgroundDrawable(getResources()
													.getDrawable(
															R.drawable.dshare));
									Toast.makeText(ArticleDetail.this,
											"取消收藏成功！", Toast.LENGTH_SHORT)
											.show();
								}
								// Counts are reloaded through the handler; it is assigned at the
								// end of onCreate, which has returned before any click can lead
								// here.
								Message msg = Message.obtain();
								msg.what = 1;
								dataChangeHandler.sendMessage(msg);
							} else {
								// Any other status shows the server's msg field as a long toast
								// and leaves the icon unchanged.
								Toast.makeText(ArticleDetail.this,
										jsonObject.get("msg").toString(),
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	/**
	 * Same request pattern as doCollect against the is-collection URL, but it only sets the icon:
	 * no toast on success, and replies with another status are ignored.
	 */
	public void isFaverite(int article_id) {
		HttpUtils utils = new HttpUtils();
		utils.configDefaultHttpCacheExpiry(10000);
		RequestParams params = new RequestParams();
		String token = getSharedPreferences("user_info", MODE_PRIVATE)
				.getString("token", "");
		params.addBodyParameter("token", token);
		utils.send(HttpRequest.HttpMethod.POST,
				UriString.getArticleIsCollection(article_id), params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(ArticleDetail.this, "网络不稳定，请检查您的网络",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						String responseString = result.result;
						try {
							JSONObject jsonObject = new JSONObject(
									responseString);
							if (jsonObject.get("status").toString()
									.equals("100")) {
								String data = jsonObject.get("data").toString();
								faveriteBean = JsonUtils.parse(data,
										ArticleIsFaverite.class);
								if (faveriteBean.type.equals("1")) {
									tv_collect
											.setBackgroundDrawable(getResources()
													.getDrawable(
															R.drawable.share_success));
								} else {
									tv_collect
											.setBackgroundDrawable(getResources()
													.getDrawable(
															R.drawable.share));
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	/**
	 * Posts with no parameters to the count URL and maps comment_count and favorite_count onto the
	 * two badges.
	 */
	public void getCounts(int id) {
		HttpUtils utils = new HttpUtils();
		utils.configDefaultHttpCacheExpiry(10000);
		utils.send(HttpRequest.HttpMethod.POST, UriString.getArticleCount(id),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(ArticleDetail.this, "网络不稳定，请检查您的网络",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						String responseString = result.result;
						try {
							JSONObject jsonObject = new JSONObject(
									responseString);
							if (jsonObject.get("status").toString()
									.equals("100")) {
								String data = jsonObject.get("data").toString();
								bean = JsonUtils.parse(data,
										ArticleCollectAndPinglunBean.class);
								// This first pass hides a badge for "0" or shows the raw text; the
								// numeric pass below then sets the final text and visibility.
								if("0".equals(bean.comment_count)){
									pl_count.setVisibility(View.GONE);
								}else{
									pl_count.setText(bean.comment_count);
								}
								if("0".equals(bean.favorite_count)){
									collect_count.setVisibility(View.GONE);
								}else{
									collect_count.setText(bean.favorite_count);
								}
								
								// Example: "42" shows 42; "150" gets text 150 in the first pass,
								// then "···" here; "0" stays hidden. The VISIBLE call matters
								// because an earlier reply may have hidden the badge.
								if(Integer.parseInt(bean.comment_count)>0 && Integer.parseInt(bean.comment_count)<100){
									pl_count.setText(Integer.parseInt(bean.comment_count)+"");
									pl_count.setVisibility(View.VISIBLE);
								}else if(Integer.parseInt(bean.comment_count)>=100){
									pl_count.setVisibility(View.VISIBLE);
									pl_count.setText("···");
								}else{
									pl_count.setVisibility(View.GONE);
								}
								

								// Same ranges for the favorite badge, e.g. a count going from 0 to
								// 1 after a collect makes a hidden badge visible again with 1.
								if(Integer.parseInt(bean.favorite_count)>0 && Integer.parseInt(bean.favorite_count)<100){
									collect_count.setText(Integer.parseInt(bean.favorite_count)+"");
									collect_count.setVisibility(View.VISIBLE);
								}else if(Integer.parseInt(bean.favorite_count)>=100){
									collect_count.setVisibility(View.VISIBLE);
									collect_count.setText("···");
								}else{
									collect_count.setVisibility(View.GONE);
								}

							} else {
								Toast.makeText(ArticleDetail.this,
										jsonObject.get("msg").toString(),
										Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							// Malformed JSON is only logged, so the badges keep whatever the
							// previous reply set.
							e.printStackTrace();
						}
					}
				});

	}

}
