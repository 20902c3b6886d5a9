/*
 * Shows a list of UserField items as rows of name and value. The constructor initialises
 * ResourceIDFinder so that the row layout and its two text views can be looked up by name at run
 * time. getView inflates a row only when no recycled view is passed in. It keeps the two text
 * views in a ViewHolder stored as the row's tag and reuses them for later positions.
 */
package com.cyvelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvelix.model.UserField;
import com.cyvelix.utils.ResourceIDFinder;

import java.util.List;

/**
 * 工单字段列表：每行显示字段名和值。
 */
public class UserFieldAdapter extends BaseAdapter {
	private List<UserField> list;
	private Context context;

	public UserFieldAdapter(List<UserField> list, Context context) {
		this.list = list;
		this.context = context;
		// This must run before getView, because every name lookup in getView uses the context
		// stored here.
		ResourceIDFinder.init(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public UserField getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					ResourceIDFinder.getResLayoutID("user_field_item"), null, false);
			holder.name = (TextView) convertView.findViewById(ResourceIDFinder.getResIdID("user_field_name"));
			holder.value = (TextView) convertView.findViewById(ResourceIDFinder.getResIdID("user_field_value"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UserField field = getItem(position);
		holder.name.setText(field.getName());
		holder.value.setText(field.getValue());
		return convertView;
	}

	private class ViewHolder {
		TextView name;
		TextView value;
	}
}
