/*
 * Holds two counts, favorite_count and comment_count, both kept as Strings rather than numbers.
 */
package com.garvatia.bean;

public class ArticleCollectAndPinglunBean {
	public String favorite_count;
	public String comment_count;
}
