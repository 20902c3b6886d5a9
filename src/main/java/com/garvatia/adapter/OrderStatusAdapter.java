/*
 * Shows the steps of an order's progress. Each row has a title, a completion time, a message and a
 * check marker, and whether the step is complete sets the marker drawable and the text colours.
 * Rows are recycled through a ViewHolder kept in each view's tag.
 */
package com.garvatia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvatia.R;
import com.garvatia.bean.OrderStatusBean;

import java.util.List;

public class OrderStatusAdapter extends BaseAdapter
{

	private List<OrderStatusBean> list;
	/**
	 * Shared across calls and reassigned per row; only valid inside one getView call.
	 */
	ViewHolder holder = null;

	public OrderStatusAdapter(List<OrderStatusBean> list, Context context)
	{
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount()
	{
		// A null list yields zero rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{

		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.listview_sample_item, null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_check = (TextView) convertView.findViewById(R.id.tv_check);
			holder.tv_message = (TextView) convertView.findViewById(R.id.tv_message);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_time.setText(list.get(position).complete_time);
		holder.tv_title.setText(list.get(position).title);
		holder.tv_message.setText(list.get(position).msg);
		// Only the string "0" counts as not complete. "1", an empty string or null all reach the
		// else branch and show the checked style. Both branches set all three styles, so recycled
		// rows never mix them.
		if ("0".equals(list.get(position).complete))
		{
			holder.tv_check.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.order_uncheck));
			holder.tv_message.setTextColor(context.getResources().getColor(R.color.c86));
			holder.tv_title.setTextColor(context.getResources().getColor(R.color.c4d));
		}
		else
		{
			holder.tv_check.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.order_check));
			holder.tv_message.setTextColor(context.getResources().getColor(R.color.login_bg));
			holder.tv_title.setTextColor(context.getResources().getColor(R.color.login_bg));
		}
		return convertView;
	}

	static class ViewHolder
	{
		TextView tv_time;
		TextView tv_title;
		TextView tv_check;
		TextView tv_message;
	}

	private Context context;
}
