/*
 * Shows credit history rows from a list of rows beans: a message, a time and a signed amount tag.
 * Each bind fills the three texts and recolors the amount, with the views cached in a ViewHolder
 * tag.
 */
package com.garvatia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvatia.R;
import com.garvatia.bean.rows;

import java.util.List;

public class MyCreditAdapter extends BaseAdapter {

	/**
	 * Shared holder field; it is reassigned at the start of each getView.
	 */
	ViewHolder holder = null;

	private List<rows> lists;
	private Context context;

	public MyCreditAdapter(Context context, List<rows> lists) {
		super();
		this.context = context;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		// A null list means no rows.
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.mycredit_item, null);
			holder.view_mycredit_unlock = (TextView) convertView
					.findViewById(R.id.mycredit_unlock);
			holder.view_mycredit_time = (TextView) convertView
					.findViewById(R.id.mycredit_time);
			holder.view_mycredit_num = (TextView) convertView
					.findViewById(R.id.mycredit_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (lists != null) {
			holder.view_mycredit_unlock.setText(lists.get(position).msg);
			holder.view_mycredit_time.setText(lists.get(position).addtime);
			holder.view_mycredit_num.setText(lists.get(position).tag);
		}
		
		
		  // A tag containing "+" is colored login_bg, and any other tag, for example "-3", is
		  // colored red. The color is set on every bind because a recycled row keeps the last
		  // color applied. A null tag throws here.
		  if (lists.get(position).tag.contains("+")) {
			  
			  holder.view_mycredit_num.setTextColor(context.getResources().getColor(R.color.login_bg)); 
		  
		  }else {
		  
		  holder.view_mycredit_num.setTextColor(context.getResources().getColor( R.color.red));
		  }
		 
		return convertView;
	}

	static class ViewHolder {

		TextView view_mycredit_unlock, view_mycredit_time, view_mycredit_num;
	}
}
