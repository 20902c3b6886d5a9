/*
 * Holds a single String field, integral, and declares no other members.
 */
package com.garvatia.bean;

public class MyIntegration {
	public String integral;
}
