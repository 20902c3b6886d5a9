/*
 * Holds one item's descriptive fields, all as Strings; flags such as islock and isvsitem and ids
 * such as gene_id and category_id are text too, so callers compare or parse them as needed.
 */
package com.garvatia.bean;

public class ProjectSecondData {

	public String title;
	public String content;
	public String category_id;
	public String addtime;
	public String sex;
	public String tagurl;
	public String gene_id;
	public String islock;
	public String contentfrom;
	public String category_name;

	public String sort;
	public String ticid;
	public String usages;
	public String pvalue;
	public String digest;
	public String lockurl;
	public String isvsitem;
	public String giids;
	public String tiscid;
	public String pcid;
	public String item_sn;
	public String reitems;
	public String positionurl;
	public String tags;
	
}
