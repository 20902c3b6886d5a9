/*
 * Holds one reply with its question's id and content, counts and level, all as Strings.
 */
package com.garvatia.bean;

public class MyReplyBean {
	public String answer_id;
	public String answer_content;
	public String question_content;
	public String add_time;
	public String comment_count;
	public String question_id;
	public String level;
}
