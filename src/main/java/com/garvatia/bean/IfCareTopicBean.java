/*
 * Holds a single String field, focused, kept as text rather than boolean.
 */
package com.garvatia.bean;

public class IfCareTopicBean {
	public String focused;
}
