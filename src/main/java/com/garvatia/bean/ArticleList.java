/*
 * Maps the data object of the article list response, where rows holds the Article entries. Each
 * Article carries an id, title, cover, brief, category name, three colour components, add time,
 * and the author's nickname and avatar. Most of these are private fields exposed through getters,
 * while comments, href and views are public fields with no getters.
 */
package com.garvatia.bean;

import java.util.List;

/**
 * 文章列表接口的data：rows为文章
 */
public class ArticleList {

	/**
	 * Declared as a non-static inner class, so every Article instance belongs to an enclosing
	 * ArticleList.
	 */
	public class Article {
		private int article_id;
		private String title;
		private String cover;
		private String brief;
		private String category_name;
		/**
		 * The three colour components are stored as strings, not numbers.
		 */
		private String color_r;
		private String color_g;
		private String color_b;
		private String addtime;
		private String nickname;
		private String headimgurl;
		public String comments;
		public String href;
		public String views;

		public int getArticle_id() {
			return article_id;
		}

		public String getTitle() {
			return title;
		}

		public String getCover() {
			return cover;
		}

		public String getBrief() {
			return brief;
		}

		public String getCategory_name() {
			return category_name;
		}

		public String getColor_r() {
			return color_r;
		}

		public String getColor_g() {
			return color_g;
		}

		public String getColor_b() {
			return color_b;
		}

		public String getAddtime() {
			return addtime;
		}

		public String getNickname() {
			return nickname;
		}

		public String getHeadimgurl() {
			return headimgurl;
		}
	}

	public List<Article> rows;

	public List<Article> getRows() {
		return rows;
	}
}
