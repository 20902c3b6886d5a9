/*
 * Holds one item's fields as Strings, including price, quantity, hit and is_on, so numeric use
 * needs parsing first.
 */
package com.garvatia.bean;

/**
 * 基因商城商品详情bean
 * 
 */
public class ProductInfoBean {
	public String item_id;
	public String item_name;
	public String keywords;
	public String price;
	public String quantity;
	public String thumb;
	public String hit;
	public String sample;
	public String introduce;
	public String article_id;
	public String item_pic;
	public String is_on;
}
