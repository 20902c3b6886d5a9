/*
 * Serializable post record that puts question fields, article fields such as title and article_id,
 * a UserInfoBean and an AttachmentParsedBean in one object. Both nested types are Serializable, so
 * the whole object serializes together; getUserBean and setUserBean read and replace user_info.
 */
package com.garvatia.bean;

import java.io.Serializable;

public class SheQuArticle implements Serializable {
	public String answer_count;
	public String has_attach;
	public String question_content;
	public String question_detail;
	public String question_id;
	public String add_time;
	public String view_count;
	public String comment_count;
	public String post_type;
	public String update_time;
	public String published_uid;
	public UserInfoBean user_info;
	/**
	 * Stays null until set through setAttachmentParsedBean or direct assignment.
	 */
	public AttachmentParsedBean attachmentParsedBean;

	public AttachmentParsedBean getAttachmentParsedBean() {
		return attachmentParsedBean;
	}

	public void setAttachmentParsedBean(
			AttachmentParsedBean attachmentParsedBean) {
		this.attachmentParsedBean = attachmentParsedBean;
	}

	public UserInfoBean getUserBean() {
		return user_info;
	}

	public void setUserBean(UserInfoBean userBean) {
		this.user_info = userBean;
	}
	public String title;
	public String views;
	public String comments;
	public String article_id;
	public String message;
	
}
