/*
 * Reads and writes three string settings in a private SharedPreferences file and builds new
 * UserInfo and User objects on every read. Writes use commit, so the values are stored before the
 * method returns. A missing key falls back to an empty string.
 */
package com.cyvelix.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvelix.model.User;
import com.cyvelix.model.UserInfo;

/**
 * 宿主应用保存的帮助台设置：帮助台地址、appid 和用户的 jwttoken。
 */
public class SDKPreference {
	private static final String NAME = "cyvelix_sdk";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void saveUserInfo(Context context, String helpAddress, String appId) {
		// Both values go through one editor and one commit, so they are saved together.
		prefs(context).edit().putString("help_address", helpAddress).putString("appid", appId).commit();
	}

	public static void saveUser(Context context, String jwtToken) {
		prefs(context).edit().putString("jwttoken", jwtToken).commit();
	}

	public static UserInfo getUserInfo(Context context) {
		UserInfo info = new UserInfo();
		info.setHelpAddress(prefs(context).getString("help_address", ""));
		info.setAppId(prefs(context).getString("appid", ""));
		return info;
	}

	public static User getUser(Context context) {
		User user = new User();
		user.setJwtToken(prefs(context).getString("jwttoken", ""));
		return user;
	}
}
