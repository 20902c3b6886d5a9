/*
 * Holds four String fields for one attachment: attach_id, success, thumb and attach_tag.
 */
package com.garvatia.bean;

public class AttachBean {
	public String attach_id;
	public String success;
	public String thumb;
	public String attach_tag;
}
