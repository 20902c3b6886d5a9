/*
 * Serializable holder of one suite's fields, including price and discount kept as Strings.
 */
package com.garvatia.bean;

import java.io.Serializable;

public class ProductInfo implements Serializable {
	public String suite_id;
	public String suite_name;
	public String suite_description;
	public String price;
	public String image_url;
	public String discount;
}
