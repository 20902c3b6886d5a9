/*
 * Opens the page named by the "url" extra inside an embedded WebView while a progress dialog
 * covers the load. The dialog is shown before the first load and on every in-page link, and is
 * closed when progress reaches 100 or a load error is reported. The back key steps back through
 * the WebView history before finishing. Download links are handed to an external viewer.
 */
package com.valvavia.cyvelix;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.cyvelix.utils.ResourceIDFinder;
import com.cyvelix.utils.Utils;
import com.cyvelix.view.ProgressDialogView;

public class LinkUrlActivity extends Activity implements OnClickListener {
	private static final String LAYOUT_NAME = "activity_link_url";
	private ImageView imgBack;
	private WebView webview;
	private ProgressDialogView dialog;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ResourceIDFinder.init(this);
		int layoutId = ResourceIDFinder.getResLayoutID(LAYOUT_NAME);
		if (layoutId > 0) {
			setContentView(layoutId);
			url = getIntent().getStringExtra("url");
			// The dialog is created and shown before initWidgets starts the load, so it covers the
			// first page.
			dialog = new ProgressDialogView(this);
			showDialog();
			initWidgets();
		} else {
			Toast.makeText(this, "名为：" + LAYOUT_NAME + "的布局文件不存在!\n亲检查您的代码",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Repeat calls do nothing while the dialog is already visible, so each navigation shows at
	 * most one dialog.
	 */
	private void showDialog() {
		if (dialog == null) {
			dialog = new ProgressDialogView(this);
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	private void closeDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Binds the back button, then the WebView. If either id resolves to 0, a toast names it and
	 * the URL is never loaded.
	 */
	private void initWidgets() {
		int backId = ResourceIDFinder.getResIdID("return_img");
		if (backId == 0) {
			Utils.showIDToast(this, LAYOUT_NAME, "return_img", "ImageView");
		} else {
			imgBack = (ImageView) findViewById(backId);
			imgBack.setOnClickListener(this);
			int webviewId = ResourceIDFinder.getResIdID("webview");
			if (webviewId == 0) {
				Utils.showIDToast(this, LAYOUT_NAME, "webview", "WebView");
			} else {
				webview = (WebView) findViewById(webviewId);
				webview.setHorizontalScrollBarEnabled(false);
				webview.setVerticalScrollBarEnabled(false);
				WebSettings webSettings = webview.getSettings();
				webSettings.setBuiltInZoomControls(false);
				// DOM storage, database and app cache are enabled for pages that rely on
				// client-side storage.
				webSettings.setDomStorageEnabled(true);
				webSettings.setDatabaseEnabled(true);
				webSettings.setAppCacheEnabled(true);
				webSettings.setLoadsImagesAutomatically(true);
				webSettings.setPluginState(PluginState.ON);
				webview.setWebViewClient(new MyWebViewClient());
				webview.setWebChromeClient(new MyWebChromeClient());
				webview.setDownloadListener(new MyWebViewDownLoadListener());
				webview.loadUrl(url);
			}
		}

	}

	/**
	 * Downloads are handed to whatever app handles ACTION_VIEW for the URL. If no app handles it,
	 * the download is ignored.
	 */
	private class MyWebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
			}
		}
	}

	private class MyWebViewClient extends WebViewClient {
		/**
		 * Returning true stops the WebView from handling the URL itself. Loading it here keeps
		 * navigation inside this view and shows the dialog again.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			showDialog();
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// A failed load would never reach 100 progress, so the dialog is closed here instead.
			closeDialog();
		}

	}

	private class MyWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// Intermediate progress values leave the dialog open. Only a finished load closes it.
			if (newProgress == 100) {
				closeDialog();
			}
		}
	}

	@Override
	public void onClick(View view) {
		if (view == imgBack) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With no WebView bound or no history left, the activity finishes and the key is
			// consumed. Otherwise the WebView goes back one page.
			if (webview == null || !webview.canGoBack()) {
				finish();
				return true;
			} else {
				webview.goBack();
			}
		}
		// Keys other than back are reported as not handled.
		return false;
	}

}
