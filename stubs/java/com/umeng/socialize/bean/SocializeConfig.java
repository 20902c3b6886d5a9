// Stand-in for the Umeng social SDK (com.umeng.socialize): the share panel's settings. It keeps the
// platforms the panel lists; registered sign-in handlers are accepted and not used.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocializeConfig {
	private final List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();

	public void setPlatforms(SHARE_MEDIA... media) {
		platforms.clear();
		platforms.addAll(Arrays.asList(media));
	}

	public List<SHARE_MEDIA> getPlatforms() {
		return platforms;
	}

	public void setSsoHandler(UMSsoHandler handler) {
	}
}
