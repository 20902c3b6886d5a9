package com.cyvelix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvelix.model.HelpCenterItem;
import com.cyvelix.utils.ResourceIDFinder;

import java.util.List;

/**
 * List adapter for help-center entries; each row shows only the item's value as its title.
 */
public class HelpCenterAdapter extends BaseAdapter {
	private List<HelpCenterItem> list;
	private Context context;

	public HelpCenterAdapter(List<HelpCenterItem> list, final Context context) {
		this.list = list;
		this.context = context;
		// Must run before the resource lookups in getView.
		ResourceIDFinder.init(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public HelpCenterItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Standard holder pattern: the title view is looked up once per inflated row and reused
		// after recycling.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					ResourceIDFinder.getResLayoutID("help_list_item"), null, false);
			holder.title = (TextView) convertView
					.findViewById(ResourceIDFinder.getResIdID("help_list_item_title"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HelpCenterItem item = getItem(position);
		holder.title.setText(item.getValue());
		return convertView;
	}

	private class ViewHolder {
		TextView title;
	}
}
