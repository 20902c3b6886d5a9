/*
 * Lists pending friend-request JIDs from XmppUtils and lets the user accept each one. Accepting
 * sends a subscribed presence to the requester and adds them to the roster in the Friends group.
 * The adapter reads list directly, so removing the accepted JID and notifying updates the screen.
 * On XMPPException the list stays as it was and the error message is shown.
 */
package com.garvatia.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvatia.R;
import com.garvatia.utils.Utils;
import com.garvatia.utils.XmppUtils;

import java.util.List;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Presence;

/**
 * 新的朋友：收到的好友申请，接受后互为好友
 */
public class NewFriendActivity extends BaseActivity {

	private RelativeLayout back;
	private ListView newfriend_list;
	/**
	 * Fetched once in onCreate and not reloaded while the screen is open.
	 */
	private List<String> list;
	private MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newfriend_activity);
		back = (RelativeLayout) findViewById(R.id.back);
		newfriend_list = (ListView) findViewById(R.id.newfriend_list);
		list = XmppUtils.getInstance().getNewFriendList();
		adapter = new MyAdapter();
		newfriend_list.setAdapter(adapter);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 接受：同意对方的申请，并把对方加为好友（向对方发出申请，对方自动同意）
	private void accept(String jid) {
		try {
			XMPPConnection conn = XmppUtils.getInstance().getConnection();
			Presence subscribed = new Presence(Presence.Type.subscribed);
			subscribed.setTo(jid);
			conn.sendPacket(subscribed);
			// The roster display name is derived from the JID by Utils.getJidToUsername.
			conn.getRoster().createEntry(jid, Utils.getJidToUsername(jid), new String[] { "Friends" });
			// Reached only if sending and adding to the roster both succeeded.
			list.remove(jid);
			adapter.notifyDataSetChanged();
			Toast.makeText(this, "已添加", Toast.LENGTH_SHORT).show();
		} catch (XMPPException e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so the click listener is set again on every call to capture this
			// row's JID, not the one the view was first built for.
			if (convertView == null) {
				convertView = View.inflate(NewFriendActivity.this, R.layout.newfriend_item, null);
			}
			final String jid = list.get(position);
			((TextView) convertView.findViewById(R.id.newfriend_name)).setText(Utils.getJidToUsername(jid));
			convertView.findViewById(R.id.tv_accept).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					accept(jid);
				}
			});
			return convertView;
		}
	}
}
