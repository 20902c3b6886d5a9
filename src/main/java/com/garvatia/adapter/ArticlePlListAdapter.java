/*
 * Turns a list of comment beans into rows of avatar, nickname, comment text and time. It keeps the
 * caller's list reference, so changes the caller makes to that list appear after
 * notifyDataSetChanged. getView inflates article_pl_item only when no recycled row is given. It
 * stores a ViewHolder in the row's tag so later binds skip the view lookups.
 */
package com.garvatia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvatia.R;
import com.garvatia.bean.Pldetail;
import com.garvatia.utils.DisplayUtil;
import com.garvatia.view.CircularImage;

import java.util.List;

/**
 * 文章评论列表：头像、昵称、评论内容、时间
 */
public class ArticlePlListAdapter extends BaseAdapter {
	private Context context;
	private List<Pldetail> list;

	public ArticlePlListAdapter(Context context, List<Pldetail> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list shows empty instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever items are inserted or removed
		// before a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.article_pl_item, null);
			holder.pl_head = (CircularImage) convertView.findViewById(R.id.pl_head);
			holder.pl_name = (TextView) convertView.findViewById(R.id.pl_name);
			holder.pl_content = (TextView) convertView.findViewById(R.id.pl_content);
			holder.pl_time = (TextView) convertView.findViewById(R.id.pl_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// All four views are set on every bind, since a recycled row still shows the previous
		// comment.
		Pldetail pl = list.get(position);
		DisplayUtil.displayImage(holder.pl_head, pl.headimgurl, context);
		holder.pl_name.setText(pl.nickname);
		holder.pl_content.setText(pl.val);
		holder.pl_time.setText(pl.addtime);
		return convertView;
	}

	static class ViewHolder {
		CircularImage pl_head;
		TextView pl_name, pl_content, pl_time;
	}
}
