/*
 * Holds one question with its counts as Strings and the poster's UserInfoBean in user_info, which
 * getUserBean and setUserBean read and replace.
 */
package com.garvatia.bean;

public class QuestionBean {
	public String question_id;
	public String add_time;
	public String view_count;
	public String question_content;
	public String question_detail;
	public String comment_count;
	public String answer_count;
	public String update_time;
	public UserInfoBean user_info;
	
	public UserInfoBean getUserBean() {
		return user_info;
	}
	public void setUserBean(UserInfoBean userBean) {
		this.user_info = userBean;
	}
	
}
