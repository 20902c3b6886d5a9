/*
 * Binds a list of gene test beans to rows showing a picture, the testing name and the digest. Rows
 * are inflated from genetestdetails_item only when no recycled view is passed. Their views are
 * cached in a ViewHolder stored as the row's tag, so a recycled row only needs rebinding.
 */
package com.garvatia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvatia.R;
import com.garvatia.bean.Gene;
import com.garvatia.utils.DisplayUtil;

import java.util.List;

/**
 * 基因检测列表：图片、名称、简介
 */
public class GeneTestDetailsAdapter extends BaseAdapter
{

	private List<Gene> list;
	private Context context;
	/**
	 * A scratch reference that is assigned anew at the start of each getView call; it carries
	 * nothing from one row to the next.
	 */
	ViewHolder holder = null;

	public GeneTestDetailsAdapter(List<Gene> list, Context context)
	{
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount()
	{
		// A null list counts as zero rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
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
			convertView = View.inflate(context, R.layout.genetestdetails_item, null);
			holder.imgurl = (ImageView) convertView.findViewById(R.id.imgurl);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.degist = (TextView) convertView.findViewById(R.id.degist);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// All three views are rebound on each call so a recycled row never keeps another test's
		// name, digest or picture.
		holder.title.setText(list.get(position).testing_name);
		holder.degist.setText(list.get(position).digest);
		DisplayUtil.displayImageMessage(holder.imgurl, list.get(position).imgurl, context);
		return convertView;
	}

	static class ViewHolder
	{
		ImageView imgurl;
		TextView title, degist;
	}
}
