/*
 * Holds the jwttoken that SDKPreference.getUser reads from preferences.
 */
package com.cyvelix.model;

/** 宿主保存的用户 */
public class User {
	private String jwtToken;

	public String getJwtToken() {
		return jwtToken;
	}

	public void setJwtToken(String jwtToken) {
		this.jwtToken = jwtToken;
	}
}
