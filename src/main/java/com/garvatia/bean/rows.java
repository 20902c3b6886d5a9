/*
 * Holds one entry with integral_val, log_id and member ids as Strings; MyCreditBean lists these.
 */
package com.garvatia.bean;

public class rows {
	public String from_member_id;
	public String msg;
	public String type;
	public String integral_val;
	public String addtime;
	public String tag;
	public String log_id;
	public String member_id;
}
