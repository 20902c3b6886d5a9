/*
 * Whole response of the article list endpoint: status, msg, and the ArticleList in data.
 */
package com.garvatia.bean;

/**
 * 文章列表接口的整个返回
 */
public class KnowArticle {
	public String status;
	public String msg;
	public ArticleList data;

	public ArticleList getData() {
		return data;
	}
}
