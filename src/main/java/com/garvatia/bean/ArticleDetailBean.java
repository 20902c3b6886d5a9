/*
 * Wraps one ArticleData in data beside status, msg and action strings; getData and setData read
 * and replace it.
 */
package com.garvatia.bean;

public class ArticleDetailBean {
	public String status;
	public String msg;
	public String action;
	public ArticleData data;

	public ArticleData getData() {
		return data;
	}

	public void setData(ArticleData data) {
		this.data = data;
	}
}
