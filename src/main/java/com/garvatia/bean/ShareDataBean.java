/*
 * Holds a single String field, href, and declares no other members.
 */
package com.garvatia.bean;

public class ShareDataBean {
	public String href;
}
