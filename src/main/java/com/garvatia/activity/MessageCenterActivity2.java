/*
 * Shows unread system-message and forum-message counts as badges, fetched from the server whenever
 * the screen resumes and whenever a push broadcast with one of the listed actions and this app's
 * category arrives. `pullData` is the single refresh path that `onResume` and the receiver share.
 * It reads the saved token and updates both `TextView` badges from the parsed `MessageCountBean`.
 * The receiver is registered in `onCreate` and unregistered in `onDestroy`, so it stays active for
 * the activity's whole lifetime. Tapping a row opens the forum list or the system message list;
 * the message row closes this screen.
 */
package com.garvatia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvatia.R;
import com.garvatia.bean.MessageCountBean;
import com.garvatia.utils.JsonUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

public class MessageCenterActivity2 extends BaseActivity {
	/**
	 * Replaced by each successful response with status "100"; it only holds the latest counts.
	 */
	private MessageCountBean messageCountBean = new MessageCountBean();
	private RelativeLayout rel_luntan, rel_message, rel_system;
	private TextView system_message_count, luntan_message_count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_center_activity2);
		system_message_count = (TextView) findViewById(R.id.system_message_count);
		luntan_message_count = (TextView) findViewById(R.id.luntan_message_count);

		rel_luntan = (RelativeLayout) findViewById(R.id.rel_luntan);
		rel_message = (RelativeLayout) findViewById(R.id.rel_message);
		rel_system = (RelativeLayout) findViewById(R.id.rel_system);
		
		// 实例化IntentFilter对象
		IntentFilter filter = new IntentFilter();
		// Three push actions, message received, notification received and notification opened, all
		// lead to the same refetch.
		filter.addAction("cn.jpush.android.intent.MESSAGE_RECEIVED");
		filter.addAction("cn.jpush.android.intent.NOTIFICATION_RECEIVED");
		filter.addAction("cn.jpush.android.intent.NOTIFICATION_OPENED");
		filter.addCategory("com.garvatia");
		// The receiver field is set by its initializer before `onCreate` runs, so it is non-null
		// here; `onDestroy` unregisters this same instance.
		registerReceiver(receiver, filter);
		
		rel_luntan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens the forum article screen with a string extra "message" whose value is also
				// "message".
				startActivity(new Intent(MessageCenterActivity2.this,SheQuArticleActivity.class).putExtra("message", "message"));
			}
		});
		rel_message.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// This row stands for the current screen, so tapping it just closes the activity.
				finish();
			}
		});
		rel_system.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(MessageCenterActivity2.this, SystemMessageListActivity.class));
			}
		});
	}

	/**
	 * Sends a POST with the token in the query string, or an empty token when none is saved.
	 * `onFailure` does nothing, so on a network error the badges keep whatever they last showed.
	 */
	private void pullData() {
		HttpUtils httputils = new HttpUtils();
		SharedPreferences sp = getSharedPreferences("user_info", MODE_PRIVATE);
		String token = sp.getString("token", "");
		httputils.send(HttpRequest.HttpMethod.POST, "https://www.app.example/index.php?&c=api&a=getUnreadMessageCount&token=" + token, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				// Any parse or number error is swallowed by the catch below. If the system count
				// parses but the forum count does not, the system badge is already updated.
				try {
					String result = info.result;
					JSONObject jsonobj = new JSONObject(result);
					// Only status "100" updates the badges; any other status leaves them
					// unchanged.
					if ("100".equals(jsonobj.get("status").toString())) {
						messageCountBean = JsonUtils.parse(jsonobj.get("data").toString(), MessageCountBean.class);
						// Badge rule, shared by both counts: 1 to 99 shows the number, 100 or more
						// shows an ellipsis, and 0 or less hides the badge. For example "7" shows
						// "7" and "150" shows "···".
						if (Integer.parseInt(messageCountBean.sys_message_count) > 0&&Integer.parseInt(messageCountBean.sys_message_count)<100) {
							system_message_count.setText(messageCountBean.sys_message_count);
							system_message_count.setVisibility(View.VISIBLE);
						} else if(Integer.parseInt(messageCountBean.sys_message_count)>=100){
							system_message_count.setText("···");
							system_message_count.setVisibility(View.VISIBLE);
						}else{
							system_message_count.setVisibility(View.GONE);
						}
						if (Integer.parseInt(messageCountBean.sns_message_count) > 0&&Integer.parseInt(messageCountBean.sns_message_count)<100) {
							luntan_message_count.setText(messageCountBean.sns_message_count);
							luntan_message_count.setVisibility(View.VISIBLE);
						}else if(Integer.parseInt(messageCountBean.sns_message_count)>=100){
							luntan_message_count.setText("···");
							luntan_message_count.setVisibility(View.VISIBLE);
						} else {
							luntan_message_count.setVisibility(View.GONE);
						}
					}
				} catch (Exception e) {
				}
			}
		});
	}
	@Override
	protected void onResume() {
		// Runs on every resume, so counts are refreshed after returning from the forum or system
		// list screens.
		pullData();
		super.onResume();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Ignores the intent's contents; any matching broadcast just triggers a full refetch.
			pullData();
		}
	};
}
