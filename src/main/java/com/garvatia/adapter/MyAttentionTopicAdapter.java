/*
 * Lists topics the user follows and opens TopicDetailActivity for the tapped topic. Each row shows
 * a title, a topic picture and two counts shortened with "w"/"kw" suffixes. Rows are recycled via
 * a ViewHolder in the view's tag, and every bind rewrites the texts, the picture and the click
 * handler for the current position. The tapped ChileTopic travels to the detail screen serialized
 * in a Bundle under the key "topic".
 */
package com.garvatia.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvatia.R;
import com.garvatia.activity.TopicDetailActivity;
import com.garvatia.bean.ChileTopic;
import com.garvatia.utils.DisplayUtil;
import com.garvatia.view.CircularImage;

import java.util.List;

public class MyAttentionTopicAdapter extends BaseAdapter {

	ViewHolder holder = null;

	private List<ChileTopic> article;
	private Context context;

	public MyAttentionTopicAdapter(Context context, List<ChileTopic> article) {
		super();
		this.context = context;
		this.article = article;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return article == null ? 0 : article.size();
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.child_topic_item2, null);
			holder = new ViewHolder();
			holder.parent_rel = (RelativeLayout) convertView
					.findViewById(R.id.parent_rel);
			holder.textView = (TextView) convertView
					.findViewById(R.id.sq_ctopic_name);
			holder.sq_topic_head = (CircularImage) convertView
					.findViewById(R.id.sq_topic_head);
			holder.sq_ctopic_tiezicount = (TextView) convertView
					.findViewById(R.id.sq_ctopic_tiezicount);
			holder.sq_ctopic_rencount = (TextView) convertView
					.findViewById(R.id.sq_ctopic_rencount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (article.size() != 0) {
			holder.textView.setText(article.get(position).topic_title);
			// Same thresholds as the article counts: 10001 to 9999999 is shown in units of 10000
			// (a discuss_count of 45000 gives "4w"), above 10000000 in units of 10000000, and
			// otherwise as the raw string. parseInt throws on non-numeric text.
			if (Integer.parseInt(article.get(position).discuss_count) > 10000
					&& Integer.parseInt(article.get(position).discuss_count) < 10000000) {
				holder.sq_ctopic_tiezicount.setText(Integer
						.parseInt(article.get(position).discuss_count) / 10000
						+ "w");
			} else if (Integer.parseInt(article.get(position).discuss_count) > 10000000) {
				holder.sq_ctopic_tiezicount.setText(Integer
						.parseInt(article.get(position).discuss_count) / 10000000
						+ "kw");
			} else {
				holder.sq_ctopic_tiezicount
						.setText(article.get(position).discuss_count);
			}

			// The follower count uses the same rule; for example 12000000 gives "1kw" and 800
			// stays "800".
			if (Integer.parseInt(article.get(position).focus_count) > 10000
					&& Integer.parseInt(article.get(position).focus_count) < 10000000) {
				holder.sq_ctopic_rencount.setText(Integer
						.parseInt(article.get(position).focus_count) / 10000
						+ "w");
			} else if (Integer.parseInt(article.get(position).focus_count) > 10000000) {
				holder.sq_ctopic_rencount.setText(Integer
						.parseInt(article.get(position).focus_count) / 10000000
						+ "kw");
			} else {
				holder.sq_ctopic_rencount
						.setText(article.get(position).focus_count);
			}

			DisplayUtil.displayTopicImage(holder.sq_topic_head, article.get(position).topic_pic, context);
		}

		// The handler is set on every bind so that a recycled row opens its current topic. The
		// captured position indexes the list at tap time, so the list must still hold that index
		// when the row is tapped.
		holder.parent_rel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Bundle bundle = new Bundle();
				ChileTopic chileTopic = article.get(position);
				bundle.putSerializable("topic", chileTopic);
				// No new-task flag is added, so the context given to the constructor must be an
				// Activity for startActivity to succeed.
				context.startActivity(new Intent(context,
						TopicDetailActivity.class).putExtras(bundle));
			}
		});
		return convertView;
	}

	static class ViewHolder {

		TextView textView, sq_ctopic_tiezicount, sq_ctopic_rencount;
		CircularImage sq_topic_head;
		RelativeLayout parent_rel;
	}
}
