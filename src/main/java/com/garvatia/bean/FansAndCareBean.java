/*
 * Holds one user's profile as Strings, reusing CurrentUserDataBean's counter names and adding
 * avatar_file, last_active and reg_time.
 */
package com.garvatia.bean;

public class FansAndCareBean {
	public String uid;
	public String user_name;
	public String avatar_file;
	public String topic_focus_count;
	public String question_count;
	public String answer_count;
	public String article_count;
	public String fans_count;
	public String friend_count;
	public String last_active;
	public String mobile;
	public String reg_time;
}
