/*
 * Binds a list of user entries to rows that show an avatar, a user name and two counts. getView
 * inflates fansandcare_item once per recycled view and keeps its views in a ViewHolder tag. It
 * then fills them for the current position; the time view is looked up but never filled.
 */
package com.garvatia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvatia.R;
import com.garvatia.bean.FansAndCareBean;
import com.garvatia.utils.DisplayUtil;
import com.garvatia.view.CircularImage;

import java.util.List;

public class FansAndCareAdapter extends BaseAdapter {

	ViewHolder holder = null;
	private List<FansAndCareBean> lists;
	private Context context;

	public FansAndCareAdapter(List<FansAndCareBean> lists, Context context) {
		super();
		this.lists = lists;
		this.context = context;
	}

	@Override
	public int getCount() {
		// Needs a non-null list: unlike the article and credit adapters there is no null guard, so
		// a null list throws here.
		return lists.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.fansandcare_item, null);
			holder.sq_topic_head = (CircularImage) convertView
					.findViewById(R.id.sq_topic_head);
			holder.sq_ctopic_name = (TextView) convertView
					.findViewById(R.id.sq_ctopic_name);
			holder.sq_ctopic_time = (TextView) convertView
					.findViewById(R.id.sq_ctopic_time);
			holder.sq_ctopic_tiezi = (TextView) convertView
					.findViewById(R.id.sq_ctopic_tiezi);
			holder.sq_ctopic_ren = (TextView) convertView
					.findViewById(R.id.sq_ctopic_ren);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each bind overwrites the image and the three texts, so a recycled row shows none of an
		// earlier position's data in them.
		DisplayUtil.displayImage(holder.sq_topic_head, lists.get(position).avatar_file, context);
		holder.sq_ctopic_name.setText(lists.get(position).user_name);
		holder.sq_ctopic_tiezi.setText(lists.get(position).topic_focus_count);
		holder.sq_ctopic_ren.setText(lists.get(position).article_count);

		return convertView;
	}

	static class ViewHolder {

		TextView sq_ctopic_name, sq_ctopic_time, sq_ctopic_tiezi, sq_ctopic_ren;
		CircularImage sq_topic_head;
	}
}
