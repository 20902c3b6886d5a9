/*
 * Holds one report entry; type is an int and every other field is a String, including five share_
 * fields and img_url.
 */
package com.garvatia.bean;

public class ReportBean {
	public String name;
	public int type;
	public String title;
	//父分类 
	public String category_id;
	public String digest;
	public String max_grade;
	//某个信息 
	public String gene_id;
	//当前成绩
	public String grade;
	//状态 
	public String state;
	public String share_title;
	public String share_button_text;
	public String share_content;
	public String share_link;
	public String share_pic;
	public String img_url;
}
