package com.cyvelix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvelix.db.KF5SDKtoHelper;
import com.cyvelix.model.Message;
import com.cyvelix.model.Requester;
import com.cyvelix.utils.ResourceIDFinder;

import java.util.List;

/**
 * List adapter for feedback tickets; each row shows an unread marker driven by a local database
 * record per ticket.
 */
public class FeedBackAdapter extends BaseAdapter {
	private List<Requester> list;
	private Context context;
	/** 数据库 */
	private KF5SDKtoHelper helper;

	/**
	 * Opens the database once here; getView queries it for every row, so the helper must stay open
	 * while the adapter is in use.
	 */
	public FeedBackAdapter(List<Requester> list, final Context context,
			final KF5SDKtoHelper helper) {
		this.list = list;
		this.context = context;
		this.helper = helper;
		helper.openDatabase();
		ResourceIDFinder.init(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Requester getItem(int position) {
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
					ResourceIDFinder.getResLayoutID("look_feed_back_listview_item"), null,
					false);

			holder.date = (TextView) convertView
					.findViewById(ResourceIDFinder.getResIdID("look_feed_back_listitem_date"));
			holder.title = (TextView) convertView
					.findViewById(ResourceIDFinder.getResIdID("look_feed_back_listitem_title"));
			holder.status = (TextView) convertView
					.findViewById(ResourceIDFinder.getResIdID("look_feed_back_listitem_statu"));
			holder.statusImageView = (ImageView) convertView
					.findViewById(ResourceIDFinder.getResIdID("look_feed_back_listitem_update"));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Requester requester = getItem(position);
		Message message = helper.queryOneData(requester
				.getId());
		// A stored update time that differs from the ticket's means the ticket changed since last
		// seen: store the new time, mark it unread and show the marker.
		if (message != null) {
			if (!TextUtils.equals(message.getUpdateTime(),
					requester.getUpdated_at())) {
				Message mMessage = new Message();
				mMessage.setId(requester.getId());
				mMessage.setUpdateTime(requester.getUpdated_at());
				mMessage.setRead(false);
				helper.updateDataByID(mMessage);
				holder.statusImageView.setVisibility(View.VISIBLE);
			} else {
				if (message.isRead()) {
					holder.statusImageView.setVisibility(View.INVISIBLE);
				} else {
					holder.statusImageView.setVisibility(View.VISIBLE);
				}
			}
		} else {
			Message mMessage = new Message();
			mMessage.setId(requester.getId());
			mMessage.setUpdateTime(requester.getUpdated_at());
			mMessage.setRead(false);
			helper.insert(mMessage);
			holder.statusImageView.setVisibility(View.VISIBLE);
		}

		holder.date.setText(requester.getCreated_at());
		holder.title.setText(requester.getDescription());
		holder.status.setText(requester.getStatus());
		return convertView;
	}

	private class ViewHolder {
		TextView title;
		TextView date;
		TextView status;
		ImageView statusImageView;
	}
}
