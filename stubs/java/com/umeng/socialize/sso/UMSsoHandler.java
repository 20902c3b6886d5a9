// Stand-in for the Umeng social SDK (com.umeng.socialize): base of the per-platform handlers. Title and
// link are accepted and sent nowhere; registering does nothing.
package com.umeng.socialize.sso;

public class UMSsoHandler {

	public void setTitle(String title) {
	}

	public void setTargetUrl(String url) {
	}

	public void addToSocialSDK() {
	}
}
