/*
 * Shows one row per order with three labelled fields: order number, order type and bound service.
 * The row's background alpha is lowered on every bind. Unlike the older adapters, getItem returns
 * the bean and the ViewHolder is a local variable.
 */
package com.garvatia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvatia.R;
import com.garvatia.bean.OrderListNewBean;

import java.util.ArrayList;
import java.util.List;

public class OrderListAdapterNew extends BaseAdapter
{
	/**
	 * The empty list is replaced by the constructor argument, which must not be null because
	 * getCount calls size on it directly.
	 */
	private List<OrderListNewBean> list = new ArrayList<OrderListNewBean>();
	public OrderListAdapterNew(Context context, List<OrderListNewBean> list)
	{
		this.context = context;
		this.list = list;
	}
	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{

		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A local holder, so nothing is shared between getView calls.
		viewHolder holder = null;
		if (null == convertView)
		{
			holder = new viewHolder();
			convertView = View.inflate(context, R.layout.version16_my_item, null);
			holder.bind_service = (TextView) convertView.findViewById(R.id.bind_service);
			holder.order_num = (TextView) convertView.findViewById(R.id.order_num);
			holder.order_type = (TextView) convertView.findViewById(R.id.order_type);
			holder.express_num = (TextView) convertView.findViewById(R.id.express_num);
			holder.reply_order = (TextView) convertView.findViewById(R.id.reply_order);
			holder.par = (LinearLayout) convertView.findViewById(R.id.par);
			convertView.setTag(holder);

		}
		else
		{
			holder = (viewHolder) convertView.getTag();
		}
		// Each value follows a fixed label, for example "订单编号：" followed by out_trade_no.
		holder.order_num.setText("订单编号："+list.get(position).out_trade_no);
		holder.order_type.setText("订单类型："+list.get(position).unit_name);
		holder.bind_service.setText("绑定服务："+list.get(position).product_name);
		// Drawable alpha runs from 0 to 255, so 36 is about 14% opaque. The par layout must have a
		// background, or getBackground returns nothing to set.
		holder.par.getBackground().setAlpha(36);
		return convertView;
	}

	class viewHolder
	{
		TextView order_num, order_type, express_num;
		TextView bind_service, reply_order;
		LinearLayout par ;
	}

	private Context context;
}
