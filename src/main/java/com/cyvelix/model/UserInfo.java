/*
 * Holder that SDKPreference.getUserInfo fills from preferences; NewSDKInterface builds every API
 * URL from its helpAddress.
 */
package com.cyvelix.model;

/** 宿主保存的帮助台地址和 appid */
public class UserInfo {
	private String helpAddress;
	private String appId;

	public String getHelpAddress() {
		return helpAddress;
	}

	public void setHelpAddress(String helpAddress) {
		this.helpAddress = helpAddress;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}
}
