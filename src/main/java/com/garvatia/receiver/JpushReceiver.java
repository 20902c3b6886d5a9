/*
 * Handles JPush broadcasts but acts only when the user opens a notification. The notification's
 * extra JSON is parsed into a SystemMessageBean, and its type and subtype choose a screen. When
 * the "setting" preference "MainActivity" holds "true", the target screen starts at once.
 * Otherwise MainActivity starts first and a Handler starts the target screen one second later.
 * Report and link messages are then marked on the server through changeState. Registration,
 * received-message and received-notification actions only reach the log.
 */
package com.garvatia.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.garvatia.activity.ActiivtyStack;
import com.garvatia.activity.MainActivity;
import com.garvatia.activity.SheQuArticleActivity;
import com.garvatia.activity.SystemMessageListActivity;
import com.garvatia.bean.SystemMessageBean;
import com.garvatia.utils.JsonUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class JpushReceiver extends BroadcastReceiver {
	private boolean isAppRunning;
	/**
	 * Kept from the latest onReceive so that changeState and the delayed Handler callbacks can
	 * start activities and read preferences after onReceive has returned.
	 */
	private Context context;
	/**
	 * Shared by every branch and Handler callback; each path overwrites it just before starting
	 * it.
	 */
	private Intent i;
	/**
	 * Replaced on each opened notification; the delayed link callback reads link from this field
	 * when it fires, not when it was scheduled.
	 */
	private SystemMessageBean systemMessageBean = new SystemMessageBean();

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		Bundle bundle = intent.getExtras();
		String title = bundle.getString(JPushInterface.EXTRA_TITLE);
		String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		Log.d("TAG", "onReceive - " + intent.getAction() + "主题" + title + "消息"
				+ message);

		// 接到消息
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			try {
				// 没有附加内容的通知按空内容处理，不打开页面
				JSONObject json = new JSONObject(bundle
						.getString(JPushInterface.EXTRA_EXTRA, "{}"));
				String jsonString = json.toString();
				// Round-trips through toString so JsonUtils gets a string; the bean's type,
				// subtype, link and message_id drive every branch below.
				systemMessageBean = JsonUtils.parse(jsonString,
						SystemMessageBean.class);

				// 系统消息
				if ("message".equals(systemMessageBean.type)) {
					// 举报消息
					if ("report".equals(systemMessageBean.subtype)) {
						// The "true" check decides whether the target screen opens directly; any
						// other stored value, including the empty-string default, takes the
						// MainActivity-first path.
						if (context
								.getSharedPreferences("setting", Context.MODE_PRIVATE)
								.getString("MainActivity", "")
								.equals("true")) {
							i = new Intent(context,
									SystemMessageListActivity.class);
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);
							context.startActivity(i);
							changeState(systemMessageBean.message_id);
						} else {
							// Only the report branch clears the activity stack before relaunching
							// MainActivity; the link and flat branches relaunch it without this
							// step.
							ActiivtyStack.getScreenManager()
									.popAllActivityExceptOne();
							context.startActivity(new Intent(context,
									MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP));

							// The Handler binds to the looper of the thread running onReceive,
							// which is the main thread for a normally registered receiver, and its
							// 1000 ms delay makes the list screen start after MainActivity.
							Handler mHandler = new Handler() {
								@Override
								public void handleMessage(android.os.Message msg) {
									i = new Intent(context,
											SystemMessageListActivity.class);
									i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
											| Intent.FLAG_ACTIVITY_CLEAR_TOP);
									context.startActivity(i);
								}
							};
							mHandler.sendEmptyMessageDelayed(0, 1000);
							// The server update is sent at once, before the delayed screen opens.
							changeState(systemMessageBean.message_id);
						}
					} else if ("link".equals(systemMessageBean.subtype)) {
						// 动态消息
						if (context
								.getSharedPreferences("setting", Context.MODE_PRIVATE)
								.getString("MainActivity", "")
								.equals("true")) {
							i = new Intent(context,
									SheQuArticleActivity.class).putExtra(
									"link", systemMessageBean.link);
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);
							context.startActivity(i);
							changeState(systemMessageBean.message_id);
						} else {
							context.startActivity(new Intent(context,
									MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP));

							Handler mHandler = new Handler() {
								@Override
								public void handleMessage(android.os.Message msg) {
									i = new Intent(context, SheQuArticleActivity.class).putExtra("link", systemMessageBean.link);
									i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
									context.startActivity(i);
								}
							};
							mHandler.sendEmptyMessageDelayed(0, 1000);
							changeState(systemMessageBean.message_id);
						}						
						
					} else if ("text".equals(systemMessageBean.subtype)) {
						// 系统消息

					}
				} else if ("flat".equals(systemMessageBean.type)) {
					// 平台消息
					if (context
							.getSharedPreferences("setting", Context.MODE_PRIVATE)
							.getString("MainActivity", "").equals("true")) {
						// Platform messages open the same list screen as reports but never call
						// changeState.
						i = new Intent(context, SystemMessageListActivity.class);
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(i);
					} else {
						context.startActivity(new Intent(context,
								MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP));

						Handler mHandler = new Handler() {
							@Override
							public void handleMessage(android.os.Message msg) {
								i = new Intent(context,
										SystemMessageListActivity.class);
								i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TOP);
								context.startActivity(i);
							}
						};
						mHandler.sendEmptyMessageDelayed(0, 1000);
					}
				}

			} catch (JSONException e) {
				// Only JSON errors are caught here; they are printed and no screen opens.
				e.printStackTrace();
			}
		}
	}

	// 请求修改消息状态
	public void changeState(String message_id) {

		// Posts message_id and the stored token to the server, using an empty string when no token
		// is saved. Both callbacks are empty, so failures and replies are ignored and the caller
		// never waits.
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("message_id", message_id);
		params.addBodyParameter(
				"token",
				context.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString(
						"token", ""));

		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://www.app-server.example/index.php?c=api&a=updateSystemMessage", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
					}
				});
	}
}
