/*
 * Holds the current user's identity and counters; every counter, such as question_count or
 * inbox_unread, is a String, so arithmetic needs parsing first.
 */
package com.garvatia.bean;

public class CurrentUserDataBean {
	public String uid;
	public String user_name;
	public String mobile;
	public String question_count;
	public String answer_count;
	public String topic_focus_count;
	public String article_count;
	public String inbox_unread;
	public String inbox_recv;
	public String friend_count;
	public String notification_unread;
	public String fans_count;
}
