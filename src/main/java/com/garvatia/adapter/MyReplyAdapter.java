/*
 * Binds each reply record to a list row that shows the signed-in user's name and avatar from
 * SharedPreferences, the reply time formatted by DateUtils, and the replied-to content. Tapping a
 * row opens SheQuArticleActivity for that reply's question_id. Rows are recycled: each inflated
 * view keeps a ViewHolder in its tag, so later binds skip the findViewById lookups.
 */
package com.garvatia.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvatia.R;
import com.garvatia.activity.SheQuArticleActivity;
import com.garvatia.bean.MyReplyBean;
import com.garvatia.utils.DateUtils;
import com.garvatia.utils.DisplayUtil;
import com.garvatia.view.CircularImage;

import java.util.List;

public class MyReplyAdapter extends BaseAdapter
{
	private Context context;
	/**
	 * The caller's list is stored, not copied, so getCount and getView always read its current
	 * contents.
	 */
	private List<MyReplyBean> article;
	/**
	 * Instance field overwritten on every getView call; it only refers to the row being bound in
	 * that call.
	 */
	ViewHolder holder = null;

	public MyReplyAdapter(Context context,List<MyReplyBean> dArticle)
	{
		this.context = context;
		this.article = dArticle;

	}

	@Override
	public int getCount()
	{
		// A null list counts as empty, so no rows are requested.
		return article == null ? 0 : article.size();
	}

	@Override
	public Object getItem(int arg0)
	{
		// No item object is exposed, so callers must read the bean list themselves.
		return null;
	}

	@Override
	public long getItemId(int arg0)
	{
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2)
	{
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.myreply_item, null);
			holder = new ViewHolder();
			holder.sq_reply_time = (TextView) convertView.findViewById(R.id.sq_reply_time);
			holder.parent_rel = (RelativeLayout) convertView.findViewById(R.id.parent_rel);
			holder.textView = (TextView) convertView.findViewById(R.id.sq_ctopic_name);
			holder.sq_topic_head = (CircularImage) convertView.findViewById(R.id.sq_topic_head);
			holder.sq_ctopic_tiezicount = (TextView) convertView.findViewById(R.id.sq_ctopic_tiezicount);
			holder.sq_ctopic_rencount = (TextView) convertView.findViewById(R.id.sq_ctopic_rencount);
			holder.sq_ctopic_ren2 =  (TextView) convertView.findViewById(R.id.sq_ctopic_ren2);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// Every row shows the same name, the one stored under "realname" in the "user"
		// preferences, or empty text if none is stored.
		if(article.size() != 0)
		{
			SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
			String name = sp.getString("realname", "");
			holder.textView.setText(name);
			holder.sq_ctopic_tiezicount.setText("回复了:");
			
			// Both the raw add_time and the target view are passed, so DateUtils formats and
			// writes the time itself.
			DateUtils.compareTime(article.get(position).add_time, holder.sq_reply_time);
			
			holder.sq_ctopic_rencount.setTextColor(context.getResources().getColor(R.color.login_bg));
			holder.sq_ctopic_rencount.setText(article.get(position).question_content);
			// Level "2" adds a suffix label; any other level clears it, so a recycled row does not
			// keep the previous reply's suffix.
			if("2".equals(article.get(position).level))
			{
				holder.sq_ctopic_ren2.setText("的评论");
			}
			else
			{
				holder.sq_ctopic_ren2.setText("");
			}
			// The avatar URL comes from a separate "user_info" preferences file, not the "user"
			// file used for the name.
			SharedPreferences userinfo = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
			String headurl = userinfo.getString("headurl", "");
			DisplayUtil.displayImage(holder.sq_topic_head,headurl,context);
		}
		
		// A new listener is set on every bind and replaces the recycled row's old one, so the
		// captured position is always this row's.
		holder.parent_rel.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				context.startActivity(new Intent(context, SheQuArticleActivity.class).putExtra("question", article.get(position).question_id));
			}
		});
		return convertView;
	}
	/**
	 * Static, so a holder keeps no reference to the adapter.
	 */
	static class ViewHolder
	{
		TextView sq_reply_time;
		TextView textView,sq_ctopic_tiezicount,sq_ctopic_rencount,sq_ctopic_ren2;
		CircularImage sq_topic_head;
		RelativeLayout parent_rel;
		
	}

}
