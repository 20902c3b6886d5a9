/*
 * Shows the user's XMPP friends in a list under a header whose rows open the friend-request and
 * add-friend screens. On create it fetches the shared connection and fills friendList from roster
 * entries with a mutual subscription. It then binds MyAdapter, which reads friendList directly.
 * Tapping a row opens Chat with that friend; a long press drops the row locally and then removes
 * the roster entry on the server. The activity and adapter are kept in static fields and mHandler
 * is public, so other code can post refresh, dialog and add-friend messages that run on the main
 * thread.
 */
package com.garvatia.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvatia.R;
import com.garvatia.entity.FriendInfo;
import com.garvatia.entity.GroupInfo;
import com.garvatia.utils.Logs;
import com.garvatia.utils.Utils;
import com.garvatia.utils.XmppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

/**
 * 好友列表
 */
public class FriendsListActivityNew extends BaseActivity {

	// dialog显示标记
	private final int DIALOG_SHOW = 1001;

	// dialog取消标记
	private final int DIALOG_CANCLE = 1002;

	// 刷新界面标记
	public final static int NOTIF_UI = 1000;

	// 添加好友标记
	public final static int ADD_FRIEND = 1003;

	// 程式自身进度条变量
	private ProgressDialog dialog;

	private ListView friendlistvtview;

	// XMPP连接
	private XMPPConnection conn;

	/**
	 * Holds the most recently created instance; it is assigned in onCreate.
	 */
	public static FriendsListActivityNew friendListActivity;

	private List<FriendInfo> friendList = new ArrayList<FriendInfo>();

	public static MyAdapter adapter;

	FriendInfo friendInfo;

	GroupInfo groupInfo;

	private RelativeLayout rel_add, rel_friendapply;
	private View headerView;

	/**
	 * A single group wrapping friendList; ADD_FRIEND and deleteFriend work through this group
	 * rather than through friendList.
	 */
	private List<GroupInfo> groupList = Arrays.asList(new GroupInfo(friendList));

	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {
		// Runs on the thread that created the handler, here the main thread, so the adapter and
		// dialog may be touched.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NOTIF_UI:
				adapter.notifyDataSetChanged();
				break;
			case DIALOG_SHOW:
				dialog = new ProgressDialog(FriendsListActivityNew.this);
				dialog.setMessage("loading");
				dialog.show();
				break;
			case DIALOG_CANCLE:
				// The null check lets DIALOG_CANCLE arrive with no dialog showing, and clearing
				// the field makes a repeated cancel do nothing.
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				break;
			case ADD_FRIEND:
				// msg.obj must hold a FriendInfo, or this cast throws.
				FriendInfo friendInfo = (FriendInfo) msg.obj;
				Logs.i(FriendsListActivityNew.class, "add friend username = "
						+ friendInfo.getUsername());
				// Goes into the first group's list, and the row shows only through the adapter
				// refresh that follows.
				groupList.get(0).getFriendInfoList().add(friendInfo);
				adapter.notifyDataSetChanged();
			}
		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friendlist);

		try {
			// On failure conn stays null; loadFriend then throws inside its own try, and the list
			// stays empty.
			conn = XmppUtils.getInstance().getConnection();
		} catch (XMPPException e) {
			e.printStackTrace();
		}
		// friendListActivity and adapter are set before initView, so the adapter already exists
		// when the list is bound.
		friendListActivity = this;
		adapter = new MyAdapter();
		initView();
		myClick();
	}

	private void myClick() {

		rel_friendapply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(FriendsListActivityNew.this,
						NewFriendActivity.class));
			}
		});

		rel_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(FriendsListActivityNew.this,
						AddFriendActivity.class));
			}
		});

	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		friendlistvtview = (ListView) findViewById(R.id.contact_list_view);
		// 头布局"添加朋友"初始化
		headerView = View.inflate(this, R.layout.friend_list_header, null);
		// The header is added before setAdapter and takes list position 0, shifting every friend
		// down by one.
		friendlistvtview.addHeaderView(headerView);
		rel_add = (RelativeLayout) headerView.findViewById(R.id.rel_add);
		rel_friendapply = (RelativeLayout) headerView
				.findViewById(R.id.rel_friendapply);

		// Loads synchronously on the main thread, before the adapter is attached.
		loadFriend();
		friendlistvtview.setAdapter(adapter);
		friendlistvtview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					// Positions count the header, so position 3 maps to friendList index 2, and
					// position 0 is the header itself.
					public void onItemClick(AdapterView<?> adapter, View view,
							int position, long id) {
						// 跳过头布局
						if (position < 1) {
							return;
						}
						// 获取好友（position包含头布局）
						FriendInfo friend = friendList.get(position - 1);
						// 启动聊天界面
						Intent intent = new Intent(FriendsListActivityNew.this,
								Chat.class);
						intent.putExtra("info", friend);
						startActivity(intent);
					}
				});

		friendlistvtview
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					public boolean onItemLongClick(AdapterView<?> arg0,
							View arg1, int position, long arg3) {
						// 跳过头布局
						if (position < 1 || position > friendList.size()) {
							return false;
						}
						// Read before removal so the username is still available for the server
						// call.
						FriendInfo fInfo = friendList.get(position - 1);
						friendList.remove(position - 1);
						// The row disappears locally before the server call and stays gone even if
						// removeUser returns false.
						mHandler.sendEmptyMessage(NOTIF_UI);
						removeUser(fInfo.getUsername());
						return true;
					}
				});
	}

	// 加载好友列表
	public void loadFriend() {
		try {
			Roster roster = conn.getRoster();
			// 所有好友（含未分组的），每人一次
			Collection<RosterEntry> rosterEntry = roster.getEntries();
			for (RosterEntry r : rosterEntry) {
				// Only the both type is kept; entries of type to, from or none are skipped.
				String fType = r.getType().name();
				if ("both".equals(fType)) {
					friendInfo = new FriendInfo();
					friendInfo.setUsername(Utils
							.getJidToUsername(r.getUser()));
					friendList.add(friendInfo);
					friendInfo = null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Searches group by group and removes only the first entry whose username matches, then
	 * refreshes and stops; duplicates remain, and a name with no match changes nothing.
	 */
	public void deleteFriend(String name) {
		for (int i = 0; i < groupList.size(); i++) {
			// 外层for循环控制删除组的下表
			for (int j = 0; j < groupList.get(i).getFriendInfoList().size(); j++) {
				// 内存嵌套for循环控制删除组列表中的子条目
				FriendInfo info = groupList.get(i).getFriendInfoList().get(j);
				if (name.equals(info.getUsername())) {
					groupList.get(i).getFriendInfoList().remove(info); // 删除指定的子条目
					mHandler.sendEmptyMessage(NOTIF_UI); // 刷新界面
					return; // 结束方法
				}
			}
		}
	}

	// 移除好友
	public boolean removeUser(String userName) {
		try {
			RosterEntry entry = null;
			// A name containing "@" is used as a full JID; a bare name such as "user1" becomes
			// "user1@" plus the connection's service name.
			if (userName.contains("@")) {
				entry = conn.getRoster().getEntry(userName);
			} else {
				entry = conn.getRoster().getEntry(
						userName + "@" + conn.getServiceName());
			}
			// If the built JID finds no entry, the name is looked up once more exactly as given.
			if (entry == null) {
				// 找不到时按原名称再查一次
				entry = conn.getRoster().getEntry(userName);
			}
			// Any exception from the lookup or the removal is caught, logged and reported as
			// false.
			conn.getRoster().removeEntry(entry);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	// 好友列表控制器
	public class MyAdapter extends BaseAdapter {

		MyAdapter() {
		}

		@Override
		public int getCount() {// 获取条目总数
			// Counts friendList only; the header row is added by the ListView and is not counted
			// here.
			return friendList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null for every row; callers read row data from friendList by position
			// instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			// 返回指定条目的id标示
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FriendHolder holder = null;

			// A recycled row reuses its stored holder, so findViewById runs once per created view.
			if (convertView == null) {
				holder = new FriendHolder();
				convertView = View.inflate(FriendsListActivityNew.this,
						R.layout.friend_child_item, null);
				holder.name = (TextView) convertView
						.findViewById(R.id.friend_nickname);
				convertView.setTag(holder);
			} else {
				holder = (FriendHolder) convertView.getTag();
			}
			// 获取对应位置的好友对象
			FriendInfo friendInfo1 = friendList.get(position);
			holder.name.setText(friendInfo1.getUsername());

			return convertView;
		}

		// 孩子的viewHolder
		class FriendHolder {

			TextView name;
			ImageView iv;
		}
	}

}
