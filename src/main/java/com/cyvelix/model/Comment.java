/*
 * Mutable holder for one reply's text, creation time, author name, attachment list and
 * MessageStatu state. When KFSDKEntityBuilder.buildComment builds it, the attachment list is
 * non-null, possibly empty and in JSON array order, and the state is SUCCESS.
 */
package com.cyvelix.model;

import java.util.List;

/** 工单的一条回复 */
public class Comment {
	private String content;
	private String created_at;
	private String author_name;
	private List<Attachment> list;
	private MessageStatu messageStatu;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public String getAuthor_name() {
		return author_name;
	}

	public void setAuthor_name(String author_name) {
		this.author_name = author_name;
	}

	public List<Attachment> getList() {
		return list;
	}

	public void setList(List<Attachment> list) {
		this.list = list;
	}

	public MessageStatu getMessageStatu() {
		return messageStatu;
	}

	public void setMessageStatu(MessageStatu messageStatu) {
		this.messageStatu = messageStatu;
	}
}
