/*
 * Shows a community page, report or other web page inside a WebView, with the address chosen from
 * whichever extra the launching intent carries. onCreate tests the extras in a fixed order and
 * builds the URL, often appending the login token from the "user_info" preferences. fillData then
 * configures and loads the WebView. Both the title bar's back control and the hardware back key
 * step back through page history before closing the screen. MyWebViewClient turns any link
 * containing "#somur_login" into a jump to LoginActivity.
 */
package com.garvatia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvatia.R;
import com.garvatia.bean.SheQuArticle;
import com.garvatia.view.CustomProgress;

/**
 * 社区查看文章
 */
public class SheQuArticleActivity extends BaseActivity {
	private WebView webview_gongce;
	private CustomProgress progress;
	private RelativeLayout back;
	private RelativeLayout rel_title_set;
	private TextView title;
	private String url;
	private String document_title;
	private RelativeLayout finish;

	// 点击share跳转到支付页面
	private RelativeLayout share;
	/**
	 * Read from the "pro_id" extra only in the info_link branch; in every other branch it stays
	 * null when handed to ChoosePaymodeActivity.
	 */
	private String product_id;
	/**
	 * Set only when a serializable "article" extra is present; its post_type decides between the
	 * question detail page and the article detail page.
	 */
	private SheQuArticle article;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oneyuanopentest_activity);
		title = (TextView) findViewById(R.id.title);
		finish = (RelativeLayout) findViewById(R.id.finish);
		webview_gongce = (WebView) findViewById(R.id.webview_gongce);
		rel_title_set = (RelativeLayout) findViewById(R.id.rel_title_set);
		back = (RelativeLayout) findViewById(R.id.back);
		share = (RelativeLayout) findViewById(R.id.share);
		// Only the first extra found in this chain is used, so an intent carrying both "question"
		// and "Url" loads the question page.
		if (getIntent().getSerializableExtra("article") != null) {
			article = (SheQuArticle) getIntent().getSerializableExtra("article");
			// A post_type other than "question" or "article" matches neither inner branch, so url
			// is left unset.
			if ("question".equals(article.post_type)) {
				title.setText("");
				// The token defaults to "", so with no saved login the URL simply ends in
				// "&token=".
				url = "https://www.genetest.example/sns/?/api/question_detail/"
						+ article.question_id + "&token="
						+ getSharedPreferences("user_info", MODE_PRIVATE).getString("token", "");
			} else if ("article".equals(article.post_type)) {
				title.setText("");
				// The share control is hidden for articles, while question pages keep the layout's
				// default visibility.
				share.setVisibility(View.GONE);
				url = "https://www.genetest.example/sns/?/api/article_detail/"
						+ article.article_id + "&token="
						+ getSharedPreferences("user_info", MODE_PRIVATE).getString("token", "");
			}
		} else if (getIntent().getStringExtra("question") != null) {
			title.setText("");
			url = "https://www.genetest.example/sns/?/api/question_detail/"
					+ getIntent().getStringExtra("question") + "&token="
					+ getSharedPreferences("user_info", MODE_PRIVATE).getString("token", "");
		} else if (getIntent().getStringExtra("article2") != null) {
			title.setText("");
			url = "https://www.genetest.example/sns/?/api/article_detail/"
					+ getIntent().getStringExtra("article2") + "&token="
					+ getSharedPreferences("user_info", MODE_PRIVATE).getString("token", "");
		} else if (getIntent().getStringExtra("Url") != null) {
			// The address is loaded exactly as given, with no token appended, and the finish
			// control is hidden.
			url = getIntent().getStringExtra("Url");
			finish.setVisibility(View.GONE);
		} else if (getIntent().getStringExtra("samplebind") != null) {
			title.setText("");
			share.setVisibility(View.GONE);
			finish.setVisibility(View.GONE);
			url = "https://www.genetest.example/index.php?c=samp&a=index&token="
					+ getSharedPreferences("user_info", MODE_PRIVATE).getString("token", "");
		} else if (getIntent().getStringExtra("message") != null) {
			// Only a non-empty saved token lets the page load; otherwise login opens, and the
			// return skips fillData and the listener setup.
			if (getSharedPreferences("user_info", MODE_PRIVATE).getString("token", "") != null
					&& !"".equals(getSharedPreferences("user_info", MODE_PRIVATE).getString("token", ""))) {
				title.setText("");
				url = "https://www.genetest.example/sns/?/api/post/notifications/&token="
						+ getSharedPreferences("user_info", MODE_PRIVATE).getString("token", "");
			} else {
				startActivity(new Intent(this, LoginActivity.class));
				finish();
				return;
			}
		} else if (getIntent().getStringExtra("myreport") != null) {
			title.setText("我的报告");
			url = "https://www.genetest.example/index.php?c=wx&a=result&token="
					+ getSharedPreferences("user_info", MODE_PRIVATE).getString("token", "");
		} else if (getIntent().getStringExtra("info_link") != null) {
			url = getIntent().getStringExtra("info_link");
			finish.setVisibility(View.GONE);
			share.setVisibility(View.VISIBLE);
			// This is the only branch that shows share and sets product_id, so the share click can
			// pass the product on to payment.
			product_id = getIntent().getStringExtra("pro_id");
		} else if (getIntent().getStringExtra("url") != null) {
			// Only the presence of the "url" extra matters; its value is ignored and a fixed page
			// is loaded.
			url = "http://www.genetest.example/index.php?c=apply&a=betal";

		} else if (getIntent().getStringExtra("urlbanner") != null) {
			title.setText("");
			url = getIntent().getStringExtra("urlbanner");

		} else if (getIntent().getStringExtra("link") != null) {
			if (getSharedPreferences("user_info", MODE_PRIVATE).getString("token", "") != null
					&& !"".equals(getSharedPreferences("user_info", MODE_PRIVATE).getString("token", ""))) {
				title.setText("");
				url = getIntent().getStringExtra("link");
			} else {
				startActivity(new Intent(this, LoginActivity.class));
				finish();
				return;
			}

		} else if (getIntent().getStringExtra("shili") != null) {
			title.setText("示例报告");
			share.setVisibility(View.GONE);
			finish.setVisibility(View.GONE);

			// A "shili" value of "jiujing" picks one example report and any other value picks the
			// other; the two URLs differ only in gene_id.
			if ("jiujing".equals(getIntent().getStringExtra("shili"))) {
				url = "http://www.genetest.example/index.php?c=open&a=result_egg&member_id=11468&gene_id=1012";
			} else {
				url = "http://www.genetest.example/index.php?c=open&a=result_egg&member_id=11468&gene_id=1002";
			}
		}
		// url must already be decided here, because fillData loads it straight away.
		fillData();
		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SheQuArticleActivity.this.startActivity(new Intent(
						SheQuArticleActivity.this,
						ChoosePaymodeActivity.class).putExtra("pro_id",
						product_id));
				// Closing this screen after launching payment means pressing back from payment
				// does not come back here.
				SheQuArticleActivity.this.finish();
			}
		});
		finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SheQuArticleActivity.this.finish();
			}
		});

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Steps back while the WebView has history and closes the screen only from the
				// first page.
				if (webview_gongce.canGoBack()) {
					webview_gongce.goBack();
				}else{
					SheQuArticleActivity.this.finish();
				}
			}
		});
	}

	/**
	 * Shows a loading dialog, enables JavaScript, tags the user agent, turns off caching and loads
	 * url; the chrome client keeps the WebView hidden until a load reaches 100 and then dismisses
	 * the dialog.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void fillData() {
		progress = CustomProgress.show(this, "正在努力加载...", true);
		webview_gongce.getSettings().setJavaScriptEnabled(true);
		webview_gongce.getSettings().setBlockNetworkImage(false);
		// 获取系统user-agent,为末尾追加somurapp
		String ua = webview_gongce.getSettings().getUserAgentString();
		// No separator is added, so an agent ending in "Safari/537.36" becomes
		// "Safari/537.36SomurApp".
		webview_gongce.getSettings().setUserAgentString(ua + "SomurApp");
		// LOAD_NO_CACHE makes every load fetch from the network rather than reuse cached pages.
		webview_gongce.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview_gongce.loadUrl(url);
		webview_gongce.setWebViewClient(new MyWebViewClient());
		webview_gongce.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Any progress value below 100 hides the view, so each navigation inside the page
				// blanks it again until that load completes.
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
	 * Consumes the back key while page history exists; otherwise the default handling runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webview_gongce.canGoBack()) {
			webview_gongce.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * A URL containing "#somur_login" anywhere opens LoginActivity and closes this screen;
	 * returning true keeps the WebView from loading it, and every other URL gets the default
	 * handling.
	 */
	public class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url != null && url.contains("#somur_login")) {
				startActivity(new Intent(SheQuArticleActivity.this, LoginActivity.class));
				finish();
				return true;
			} else {
				return super.shouldOverrideUrlLoading(view, url);
			}
		}

		/**
		 * The loading dialog is dismissed by the chrome client's progress callback, not here.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
		}
	}

}
