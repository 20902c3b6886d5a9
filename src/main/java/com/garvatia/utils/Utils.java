/*
 * Static helper for XMPP address strings.
 */
package com.garvatia.utils;

/**
 * 工具方法
 */
public class Utils {

	/**
	 * JID（user@server/resource）转用户名
	 */
	public static String getJidToUsername(String jid) {
		// Keeps the text before the first @, so "user1@host/res" gives "user1". Null, or text
		// without @, is returned unchanged.
		if (jid != null && jid.contains("@")) {
			return jid.substring(0, jid.indexOf("@"));
		}
		return jid;
	}
}
