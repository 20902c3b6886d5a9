/*
 * Shows searched user names as list rows, each with an apply button that adds that user to the
 * XMPP roster of the shared connection obtained from XmppUtils. getView inflates a row once and
 * caches its two TextViews in a ViewHolder stored as the view's tag. When a view is reused it
 * reads the holder back, then rebinds the click handler and the title for the current position.
 */
package com.garvatia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.garvatia.R;
import com.garvatia.utils.XmppUtils;

import java.util.List;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

public class AddFriendAdapter extends BaseAdapter{

	/**
	 * Shared across calls: each getView overwrites it before use, so it only points at the row
	 * being bound.
	 */
	ViewHolder holder = null;
	private List<String> list;
	private Context context;
	public AddFriendAdapter( List<String> list, Context context) {
		super();
		this.list = list;
		this.context = context;
	}
	@Override
	public int getCount() {
		return list.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.friend_search_item, null);
			holder.discover_title = (TextView) convertView.findViewById(R.id.discover_title);
			holder.tv_apply=(TextView) convertView.findViewById(R.id.tv_apply);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The click handler captures this name, and the handler is replaced on every bind, so a
		// recycled row adds the user it now shows and not the one it first held.
		final String name = list.get(position);
		
		holder.tv_apply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
				
					XMPPConnection conn=XmppUtils.getInstance().getConnection();
					Roster roster = conn.getRoster();
					// The roster entry is created with the searched user's address and the row name
					// as the nickname, in group "Friends"; createEntry also sends that user the
					// subscribe request.
					roster.createEntry(name + "@" + conn.getServiceName(), name, new String[] {"Friends" });
					
					// On XMPPException no toast is shown; the stack trace is printed instead.
					Toast.makeText(context, "success", Toast.LENGTH_SHORT).show();
				} catch (XMPPException e) {
					e.printStackTrace();
				}
				
			}
		});
		if (list != null) {
			holder.discover_title.setText(list.get(position));
		}

		return convertView;
	}
	static class ViewHolder {
		TextView discover_title,tv_apply;
	
	}

}
