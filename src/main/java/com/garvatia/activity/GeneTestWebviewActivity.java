/*
 * Shows one gene test report as a web page: it reads the Gene passed under genetest by
 * GeneTestDetailsActivity, puts its testing_name in the title and loads its url in a WebView with
 * JavaScript enabled.
 */
package com.garvatia.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvatia.R;
import com.garvatia.bean.Gene;

/**
 * 基因检测详情：网页显示所选检测
 */
public class GeneTestWebviewActivity extends BaseActivity {

	private RelativeLayout back;
	private TextView title;
	private WebView webview;
	private Gene gene;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.genetestwebview_activity);
		back = (RelativeLayout) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		webview = (WebView) findViewById(R.id.webview);

		gene = (Gene) getIntent().getSerializableExtra("genetest");
		title.setText(gene.testing_name);
		webview.getSettings().setJavaScriptEnabled(true);
		// A WebViewClient keeps links opened from the page inside this WebView instead of handing
		// them to another app.
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(gene.url);

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
