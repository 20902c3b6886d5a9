/*
 * Holds one article's fields; article_id and category_id are ints, and every other field is a
 * String, so counts such as views need parsing before arithmetic.
 */
package com.garvatia.bean;

public class ArticleData {
	public int article_id;
	public int category_id;
	public String url;
	public String title;
	public String cover;
	public String sort;
	public String comments;
	public String views;
	public String is_recommend;
	public String uid;
	public String content;
	public String cover_base;
}
