/*
 * Holds title, msg, state, complete and complete_time, the same fields SampleStatusBean declares.
 */
package com.garvatia.bean;

public class OrderStatusBean {
	public String title;
	public String msg;
	public String state;
	public String complete;
	public String complete_time;
}
