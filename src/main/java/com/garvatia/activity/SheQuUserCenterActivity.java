/*
 * Shows a community user's page in a WebView, using the "userid" extra and the saved login token
 * to build the address. Page history, the back keys and "#somur_login" links are handled just as
 * on the article screen.
 */
package com.garvatia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvatia.R;
import com.garvatia.view.CustomProgress;

/**
 * 社区登录进入登录用户
 */

public class SheQuUserCenterActivity extends BaseActivity {

	private WebView webview_gongce;
	private CustomProgress progress;
	private TextView title;
	private RelativeLayout finish;
	private String url;
	private RelativeLayout back;
	/**
	 * Taken from the "userid" extra and placed directly into the people URL path.
	 */
	private String userid;
	private String userName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oneyuanopentest_activity);
		title = (TextView) findViewById(R.id.title);
		userid = getIntent().getExtras().getString("userid");
		userName = getIntent().getExtras().getString("username");
		// The title is hidden, so the bar shows only the back and finish controls.
		title.setVisibility(View.GONE);
		finish = (RelativeLayout) findViewById(R.id.finish);
		webview_gongce = (WebView) findViewById(R.id.webview_gongce);
		back = (RelativeLayout) findViewById(R.id.back);
		// Called only after webview_gongce is looked up, because fillData works on it directly.
		fillData();
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (webview_gongce.canGoBack()) {
					webview_gongce.goBack();
				} else {
					SheQuUserCenterActivity.this.finish();
				}
			}
		});
		finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SheQuUserCenterActivity.this.finish();
			}
		});
	}

	/**
	 * Unlike the article screen, this sets no cache mode, so WebView's default caching applies; a
	 * missing token still yields a URL ending in "&token=".
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void fillData() {
		progress = CustomProgress.show(this, "正在努力加载...", true);
		webview_gongce.getSettings().setJavaScriptEnabled(true);
		webview_gongce.getSettings().setBlockNetworkImage(false);
		// 获取系统user-agent,为末尾追加somurapp
		String ua = webview_gongce.getSettings().getUserAgentString();
		webview_gongce.getSettings().setUserAgentString(ua + "SomurApp");
		webview_gongce
				.loadUrl("https://www.genetest.example/sns/?/api/people/"
						+ userid
						+ "&token="
						+ getSharedPreferences("user_info", MODE_PRIVATE)
								.getString("token", ""));
		webview_gongce.setWebViewClient(new MyWebViewClient());
		webview_gongce.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress below 100 hides the WebView; at 100 it is shown and the dialog
				// cancelled.
				if (newProgress == 100) {
					webview_gongce.setVisibility(View.VISIBLE);
					progress.cancel();
				} else {
					webview_gongce.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Steps back through page history before letting the back key close the screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webview_gongce.canGoBack()) {
			webview_gongce.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true stops the WebView loading the login marker URL after handing off to
			// LoginActivity.
			if (url != null && url.contains("#somur_login")) {
				startActivity(new Intent(SheQuUserCenterActivity.this, LoginActivity.class));
				finish();
				return true;
			} else {
				return super.shouldOverrideUrlLoading(view, url);
			}
		}
	}
}
