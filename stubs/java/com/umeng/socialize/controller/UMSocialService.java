// Stand-in for the Umeng social SDK (com.umeng.socialize): the share service. Content and image are
// accepted and sent nowhere; openShare shows a plain panel titled "分享到" listing the configured platforms.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.UMImage;

import java.util.List;

public class UMSocialService {
	private final SocializeConfig config = new SocializeConfig();

	public void setShareContent(String content) {
	}

	public void setShareMedia(UMImage media) {
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void openShare(Activity activity, boolean forceLogin) {
		List<SHARE_MEDIA> platforms = config.getPlatforms();
		String[] names = new String[platforms.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = platforms.get(i).toString();
		}
		// Items have no listener, so a tap shares nothing, unlike the SDK's share board.
		new AlertDialog.Builder(activity).setTitle("分享到").setItems(names, null).show();
	}
}
