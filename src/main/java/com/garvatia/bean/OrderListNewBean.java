/*
 * Holds one order's trade and post numbers and product names, with price and total_price kept as
 * Strings.
 */
package com.garvatia.bean;

public class OrderListNewBean {
	
	public String out_trade_no;
	public String post_no;
	public String price;
	public String unit_name;
	public String post_back_no;
	public String sample_sn;
	public String product_name;
	public String ps_title;
	public String total_price;
	public String title;
	public String add_date;
	
}
