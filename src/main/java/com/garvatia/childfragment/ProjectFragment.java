/*
 * Shows a project introduction page in a WebView. The URL comes from
 * UriString.getProjectThirdDetail with the host activity's "gene_id" intent extra, so the fragment
 * relies on being attached to an activity started with that extra. JavaScript is enabled, and a
 * plain WebViewClient keeps link loads inside this view instead of passing them to a browser.
 */
package com.garvatia.childfragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garvatia.R;
import com.garvatia.fragment.BaseFragment;
import com.garvatia.net.UriString;

/**
 * 关于项目：网页显示项目介绍，gene_id 取自宿主 ProjectDetail 的 intent
 */
public class ProjectFragment extends BaseFragment {
	private WebView webview;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.project_fragment, container, false);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		webview = (WebView) view.findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient());
		// The page loads in onViewCreated, so every recreation of the view fetches it again.
		webview.loadUrl(UriString.getProjectThirdDetail(getActivity().getIntent()
				.getStringExtra("gene_id")));
	}
}
