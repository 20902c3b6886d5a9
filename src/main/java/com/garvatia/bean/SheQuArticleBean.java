/*
 * Holds a list of SheQuArticle in list, with total_count and is_end kept as Strings.
 */
package com.garvatia.bean;

import java.util.List;

public class SheQuArticleBean {
	public String total_count;
	public String is_end;
	public List<SheQuArticle> list;

	public List<SheQuArticle> getList() {
		return list;
	}

	public void setList(List<SheQuArticle> list) {
		this.list = list;
	}


	
}
