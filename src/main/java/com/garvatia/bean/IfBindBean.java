/*
 * Holds a single String field, isbind, kept as text rather than boolean.
 */
package com.garvatia.bean;

public class IfBindBean {
	public String isbind;
}
