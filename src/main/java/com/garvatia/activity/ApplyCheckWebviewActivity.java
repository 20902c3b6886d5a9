/*
 * Shows the product page in a WebView and intercepts its links to move into the native flow. In
 * parallel, onCreate fetches the item info over HTTP and stores its price, name and introduction
 * in proBundle. A buy link then opens either LoginActivity or FillMessageActivity with that
 * bundle, depending on a stored preference. Other recognized links open this screen again or
 * SampleStatusActivity.
 */
package com.garvatia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvatia.R;
import com.garvatia.bean.ProductInfoBean;
import com.garvatia.utils.JsonUtils;
import com.garvatia.view.CustomProgress;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyCheckWebviewActivity extends BaseActivity {
	private WebView webview_project;
	private String proPrvice,proName,proIntroduce;
	private Bundle proBundle = new Bundle();
	private ProductInfoBean productInfo = new ProductInfoBean();
	private String apply_id;//订单ID	
	private String apply_sn;//订单编号
	private RelativeLayout back;
	private RelativeLayout rel_unname;
	private TextView tv_bind;//登录按钮
	private CustomProgress progress;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.applycheckwebview_activity);
		back=(RelativeLayout)findViewById(R.id.back);
		rel_unname = (RelativeLayout)findViewById(R.id.rel_unname);
		tv_bind = (TextView)findViewById(R.id.tv_bind);
		webview_project=(WebView)findViewById(R.id.webview_project);
		// Both requests run at the same time and the fetch has no progress UI. proBundle may
		// therefore still be empty when the user reaches a buy link.
		getProductInfo();
		fillData();
		tv_bind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ApplyCheckWebviewActivity.this,LoginActivity.class));
			}
		});
		//返回
		back.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	@SuppressLint("SetJavaScriptEnabled")
	public void fillData(){
		// The dialog stays up until the page reports 100% progress; the chrome client below
		// cancels it.
		progress = CustomProgress.show(ApplyCheckWebviewActivity.this, "正在努力加载...",true);
		webview_project.getSettings().setJavaScriptEnabled(true);
		webview_project.getSettings().setBlockNetworkImage(false);
		webview_project.setWebViewClient(new MyWebViewClient());
		webview_project.loadUrl("http://api.genekit.example/index.php?c=shop&a=itemhtml");
		// The WebView is hidden while the page is loading and shown only at 100%. Each new page
		// load hides it again until that page completes.
		webview_project.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if(newProgress==100){
					webview_project.setVisibility(View.VISIBLE);
					 progress.cancel();
				}else {
                     webview_project.setVisibility(View.GONE);
                }
			}
		});
	}
	/**
	 * 获取商品信息
	 */
	public void getProductInfo(){
		HttpUtils httpUtils= new HttpUtils();
		RequestParams params = new RequestParams();
		httpUtils.configCurrentHttpCacheExpiry(10000);//10秒
		// A failed request only shows a toast. A status other than "100" or bad JSON leaves
		// proBundle unchanged without telling the user.
		httpUtils.send(HttpRequest.HttpMethod.GET,"http://api.genekit.example/index.php?c=shop&a=iteminfo", params,new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(ApplyCheckWebviewActivity.this, "网络不稳定，请检查您的网络", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String regisString = arg0.result;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(regisString);
					if(jsonObject.get("status").toString().equals("100")){
						productInfo = JsonUtils.parse(jsonObject.get("data").toString(), ProductInfoBean.class);
                        proPrvice = productInfo.price;
						proName = productInfo.item_name;
						proIntroduce = productInfo.introduce;
                        proBundle.putString("proprvice", proPrvice);
                        proBundle.putString("proname", proName);
                        proBundle.putString("prointroduce", proIntroduce);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Routes in-page links by substring match on the URL; each URL is checked against the buy
	 * pattern first.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private class MyWebViewClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true stops the WebView from loading the buy URL itself; only the native
			// screen opens.
			if(url != null &&  url.contains("http://api.genekit.example/buy")){
				// If the "setting" preference stores "true" under "unknow", the login screen opens
				// instead of the order form. A missing value defaults to "" and leads to the form.
				String flagString = getSharedPreferences("setting", MODE_PRIVATE).getString("unknow", "");
				if(flagString.equals("true")){
					startActivity(new Intent(ApplyCheckWebviewActivity.this,LoginActivity.class));
				} else {
					Intent intent = new Intent(ApplyCheckWebviewActivity.this,FillMessageActivity.class);
					intent.putExtras(proBundle);
					startActivity(intent);
				}
				return true;
			} else if(url != null && url.contains("goumaijiance")){
				// Starts a new instance of this same activity on top of the current one.
				Intent intent = new Intent(ApplyCheckWebviewActivity.this,ApplyCheckWebviewActivity.class);
				startActivity(intent);
			} else if(url != null && url.contains("yangbenzhuangtai")){
				Intent intent = new Intent(ApplyCheckWebviewActivity.this,SampleStatusActivity.class);
				startActivity(intent);
			}
				return super.shouldOverrideUrlLoading(view, url);

		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			// Enables JavaScript again on the settings of every page that finishes loading.
			WebSettings settings = view.getSettings();
			settings.setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
		}
	}
}
