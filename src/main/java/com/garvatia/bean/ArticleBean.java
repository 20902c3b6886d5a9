/*
 * Holds one article's fields, all as public Strings, including the views and comments counts.
 */
package com.garvatia.bean;

public class ArticleBean {
	public String article_id;
	public String title;
	public String add_time;
	public String views;
	public String comments;
	public String message;
}
