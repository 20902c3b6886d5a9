/*
 * Lists a user's reports, each row showing a project image, a name and a title. A report's state
 * decides whether the "click" label appears and whether tapping the row opens ProjectDetail. The
 * row's listener is cleared first and set again only for state "1". Each inflated row keeps its
 * ViewHolder in its tag for reuse.
 */
package com.garvatia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvatia.R;
import com.garvatia.activity.ProjectDetail;
import com.garvatia.bean.MyReportBean;
import com.garvatia.utils.DisplayUtil;
import com.garvatia.view.CircularImage;

import java.util.List;

public class MyReportAdapter extends BaseAdapter
{

	List<MyReportBean> list;
	private Context context;
	/**
	 * Shared across calls and reassigned for each row; only valid inside one getView call.
	 */
	ViewHolder holder = null;

	public MyReportAdapter(List<MyReportBean> blist, Context context)
	{
		this.context = context;
		this.list = blist;
	}

	@Override
	public int getCount()
	{
		// A null list yields zero rows.
		return list == null ? 0 : list.size();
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.myreport_list_item, null);
			holder.cir_pro_img = (CircularImage) convertView.findViewById(R.id.cir_pro_img);
			holder.tv_pro_title = (TextView) convertView.findViewById(R.id.tv_pro_title);
			holder.tv_pro_content = (TextView) convertView.findViewById(R.id.tv_pro_content);
			holder.click = (TextView) convertView.findViewById(R.id.click);
			holder.relativeLayout1= (RelativeLayout) convertView.findViewById(R.id.relativeLayout1);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// A recycled row drops the click action of the report it showed before.
		holder.relativeLayout1.setOnClickListener(null);
		// State "0" hides the label and marks the row not clickable. Any other state shows the
		// label, but a state such as "2" gets no listener from the code below.
		if("0".equals(list.get(position).state))
		{
			holder.click.setVisibility(View.GONE);
			holder.relativeLayout1.setClickable(false);
		}
		else
		{
			holder.click.setVisibility(View.VISIBLE);
		}
		// Only state "1" sets a listener; setOnClickListener makes the view clickable again even
		// after setClickable(false).
		if("1".equals(list.get(position).state))
		{
			holder.relativeLayout1.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					// The entry is read again when the tap happens, so it uses whatever report is
					// at this position at that time. The share fields are passed through unchanged
					// for ProjectDetail.
					Intent intent = new Intent(context, ProjectDetail.class);
					intent.putExtra("gene_id", list.get(position).gene_id);
					intent.putExtra("title", list.get(position).name);
					// A fixed "ijump" value under the "youjump" key, set for every tap.
					intent.putExtra("youjump", "ijump");
					intent.putExtra("share_button_text",list.get(position).share_button_text);
					intent.putExtra("share_link", list.get(position).share_link);
					intent.putExtra("share_content", list.get(position).share_content);
					intent.putExtra("share_title", list.get(position).share_title);
					intent.putExtra("share_pic", list.get(position).share_pic);
					context.startActivity(intent);
				}
			});
		}
		// The image comes from the report's tagimg URL.
		DisplayUtil.displayProImage(holder.cir_pro_img,list.get(position).tagimg, context);
		holder.tv_pro_title.setText(list.get(position).name);
		// The title view gets the bean's name and the content view gets its title.
		holder.tv_pro_content.setText(list.get(position).title);
		return convertView;
	}

	static class ViewHolder
	{
		CircularImage cir_pro_img;
		TextView tv_pro_title;
		TextView tv_pro_content, click;
		RelativeLayout relativeLayout1;
	}
}
