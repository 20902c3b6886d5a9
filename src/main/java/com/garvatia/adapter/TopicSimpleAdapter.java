/*
 * Backs an expandable list where each group is a TopicBean, and its child topics are laid out four
 * to a child row so the user can toggle them into a selection of at most ten. getChildrenCount
 * decides how many rows each group gets. getChildView maps a row index to four consecutive topics
 * and binds each slot's text, visibility and click listener. The selection lives in the static
 * topicIds list of topic titles, and every bind reads it to pick a highlight or white background.
 * Group rows only show the parent title.
 */
package com.garvatia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvatia.R;
import com.garvatia.bean.ChileTopic;
import com.garvatia.bean.TopicBean;

import java.util.ArrayList;
import java.util.List;

public class TopicSimpleAdapter extends BaseExpandableListAdapter {
	/**
	 * Used to inflate layouts, resolve colours and show toasts.
	 */
	private Context context;
	private List<TopicBean> group;
	/**
	 * Holds the selected topic titles, not ids. Being static, it outlives the adapter and is
	 * shared by every instance; the click handlers in getChildView add and remove entries.
	 */
	public static List<String> topicIds = new ArrayList<String>();
	private ExpandableListView listView;
	/**
	 * Keeps the expandable list view reference as well as the data.
	 */
	public TopicSimpleAdapter(Context context, List<TopicBean> group,ExpandableListView listView) 
	{
		this.context = context;
		this.group = group;
		this.listView=listView;
	}
	
	/**
	 * Leaves listView null.
	 */
	public TopicSimpleAdapter(Context context, List<TopicBean> group) 
	{
		this.context = context;
		this.group = group;
	}

	/**
	 * Child rows are not selectable as a whole; selection is handled by the listeners set on each
	 * topic TextView in getChildView.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) 
	{
		return false;
	}

	@Override
	public int getGroupCount() 
	{
		return group.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) 
	{
		// each child row shows up to four topics
		int i = group.get(groupPosition).getChildTopic().size()/4;
		// This is ceiling division of the topic count by 4. For example, 10 topics give 10/4 = 2
		// plus one for the remainder 2, so 3 rows; 8 topics give exactly 2; an empty list gives 0
		// rows.
		if((group.get(groupPosition).getChildTopic().size()%4)>0)
		{
			i++;
		}
		return i;
	}

	@Override
	public Object getGroup(int groupPosition) 
	{
		return group.get(groupPosition);
	}

	@Override
	public Object getChild(int groupIndex, int childPosition) 
	{
		// Indexes the flat child-topic list directly with childPosition.
		return group.get(groupIndex).getChildTopic().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) 
	{
		// Positions double as ids, which matches hasStableIds returning false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) 
	{
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) 
	{
		ViewHolder holder = null;
		// Only fresh views are inflated and get a ViewHolder stored as their tag; recycled views
		// reuse the cached holder.
		if (convertView == null) 
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.parent_topic, null);
			holder = new ViewHolder();
			holder.textView = (TextView) convertView.findViewById(R.id.parent_topic_title);
			convertView.setTag(holder);
		}
		else 
		{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textView.setText(group.get(groupPosition).parent_topic_title);
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) 
	{
		ViewHolder holder = null;
		if (convertView == null) 
		{
			// A fresh child row looks up all four slot containers and text views once and caches
			// them in the tag.
			convertView = LayoutInflater.from(context).inflate(R.layout.child_simpletopic_item, null);
			holder = new ViewHolder();
			holder.rel1 = (RelativeLayout) convertView.findViewById(R.id.rel1);
			holder.rel2 = (RelativeLayout) convertView.findViewById(R.id.rel2);
			holder.rel3 = (RelativeLayout) convertView.findViewById(R.id.rel3);
			holder.rel4 = (RelativeLayout) convertView.findViewById(R.id.rel4);
			holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
			holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
			holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
			holder.tv4 = (TextView) convertView.findViewById(R.id.tv4);
			convertView.setTag(holder);
		}
		else
			holder = (ViewHolder) convertView.getTag();

		// These final copies let the anonymous click listeners below capture the row index and the
		// holder.
		final int x=childPosition;
		final ViewHolder holder1=holder;
		int len = group.get(groupPosition).getChildTopic().size();
		// Row childPosition covers topics childPosition*4 to childPosition*4+3. With 10 topics,
		// row 2 covers indexes 8 and 9, so the checks for the third and fourth slots (indexes 10
		// and 11) take the empty branch.
		if((childPosition*4)>=len)
		{
			holder.tv2.setText("");
			holder.rel2.setVisibility(View.INVISIBLE);
		}
		else
		{
			holder.tv1.setText(group.get(groupPosition).getChildTopic().get(x*4+0).topic_title);
			holder.tv1.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View arg0) {
					// This toggles the topic. A title already in topicIds is removed and its slot
					// turns white. Otherwise it is added and highlighted with login_bg, unless ten
					// are already selected.
					if(topicIds.contains(group.get(groupPosition).getChildTopic().get(x*4+0).topic_title))
					{
						holder1.tv1.setBackgroundColor(context.getResources().getColor(R.color.white));
						topicIds.remove(group.get(groupPosition).getChildTopic().get(x*4+0).topic_title);					
					}
					else
					{
						// The size is checked before adding, so these handlers never grow the list
						// past ten; at the limit only a toast appears.
						if(topicIds.size()>=10)
							Toast.makeText(context, "最多只能选择10个", Toast.LENGTH_SHORT).show();
						else
						{
							topicIds.add(group.get(groupPosition).getChildTopic().get(x*4+0).topic_title);
							holder1.tv1.setBackgroundColor(context.getResources().getColor(R.color.login_bg));						
						}
					}
				}
			});
			holder.rel2.setVisibility(View.VISIBLE);
		}
		
		if((childPosition*4+1)>=len)
		{
			holder.tv2.setText("");
			holder.rel2.setVisibility(View.INVISIBLE);
		}
		else
		{
			// The background is set on every bind because a recycled view keeps the colour of
			// whatever topic it last showed.
			if(topicIds.contains(group.get(groupPosition).getChildTopic().get(x*4+1).topic_title))
				holder.tv2.setBackgroundColor(context.getResources().getColor(R.color.login_bg));
			else
				holder.tv2.setBackgroundColor(context.getResources().getColor(R.color.white));
			holder.tv2.setText(group.get(groupPosition).getChildTopic().get(x*4+1).topic_title);
			holder.tv2.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View arg0) {
					if(topicIds.contains(group.get(groupPosition).getChildTopic().get(x*4+1).topic_title))
					{
						holder1.tv2.setBackgroundColor(context.getResources().getColor(R.color.white));
						topicIds.remove(group.get(groupPosition).getChildTopic().get(x*4+1).topic_title);					
					}
					else
					{
						if(topicIds.size()>=10)
							Toast.makeText(context, "最多只能选择10个", Toast.LENGTH_SHORT).show();
						else
						{
							topicIds.add(group.get(groupPosition).getChildTopic().get(x*4+1).topic_title);
							holder1.tv2.setBackgroundColor(context.getResources().getColor(R.color.login_bg));						
						}
					}
				}
			});
			holder.rel2.setVisibility(View.VISIBLE);
		}
		
		if((childPosition*4+2)>=len)
		{
			holder.tv3.setText("");
			// INVISIBLE rather than GONE keeps the empty slot's space, so a short last row keeps
			// the same column positions.
			holder.rel3.setVisibility(View.INVISIBLE);
		}
		else
		{
			if(topicIds.contains(group.get(groupPosition).getChildTopic().get(x*4+2).topic_title))
				holder.tv3.setBackgroundColor(context.getResources().getColor(R.color.login_bg));
			else
				holder.tv3.setBackgroundColor(context.getResources().getColor(R.color.white));
			holder.tv3.setText(group.get(groupPosition).getChildTopic().get(x*4+2).topic_title);
			// A new listener is attached on each bind, replacing the one a recycled view carried
			// for a different row.
			holder.tv3.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View arg0) {
					if(topicIds.contains(group.get(groupPosition).getChildTopic().get(x*4+2).topic_title))
					{
						holder1.tv3.setBackgroundColor(context.getResources().getColor(R.color.white));
						topicIds.remove(group.get(groupPosition).getChildTopic().get(x*4+2).topic_title);					
					}
					else
					{
						if(topicIds.size()>=10)
							Toast.makeText(context, "最多只能选择10个", Toast.LENGTH_SHORT).show();
						else
						{
							topicIds.add(group.get(groupPosition).getChildTopic().get(x*4+2).topic_title);
							holder1.tv3.setBackgroundColor(context.getResources().getColor(R.color.login_bg));						
						}
					}
				}
			});
			holder.rel3.setVisibility(View.VISIBLE);
		}
		
		if((childPosition*4+3)>=len)
		{
			holder.tv4.setText("");
			holder.rel4.setVisibility(View.INVISIBLE);
		}
		else
		{
			if(topicIds.contains(group.get(groupPosition).getChildTopic().get(x*4+3).topic_title))
				holder.tv4.setBackgroundColor(context.getResources().getColor(R.color.login_bg));
			else
				holder.tv4.setBackgroundColor(context.getResources().getColor(R.color.white));
			holder.tv4.setText(group.get(groupPosition).getChildTopic().get(x*4+3).topic_title);
			holder.tv4.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View arg0) {
					if(topicIds.contains(group.get(groupPosition).getChildTopic().get(x*4+3).topic_title))
					{
						holder1.tv4.setBackgroundColor(context.getResources().getColor(R.color.white));
						topicIds.remove(group.get(groupPosition).getChildTopic().get(x*4+3).topic_title);					
					}
					else
					{
						if(topicIds.size()>=10)
							Toast.makeText(context, "最多只能选择10个", Toast.LENGTH_SHORT).show();
						else
						{
							topicIds.add(group.get(groupPosition).getChildTopic().get(x*4+3).topic_title);
							holder1.tv4.setBackgroundColor(context.getResources().getColor(R.color.login_bg));						
						}
					}
				}
			});
			holder.rel4.setVisibility(View.VISIBLE);
		}
		
		// The first slot's highlight is set here, after the other slots, using the same topicIds
		// membership check.
		if(topicIds.contains(group.get(groupPosition).getChildTopic().get(x*4+0).topic_title))
			holder.tv1.setBackgroundColor(context.getResources().getColor(R.color.login_bg));
		else
			holder.tv1.setBackgroundColor(context.getResources().getColor(R.color.white));
		return convertView;
	}

	/**
	 * One holder class serves both layouts: group views fill only textView, and child views fill
	 * only the four slots and their containers.
	 */
	class ViewHolder {
		TextView textView;
		TextView tv1,tv2,tv3,tv4;
		RelativeLayout rel1,rel2,rel3,rel4;
	}
}
