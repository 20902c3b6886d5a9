/*
 * Wraps the FriendInfo list given to the constructor and hands the same reference back from the
 * getter.
 */
package com.garvatia.entity;

import java.util.List;

/**
 * 好友分组
 */
public class GroupInfo {

	private List<FriendInfo> friendInfoList;

	public GroupInfo(List<FriendInfo> friendInfoList) {
		this.friendInfoList = friendInfoList;
	}

	public List<FriendInfo> getFriendInfoList() {
		return friendInfoList;
	}
}
