/*
 * Holds one report's grade, max_grade, state and tagimg as Strings, plus five share_ fields that
 * ReportBean also declares under the same names.
 */
package com.garvatia.bean;

public class MyReportBean {
	public String gene_id;
	public String name;
	public String title;
	public String tagimg;
	public String max_grade;
	public String state;
	public String grade;
	public String category_id;
	
	public String share_title;
	public String share_button_text;
	public String share_content;
	public String share_link;
	public String share_pic;
}
