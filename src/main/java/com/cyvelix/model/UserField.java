/*
 * Name/value pair built by buildUserFields and shown as one row by UserFieldAdapter.
 */
package com.cyvelix.model;

/** 工单的一个字段 */
public class UserField {
	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
