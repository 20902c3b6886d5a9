/*
 * Lists projects and shows a title on every row. A locked project (islock "1") shows two extra
 * views and loads its lockurl and tagurl images. Otherwise those views are hidden and the first
 * view gets the drawable at the same position from a parallel drawables list. Rows are recycled
 * through a ViewHolder kept in each view's tag.
 */
package com.garvatia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvatia.R;
import com.garvatia.bean.ProjectSecondData;
import com.garvatia.utils.DisplayUtil;

import java.util.List;

public class ProjectGroupAdapter extends BaseAdapter
{
	private Context context;
	private List<ProjectSecondData> lists;
	/**
	 * Indexed in parallel with lists; an unlocked row at position 3 needs at least four drawables.
	 */
	private List<Drawable> drawables;

	public ProjectGroupAdapter(Context context, List<ProjectSecondData> list, List<Drawable> drawables)
	{
		this.lists = list;
		this.context = context;
		this.drawables = drawables;

	}

	@Override
	public int getCount()
	{
		// A null list yields zero rows.
		return lists == null ? 0 : lists.size();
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

	/**
	 * Shared across calls and reassigned per row; only valid inside one getView call.
	 */
	ViewHolder holder = null;

	/**
	 * Silences lint's API-level warning for this method, which calls setBackgroundDrawable and
	 * setVisibility.
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.activity_projectgroup_listview_item, null);
			holder.textview1 = (TextView) convertView.findViewById(R.id.textview1);
			holder.textview2 = (TextView) convertView.findViewById(R.id.textview2);
			holder.tv_yanfazhong = (TextView) convertView.findViewById(R.id.tv_yanfazhong);
			holder.tv_view_yanfazhong = (TextView) convertView.findViewById(R.id.tv_view_yanfazhong);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textview2.setText(lists.get(position).title);
		// islock must not be null because equals is called on it. Any value other than "1", such
		// as "0", takes the unlocked branch.
		if(lists.get(position).islock.equals("1"))
		{
			// The unlocked branch hides these views again for a recycled row.
			holder.tv_yanfazhong.setVisibility(View.VISIBLE);
			holder.tv_view_yanfazhong.setVisibility(View.VISIBLE);
			// The lock image and tag image are loaded into TextViews through DisplayUtil.
			DisplayUtil.displayImage(holder.tv_view_yanfazhong, lists.get(position).lockurl, context);
			DisplayUtil.displayImage(holder.textview1, lists.get(position).tagurl, context);
		}
		else
		{
			holder.tv_yanfazhong.setVisibility(View.GONE);
			holder.tv_view_yanfazhong.setVisibility(View.GONE);
			// Uses a local drawable instead of a URL, taken by the same position as the row.
			holder.textview1.setBackgroundDrawable(drawables.get(position));
		}
		return convertView;
	}

	static class ViewHolder
	{
		TextView textview1, textview2, tv_header, tv_yanfazhong, tv_view_yanfazhong;

	}

}
