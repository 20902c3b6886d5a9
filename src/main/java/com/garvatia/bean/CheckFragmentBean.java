/*
 * Holds one product's fields as public Strings; even is_buy and is_bind_sample are text, not
 * booleans.
 */
package com.garvatia.bean;

public class CheckFragmentBean {
	public String app_image_url;
	public String image_url;
	public String product_description;
	public String link;
	public String product_id;
	public String is_buy;
	public String info_link;
	public String product_name;
	public String is_bind_sample;
}
