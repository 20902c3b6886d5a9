/*
 * Feeds an ExpandableListView with topic groups, where each group row shows a parent title and the
 * group's child topics are laid out two per child row. getChildView maps row r to topics 2r and
 * 2r+1 and formats their discuss and focus counts into short strings. It also loads each topic's
 * image through DisplayUtil and wires each cell to open TopicDetailActivity with that topic. Row
 * views are recycled through a ViewHolder kept in the view tag, so every bind resets the texts,
 * the click listeners and the right cell's visibility.
 */
package com.garvatia.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvatia.R;
import com.garvatia.activity.TopicDetailActivity;
import com.garvatia.bean.TopicBean;
import com.garvatia.utils.DisplayUtil;
import com.garvatia.view.CircularImage;

import java.util.List;

public class TopicAdapter extends BaseExpandableListAdapter{
	/**
	 * Held by reference; each group's children come from its getChildTopic() list, which every
	 * getter reads on each call.
	 */
	private List<TopicBean> group;
	/**
	 * Used to inflate the row layouts, to load topic images and to start the detail activity.
	 */
	private Context context;
	public TopicAdapter(Context context,List<TopicBean> group){
		this.context=context;
		this.group=group;
	}
	@Override
	public int getGroupCount() {
		
		return group.size();
	}

	/**
	 * Rounds the topic count up to whole rows: 5 topics give 5/2+5%2 = 2+1 = 3 rows, 4 give 2, and
	 * 0 give 0, so an empty group expands to nothing.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		// two topics per row
		return group.get(groupPosition).getChildTopic().size()/2+group.get(groupPosition).getChildTopic().size()%2;
	}

	@Override
	public Object getGroup(int groupPosition) {
		
		return group.get(groupPosition);
	}

	/**
	 * Indexes the topic list with the row position as given, without the doubling that
	 * getChildView applies.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		
		return group.get(groupPosition).getChildTopic().get(childPosition);
	}

	/**
	 * Ids are plain positions; with hasStableIds false the list does not rely on them staying tied
	 * to the same item across data changes.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A layout is inflated only when there is no recycled view; the holder is stored in the
		// tag so later binds skip the findViewById lookups.
		if (convertView == null) {
			
			convertView = LayoutInflater.from(context).inflate(R.layout.parent_topic, null);
			holder = new ViewHolder();
			holder.textView = (TextView) convertView.findViewById(R.id.parent_topic_title);
			convertView.setTag(holder);
			
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Group rows use only the holder's textView, filled from the group's parent_topic_title
		// field.
		holder.textView.setText(this.group.get(groupPosition).parent_topic_title);
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {

			// Child rows use a separate layout holding two side-by-side topic cells, each with its
			// own title, image and two count views.
			convertView = LayoutInflater.from(this.context).inflate(R.layout.child_topic_item, null);
			holder = new ViewHolder();
			
			holder.parent_rel = (RelativeLayout) convertView.findViewById(R.id.parent_rel);
			holder.parent_rel2 = (RelativeLayout) convertView.findViewById(R.id.parent_rel2);
			holder.textView= (TextView) convertView.findViewById(R.id.sq_ctopic_name);
			holder.sq_topic_head = (CircularImage) convertView.findViewById(R.id.sq_topic_head);
			holder.sq_ctopic_tiezicount = (TextView) convertView.findViewById(R.id.sq_ctopic_tiezicount);
			holder.sq_ctopic_rencount = (TextView) convertView.findViewById(R.id.sq_ctopic_rencount);
			
			
			holder.textView2= (TextView) convertView.findViewById(R.id.sq_ctopic_name2);
			holder.sq_topic_head2 = (CircularImage) convertView.findViewById(R.id.sq_topic_head2);
			holder.sq_ctopic_tiezi2 = (TextView) convertView.findViewById(R.id.sq_ctopic_tiezi2);
			holder.sq_ctopic_rencount2 = (TextView) convertView.findViewById(R.id.sq_ctopic_rencount2);
			convertView.setTag(holder);
			
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The left cell shows topic 2*childPosition, which exists for every row counted by
		// getChildrenCount.
		holder.textView.setText(this.group.get(groupPosition).getChildTopic().get(childPosition*2).topic_title);
		// Counts are stored as strings and parsed on each comparison, so a non-numeric value
		// throws NumberFormatException. Values above 10000 and below 10000000 become whole tens of
		// thousands with "w": 25000 gives 25000/10000 = 2, shown as "2w". Values above 10000000
		// become "kw" units: 12000000 gives 1, shown as "1kw". Anything else, including exactly
		// 10000000, is shown as the raw string.
		if(Integer.parseInt(this.group.get(groupPosition).getChildTopic().get(childPosition*2).discuss_count)>10000&&Integer.parseInt(this.group.get(groupPosition).getChildTopic().get(childPosition*2).discuss_count)<10000000){
			holder.sq_ctopic_tiezicount.setText((Integer.parseInt(this.group.get(groupPosition).getChildTopic().get(childPosition*2).discuss_count)/10000)+"w");
		}else if(Integer.parseInt(this.group.get(groupPosition).getChildTopic().get(childPosition*2).discuss_count)>10000000){
			holder.sq_ctopic_tiezicount.setText((Integer.parseInt(this.group.get(groupPosition).getChildTopic().get(childPosition*2).discuss_count)/10000000)+"kw");
		}else{
			holder.sq_ctopic_tiezicount.setText(this.group.get(groupPosition).getChildTopic().get(childPosition*2).discuss_count);
		}
		
		// The focus count follows the same three-way formatting as the discuss count above.
		if(Integer.parseInt(this.group.get(groupPosition).getChildTopic().get(childPosition*2).focus_count)>10000&&Integer.parseInt(this.group.get(groupPosition).getChildTopic().get(childPosition*2).focus_count)<10000000){
			holder.sq_ctopic_rencount.setText((Integer.parseInt(this.group.get(groupPosition).getChildTopic().get(childPosition*2).focus_count)/10000)+"w");
		}else if(Integer.parseInt(this.group.get(groupPosition).getChildTopic().get(childPosition*2).focus_count)>10000000){
			holder.sq_ctopic_rencount.setText((Integer.parseInt(this.group.get(groupPosition).getChildTopic().get(childPosition*2).focus_count)/10000000)+"kw");
		}else{
			holder.sq_ctopic_rencount.setText(this.group.get(groupPosition).getChildTopic().get(childPosition*2).focus_count);
		}
		
		DisplayUtil.displayTopicImage(holder.sq_topic_head,this.group.get(groupPosition).getChildTopic().get(childPosition*2).topic_pic, context);
		// The listener is set again on every bind so that a recycled row opens the topic it now
		// shows, not the one it was first built for.
		holder.parent_rel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle();
				// The whole topic object travels to the detail screen as a Serializable extra
				// under the "topic" key.
				bundle.putSerializable("topic", group.get(groupPosition).getChildTopic().get(childPosition*2));
				context.startActivity(new Intent(context, TopicDetailActivity.class).putExtras(bundle));
			}
		});
		
		// With an even topic count every row has a right partner at index 2*childPosition+1: 4
		// topics give rows 0 and 1, covering indices 0 to 3.
		if(this.group.get(groupPosition).getChildTopic().size()%2==0){
			holder.textView2.setText(this.group.get(groupPosition).getChildTopic().get(childPosition*2+1).topic_title);
			if(Integer.parseInt(this.group.get(groupPosition).getChildTopic().get(childPosition*2+1).discuss_count)>10000&&Integer.parseInt(this.group.get(groupPosition).getChildTopic().get(childPosition*2+1).discuss_count)<10000000){
				holder.sq_ctopic_tiezi2.setText((Integer.parseInt(this.group.get(groupPosition).getChildTopic().get(childPosition*2+1).discuss_count)/10000)+"w");
			}else if(Integer.parseInt(this.group.get(groupPosition).getChildTopic().get(childPosition*2+1).discuss_count)>10000000){
				holder.sq_ctopic_tiezi2.setText((Integer.parseInt(this.group.get(groupPosition).getChildTopic().get(childPosition*2+1).discuss_count)/10000000)+"kw");
			}else{
				holder.sq_ctopic_tiezi2.setText(this.group.get(groupPosition).getChildTopic().get(childPosition*2+1).discuss_count);
			}
			
			if(Integer.parseInt(this.group.get(groupPosition).getChildTopic().get(childPosition*2+1).focus_count)>10000&&Integer.parseInt(this.group.get(groupPosition).getChildTopic().get(childPosition*2+1).focus_count)<10000000){
				holder.sq_ctopic_rencount2.setText((Integer.parseInt(this.group.get(groupPosition).getChildTopic().get(childPosition*2+1).focus_count)/10000)+"w");
			}else if(Integer.parseInt(this.group.get(groupPosition).getChildTopic().get(childPosition*2+1).focus_count)>10000000){
				holder.sq_ctopic_rencount2.setText((Integer.parseInt(this.group.get(groupPosition).getChildTopic().get(childPosition*2+1).focus_count)/10000000)+"kw");
			}else{
				holder.sq_ctopic_rencount2.setText(this.group.get(groupPosition).getChildTopic().get(childPosition*2+1).focus_count);
			}
			
			
			DisplayUtil.displayTopicImage(holder.sq_topic_head2,this.group.get(groupPosition).getChildTopic().get(childPosition*2+1).topic_pic, context);
			holder.parent_rel2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle=new Bundle();
					bundle.putSerializable("topic", group.get(groupPosition).getChildTopic().get(childPosition*2+1));
					context.startActivity(new Intent(context, TopicDetailActivity.class).putExtras(bundle));
				}
			});
		}
		// With an odd count, only rows other than the last have a partner. For 5 topics, rows 0
		// and 1 fill indices 1 and 3, while the last row holds only index 4, and reading index 5
		// would be out of range.
		if(this.group.get(groupPosition).getChildTopic().size()%2!=0&&!isLastChild){
			holder.textView2.setText(this.group.get(groupPosition).getChildTopic().get(childPosition*2+1).topic_title);
			if(Integer.parseInt(this.group.get(groupPosition).getChildTopic().get(childPosition*2+1).discuss_count)>10000&&Integer.parseInt(this.group.get(groupPosition).getChildTopic().get(childPosition*2+1).discuss_count)<10000000){
				holder.sq_ctopic_tiezi2.setText((Integer.parseInt(this.group.get(groupPosition).getChildTopic().get(childPosition*2+1).discuss_count)/10000)+"w");
			}else if(Integer.parseInt(this.group.get(groupPosition).getChildTopic().get(childPosition*2+1).discuss_count)>10000000){
				holder.sq_ctopic_tiezi2.setText((Integer.parseInt(this.group.get(groupPosition).getChildTopic().get(childPosition*2+1).discuss_count)/10000000)+"kw");
			}else{
				holder.sq_ctopic_tiezi2.setText(this.group.get(groupPosition).getChildTopic().get(childPosition*2+1).discuss_count);
			}
			
			
			if(Integer.parseInt(this.group.get(groupPosition).getChildTopic().get(childPosition*2+1).focus_count)>10000&&Integer.parseInt(this.group.get(groupPosition).getChildTopic().get(childPosition*2+1).focus_count)<10000000){
				holder.sq_ctopic_rencount2.setText((Integer.parseInt(this.group.get(groupPosition).getChildTopic().get(childPosition*2+1).focus_count)/10000)+"w");
			}else if(Integer.parseInt(this.group.get(groupPosition).getChildTopic().get(childPosition*2+1).focus_count)>10000000){
				holder.sq_ctopic_rencount2.setText((Integer.parseInt(this.group.get(groupPosition).getChildTopic().get(childPosition*2+1).focus_count)/10000000)+"kw");
			}else{
				holder.sq_ctopic_rencount2.setText(this.group.get(groupPosition).getChildTopic().get(childPosition*2+1).focus_count);
			}
			
			
			// As with the left cell, the image and the listener are rebound here so recycled rows
			// point at the current topic.
			DisplayUtil.displayTopicImage(holder.sq_topic_head2,this.group.get(groupPosition).getChildTopic().get(childPosition*2+1).topic_pic, context);
			holder.parent_rel2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle=new Bundle();
					bundle.putSerializable("topic", group.get(groupPosition).getChildTopic().get(childPosition*2+1));
					context.startActivity(new Intent(context, TopicDetailActivity.class).putExtras(bundle));
				}
			});
		}
		// INVISIBLE, unlike GONE, keeps the empty right cell's space in the layout. The lone last
		// topic of an odd group therefore keeps the same placement as the left cells above it.
		if(this.group.get(groupPosition).getChildTopic().size()%2!=0&&isLastChild){
			holder.parent_rel2.setVisibility(View.INVISIBLE);
		}else{
			// Visibility must be restored here because a recycled view may have been hidden while
			// it served as the last row of an odd group.
			holder.parent_rel2.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	/**
	 * Child rows are not selectable as a whole, so taps reach the topics only through the per-cell
	 * listeners set in getChildView.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		
		return false;
	}

	/**
	 * One holder class serves both layouts; group rows fill only textView and leave the rest null,
	 * while child rows fill every field.
	 */
	class ViewHolder {
		CircularImage sq_topic_head;
		CircularImage sq_topic_head2;
	
		TextView textView;
		TextView textView2;
		RelativeLayout parent_rel;
		RelativeLayout parent_rel2;
		
		/**
		 * The first pair holds the left cell's discuss and focus counts, and the next line holds
		 * the right cell's.
		 */
		TextView sq_ctopic_tiezicount,sq_ctopic_rencount;
		TextView sq_ctopic_tiezi2,sq_ctopic_rencount2;
	}
}
