/*
 * Holds a single String field, sample_id, and declares no other members.
 */
package com.garvatia.bean;

public class BindSampleBean {
	public String sample_id;
}
