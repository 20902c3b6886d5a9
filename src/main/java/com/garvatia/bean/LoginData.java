/*
 * Data part of the login response: the session token and the avatar URL.
 */
package com.garvatia.bean;

/**
 * 登录接口返回的data
 */
public class LoginData {
	public String token;
	public String headimgurl;

	public String getToken() {
		return token;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}
}
