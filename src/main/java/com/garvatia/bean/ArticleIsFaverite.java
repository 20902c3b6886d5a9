/*
 * Holds a single public String field named type and declares no other members.
 */
package com.garvatia.bean;

public class ArticleIsFaverite {
	public String type;
}
