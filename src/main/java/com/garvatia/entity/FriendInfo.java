/*
 * A Serializable holder for one friend's username, with a getter and a setter. The fixed
 * serialVersionUID keeps the stored form readable as long as the fields stay the same.
 */
package com.garvatia.entity;

import java.io.Serializable;

/**
 * 好友
 */
public class FriendInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String username;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
