/*
 * Holder for one attachment's name and content_url, which KFSDKEntityBuilder fills from the JSON
 * keys of the same names.
 */
package com.cyvelix.model;

/** 工单附件 */
public class Attachment {
	private String name;
	private String content_url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent_url() {
		return content_url;
	}

	public void setContent_url(String content_url) {
		this.content_url = content_url;
	}
}
