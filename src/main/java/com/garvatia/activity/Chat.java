/*
 * Runs a one-to-one text chat with a friend over XMPP. onCreate reads the FriendInfo extra, takes
 * the shared connection from XmppUtils and builds the friend's JID as username@service name. A
 * packet listener filtered to Message packets from that JID passes each non-null body to mHandler,
 * which adds it to the list on the main thread. Sending builds a chat Message to the same JID,
 * sends it and adds it to the local list. onDestroy removes the listener so the connection stops
 * calling into a finished screen.
 */
package com.garvatia.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garvatia.R;
import com.garvatia.entity.FriendInfo;
import com.garvatia.utils.XmppUtils;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.FromContainsFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Packet;

/**
 * 和好友聊天（extra "info"：FriendInfo）
 */
public class Chat extends BaseActivity {

	private RelativeLayout back;
	private TextView chat_title;
	private ListView chat_list;
	private EditText chat_edit;
	private Button chat_send;

	private FriendInfo info;
	private String jid;
	private XMPPConnection conn;
	private PacketListener listener;
	private List<String> messageList = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	// 收到好友的消息，刷新界面
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Packet listeners run on the connection's thread, so incoming text goes through this
			// handler to reach the adapter on the main thread.
			messageList.add(info.getUsername() + "：" + msg.obj);
			adapter.notifyDataSetChanged();
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat);
		info = (FriendInfo) getIntent().getSerializableExtra("info");
		// Needs info, so it runs after the extra is read; it also creates the adapter before the
		// listener can deliver any message.
		initView();
		try {
			conn = XmppUtils.getInstance().getConnection();
		} catch (XMPPException e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
			finish();
			// Returning skips the rest of onCreate, which needs conn.
			return;
		}
		jid = info.getUsername() + "@" + conn.getServiceName();
		listener = new PacketListener() {

			@Override
			public void processPacket(Packet packet) {
				String body = ((org.jivesoftware.smack.packet.Message) packet).getBody();
				if (body != null) {
					mHandler.obtainMessage(0, body).sendToTarget();
				}
			}
		};
		// FromContainsFilter matches senders whose address contains jid, so messages from any
		// resource of the friend pass.
		conn.addPacketListener(listener, new AndFilter(new PacketTypeFilter(
				org.jivesoftware.smack.packet.Message.class), new FromContainsFilter(jid)));
		myClick();
	}

	private void initView() {
		back = (RelativeLayout) findViewById(R.id.back);
		chat_title = (TextView) findViewById(R.id.chat_title);
		chat_list = (ListView) findViewById(R.id.chat_list);
		chat_edit = (EditText) findViewById(R.id.chat_edit);
		chat_send = (Button) findViewById(R.id.chat_send);
		chat_title.setText(info.getUsername());
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, messageList);
		chat_list.setAdapter(adapter);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void myClick() {
		chat_send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = chat_edit.getText().toString();
				// Empty input is ignored, but text made only of spaces is still sent.
				if (TextUtils.isEmpty(text)) {
					return;
				}
				org.jivesoftware.smack.packet.Message message = new org.jivesoftware.smack.packet.Message(
						jid, org.jivesoftware.smack.packet.Message.Type.chat);
				message.setBody(text);
				conn.sendPacket(message);
				messageList.add("我：" + text);
				adapter.notifyDataSetChanged();
				chat_edit.setText("");
			}
		});
	}

	@Override
	protected void onDestroy() {
		// conn is null when getConnection failed, and in that case no listener was added.
		if (conn != null) {
			conn.removePacketListener(listener);
		}
		super.onDestroy();
	}
}
