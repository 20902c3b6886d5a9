/*
 * Shows a list of SampleStatusBean entries in listview_sample_item rows, reusing inflated rows
 * through a ViewHolder kept in each row's tag, and styles each row by its complete flag.
 */
package com.garvatia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvatia.R;
import com.garvatia.bean.SampleStatusBean;

import java.util.List;

public class SampleStatusAdapter extends BaseAdapter {
	private Context context;
	private List<SampleStatusBean> lists;
	ViewHolder holder = null;

	public SampleStatusAdapter(Context context, List<SampleStatusBean> lists) {
		this.context = context;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Covers setBackgroundDrawable and the older Resources getDrawable and getColor calls used
	 * below.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.listview_sample_item,
					null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_check = (TextView) convertView.findViewById(R.id.tv_check);
			holder.tv_message = (TextView) convertView.findViewById(R.id.tv_message);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_title.setText(lists.get(position).title);
		holder.tv_message.setText(lists.get(position).msg);
		holder.tv_time.setText(lists.get(position).complete_time);
		// Only the exact string "0" counts as incomplete; null or any other value gets the
		// order_check icon and login_bg colors. Both branches set the icon and both text colors,
		// so a recycled row never keeps the styling of the item it showed before.
		if("0".equals(lists.get(position).complete)){
			holder.tv_check.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.order_uncheck));
			holder.tv_message.setTextColor(context.getResources().getColor(R.color.c86));
			holder.tv_title.setTextColor(context.getResources().getColor(R.color.c4d));
		}else{
			holder.tv_check.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.order_check));
			holder.tv_message.setTextColor(context.getResources().getColor(R.color.login_bg));
			holder.tv_title.setTextColor(context.getResources().getColor(R.color.login_bg));
		}
		return convertView;
	}

	static class ViewHolder {
		TextView tv_title;
		TextView tv_message;
		TextView tv_check;
		TextView tv_time;
	}
}
