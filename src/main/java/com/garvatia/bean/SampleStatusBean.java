/*
 * Holds title, msg, state, complete and complete_time, the same fields OrderStatusBean declares.
 */
package com.garvatia.bean;

public class SampleStatusBean {
	public String title;
	public String msg;
	public String state;
	public String complete;
	public String complete_time;
}
