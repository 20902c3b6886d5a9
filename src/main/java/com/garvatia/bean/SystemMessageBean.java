/*
 * Holds one message's fields as Strings, including state, read_date and exp_date, so dates need
 * parsing before comparison.
 */
package com.garvatia.bean;

/**
 * 系统消息的bean
 */
public class SystemMessageBean {
	public String message_id;
	public String add_date;
	public String type;
	public String title;
	public String data;
	public String state;
	public String read_date;
	public String message;
	public String thumbnail_url;
	public String link;
	public String exp_date;
	public String member_id;
	public String subtype;
}
