/*
 * Shows a test result page in a WebView and lets the user share it to WeChat. onViewCreated reads
 * the share link, content, title, picture and button text, plus gene_id, from the host activity's
 * intent. It loads the result URL built from gene_id and the stored login token, then calls initUM
 * to configure the Umeng share service. The button's click opens the share panel. initUM must run
 * before any click because it is what assigns mController.
 */
package com.garvatia.childfragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.garvatia.R;
import com.garvatia.fragment.BaseFragment;
import com.garvatia.net.UriString;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;

/**
 * 检测结果：网页显示本项目的检测结果，下方按钮分享结果；gene_id 和 share_* 取自宿主 ProjectDetail 的 intent
 */
public class ResultFragment extends BaseFragment {
	private WebView webview;
	private TextView share_button;
	private UMSocialService mController;
	/**
	 * Copied from the host intent each time the view is created and then used only by initUM.
	 */
	private String share_link, share_content, share_title, share_pic;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.result_fragment, container, false);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Intent intent = getActivity().getIntent();
		share_link = intent.getStringExtra("share_link");
		share_content = intent.getStringExtra("share_content");
		share_title = intent.getStringExtra("share_title");
		share_pic = intent.getStringExtra("share_pic");

		webview = (WebView) view.findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient());
		// The token comes from the "user_info" preferences and is an empty string when none is
		// stored.
		webview.loadUrl(UriString.getProjectThirdResult(intent.getStringExtra("gene_id"),
				getActivity().getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("token", "")));

		share_button = (TextView) view.findViewById(R.id.share_button);
		// The button label also comes from the intent, so the host decides its wording.
		share_button.setText(intent.getStringExtra("share_button_text"));
		initUM();
		share_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mController.openShare(getActivity(), false);
			}
		});
	}

	/**
	 * Sets the shared text and image, limits the panel to WeChat friends and Moments, and
	 * registers one WeChat handler for each. Both handlers point at share_link with share_title.
	 */
	private void initUM() {
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		mController.setShareContent(share_content);
		mController.setShareMedia(new UMImage(getActivity(), share_pic));
		// Only these two platforms appear in the share panel that the button opens.
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE);
		String appId = "YOUR_WEIXIN_APP_ID";
		String appSecret = "YOUR_WEIXIN_APP_SECRET";
		// 微信好友
		UMWXHandler wxHandler = new UMWXHandler(getActivity(), appId, appSecret);
		wxHandler.addToSocialSDK();
		wxHandler.setTargetUrl(share_link);
		wxHandler.setTitle(share_title);
		// 微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(getActivity(), appId, appSecret);
		// setToCircle(true) makes this second handler post to Moments, while the first handler,
		// left without it, serves friend chats.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		wxCircleHandler.setTargetUrl(share_link);
		wxCircleHandler.setTitle(share_title);
	}
}
