/*
 * Holds a payment order's fields and a nested WxExtra of app payment parameters; getAliPayInfo
 * joins the order fields into one Alipay order string.
 */
package com.garvatia.bean;

/**
 * 创建支付订单bean
 */
public class OrderCreateBean {
	public String has_order;
	public String out_trade_no;
	public String total_fee;
	public String body;
	public String subject;
	public String notify_url;

	public WxExtra wx_extra;

	// 交给支付宝的订单信息
	public String getAliPayInfo() {
		// Emits key="value" pairs joined by & in fixed order; out_trade_no 7 and subject s give
		// out_trade_no="7"&subject="s"&…, and a null field shows as the text null.
		return "out_trade_no=\"" + out_trade_no + "\"&subject=\"" + subject + "\"&body=\"" + body
				+ "\"&total_fee=\"" + total_fee + "\"&notify_url=\"" + notify_url + "\"";
	}

	/**
	 * Non-static inner class, so each WxExtra needs an enclosing OrderCreateBean instance.
	 */
	public class WxExtra {
		public String appid;
		public String noncestr;
		public String packgae;
		public String partnerid;
		public String prepayid;
		public String sign;
		public String timestamp;
	}

}
