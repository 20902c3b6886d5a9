/*
 * Mutable record matching one row of KF5SDKtoHelper's table; queryOneData builds it, and insert
 * and the update methods read it.
 */
package com.cyvelix.model;

/** 本地记录的工单更新时间和已读标记 */
public class Message {
	private String id;
	private String updateTime;
	private boolean read;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}
}
