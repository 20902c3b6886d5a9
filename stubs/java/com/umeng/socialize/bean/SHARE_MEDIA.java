// Stand-in for the Umeng social SDK (com.umeng.socialize): the share targets.
package com.umeng.socialize.bean;

/**
 * Two values here; the SDK lists more platforms.
 */
public enum SHARE_MEDIA {
	WEIXIN("微信"), WEIXIN_CIRCLE("朋友圈");

	private final String name;

	SHARE_MEDIA(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
