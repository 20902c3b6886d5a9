/*
 * Result passed to DataLoadListener; NetCloud sets it to 0 or 1.
 */
package com.cyvelix.model;

/** 下载结果，0 为成功 */
public class MessageStatus {
	private int errorStatus;

	public int getErrorStatus() {
		return errorStatus;
	}

	public void setErrorStatus(int errorStatus) {
		this.errorStatus = errorStatus;
	}
}
