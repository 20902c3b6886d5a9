/*
 * Holds one coupon record; ids, price, isuse and addtime are all kept as Strings.
 */
package com.garvatia.bean;

public class MyCouponBean {
	public String mcoupon_id;
	public String coupon_id;
	public String member_id;
	public String from_member_id;
	public String price;
	public String isuse;
	public String addtime;
}
