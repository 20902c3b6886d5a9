/*
 * Holds a created order's fields as Strings, except addtime, which is an int.
 */
package com.garvatia.bean;

public class CreateOrderInfoBean {
	
	public String apply_id;
	public String apply_sn;
	public String name;
	public String coupon_id;
	public String mobile;
	public String address;
	public String total_price;
	public int addtime;
	public String member_id;
	
}
