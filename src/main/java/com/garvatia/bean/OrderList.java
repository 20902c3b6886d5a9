/*
 * Holds a list of Order entries, with total and is_end as Strings and getRows and setRows around
 * the list. Order is a non-static inner class, so every Order instance is tied to an enclosing
 * OrderList.
 */
package com.garvatia.bean;

import java.util.List;

public class OrderList {


    /**
     * Creating one outside OrderList needs an existing instance, as in list.new Order(); all its
     * fields, including price, quantity and addtime, are Strings.
     */
    public class Order{
		public String apply_id;
		public String apply_sn;
		public String name;
		public String mobile;
		public String address;
		public String region;
		public String region_id;
		public String shipping_sn;
		public String shipping_confirm;
		public String sample;
		public String price;
		public String total_price;
		public String quantity;
		public String thumb;
		public String state;
		public String addtime;
		public String introduce;
		public String sample_item_id;
		public String member_id;
		public String item_id;
		public String item_name;
		public String item_pic;
		public String froms;
		public String type;
		public String openid;
		public String unionid;
    }


    public String total;
    public String is_end;
    public List<Order> rows;

    public List<Order> getRows() {
        return rows;
    }

    public void setRows(List<Order> rows) {
        this.rows = rows;
    }
}
