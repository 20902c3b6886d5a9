/*
 * Wraps one Pldata in data beside status, msg and action strings, with getData and setData around
 * it.
 */
package com.garvatia.bean;

public class ArticlePL {
	public String status;
	public String msg;
	public String action;
	public Pldata data;
	public Pldata getData() {
		return data;
	}
	public void setData(Pldata data) {
		this.data = data;
	}
}
