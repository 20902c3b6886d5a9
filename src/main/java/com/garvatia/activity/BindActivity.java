/*
 * Opens the bind web page, built by UriString.getBind from the stored token, in a
 * JavaScript-enabled WebView. A progress dialog is shown until the page reports 100% load, and the
 * WebView stays hidden until then. Touches on the WebView are also passed to the shared gesture
 * detector.
 */
package com.garvatia.activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.garvatia.R;
import com.garvatia.net.UriString;
import com.garvatia.utils.GestureDetectorUtil;
import com.garvatia.view.CustomProgress;

//加载绑定网页
@SuppressLint("SetJavaScriptEnabled")
public class BindActivity extends BaseActivity {
	private WebView webview_bind;
	private CustomProgress progress;
	private RelativeLayout back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_activity);
		webview_bind = (WebView) findViewById(R.id.webview_bind);
		webview_bind.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				GestureDetectorUtil.gestureDetector.onTouchEvent(event);
				// Returning false leaves the touch for the WebView to handle as well, so scrolling
				// and taps on the page still work.
				return false;
			}
		});
		back = (RelativeLayout) findViewById(R.id.back);
		fillData();
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BindActivity.this.finish();
			}
		});
	}

	public void fillData() {
		progress = CustomProgress.show(BindActivity.this, "正在努力加载...", true);
		WebSettings webSettings = webview_bind.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webview_bind.getSettings().setBlockNetworkImage(false);
		// 加载需要显示的网页
		SharedPreferences tokens = getSharedPreferences("user_info", MODE_PRIVATE);
		String token_get = tokens.getString("token", "");
		webview_bind.loadUrl(UriString.getBind(token_get));
		//监听网站加载进度
		webview_bind.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress arrives in steps; only the final 100 reveals the page and closes the
				// dialog, while every lower value keeps the view GONE so a half-loaded page is
				// never shown.
				if (newProgress == 100) {
					webview_bind.setVisibility(View.VISIBLE);
					progress.cancel();
				} else {
					webview_bind.setVisibility(View.GONE);
				}
			}
		});
	}

}
