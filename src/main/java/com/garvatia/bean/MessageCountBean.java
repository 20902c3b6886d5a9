/*
 * Holds two counts as Strings, sns_message_count and sys_message_count, with no behaviour.
 */
package com.garvatia.bean;

public class MessageCountBean {
	public String sns_message_count;
	public String sys_message_count;
}
