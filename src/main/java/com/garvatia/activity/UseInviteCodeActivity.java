/*
 * Shows a remote web page in an embedded WebView behind a progress dialog, with a back control
 * that closes the screen. fillData opens the dialog, configures the WebView, starts the load and
 * installs a progress listener that keeps the WebView hidden until loading reports 100.
 */
package com.garvatia.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.garvatia.R;
import com.garvatia.view.CustomProgress;

public class UseInviteCodeActivity extends BaseActivity {

	private WebView webview_gongce;
	private RelativeLayout back;
	/**
	 * Cancelled only from the progress callback, so the dialog stays up until a load reports
	 * completion.
	 */
	private CustomProgress progress;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.useinvitecode_activity);
		back = (RelativeLayout) findViewById(R.id.back);
		webview_gongce = (WebView) findViewById(R.id.webview_gongce);
		fillData();
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		
	}
	@SuppressLint("SetJavaScriptEnabled")
	public void fillData() {
		progress = CustomProgress.show(UseInviteCodeActivity.this, "正在努力加载...",
				true);
		WebSettings ws = webview_gongce.getSettings();

		ws.setJavaScriptEnabled(true);// 设置JS
		ws.setBlockNetworkImage(false);
		String ua = ws.getUserAgentString(); // get the default user agent
		ws.setUserAgentString(ua + "PortalApp"); // append my own user agent string
		webview_gongce.loadUrl("http://www.ticketportal.example/index.php?c=apply&a=ticket");
		webview_gongce.setWebViewClient(new MyWebViewClient());
		webview_gongce.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Any progress below 100 hides the WebView, so a later navigation also stays
				// hidden until it has fully loaded.
				if (newProgress == 100) {
					webview_gongce.setVisibility(View.VISIBLE);
					progress.cancel();
				} else {
					webview_gongce.setVisibility(View.GONE);

				}

			};

		});
	}
	/**
	 * An empty subclass; setting any WebViewClient keeps links clicked in the page loading inside
	 * this WebView.
	 */
	public class MyWebViewClient extends WebViewClient {
	}
}
