/*
 * Checks the app's push, network and WeChat broadcast receivers under Robolectric. It covers the
 * message centre's unread counts and their refresh on a JPush message or notification, and which
 * screens an opened notification starts depending on the saved MainActivity setting. It also
 * checks the NetEvent posted on connectivity changes and the WeChat registration on WeChat's
 * refresh broadcast. A push is imitated by broadcasting the JPush action with the app's category,
 * then running settle() and the main looper so receivers and their requests finish. Answers are
 * set per URL part with server.reply and read back with server.last.
 */
package com.garvatia.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.garvatia.R;
import com.garvatia.ScreenTestBase;
import com.garvatia.activity.MessageCenterActivity2;
import com.garvatia.activity.SystemMessageListActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import de.greenrobot.event.EventBus;

public class PushAndReceiversTest extends ScreenTestBase {

	/**
	 * URL parts that pick out the unread-count request and the mark-as-read request among the
	 * recorded ones.
	 */
	private static final String COUNT = "c=api&a=getUnreadMessageCount";
	private static final String READ = "c=api&a=updateSystemMessage";

	/**
	 * Counts are JSON strings, not numbers; for example counts("0", "99") gives sns_message_count
	 * "0" and sys_message_count "99" with status "100".
	 */
	private static String counts(String sns, String sys) {
		return "{\"status\":\"100\",\"msg\":\"\",\"data\":{\"sns_message_count\":\"" + sns
				+ "\",\"sys_message_count\":\"" + sys + "\"}}";
	}

	private static Intent push(String action) {
		// The category "com.garvatia" is added so receivers filtering on the app's category match
		// the broadcast.
		return new Intent(action).addCategory("com.garvatia").putExtra(JPushInterface.EXTRA_TITLE, "知因");
	}

	/** Opens a notification (the broadcast JPush sends to the app's receiver); returns the screens started, first first. */
	private static List<String> open(String extra) {
		context().sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_OPENED)
				.putExtra(JPushInterface.EXTRA_EXTRA, extra));
		settle();
		// One second of looper time lets delayed posts run before the started screens are
		// collected.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		settle();
		List<String> started = new ArrayList<String>();
		// Intents come out newest first, so inserting each at index 0 turns the list back into
		// start order.
		for (Intent i; (i = shadowOf((Application) context()).getNextStartedActivity()) != null;) {
			started.add(0, i.getComponent().getShortClassName().replace(".activity.", "") + (i.hasExtra("link") ? " " + i.getStringExtra("link") : ""));
		}
		return started;
	}

	@Test
	public void messageCentreShowsUnreadCountsAndRefreshesOnPush() {
		pref("user_info", "token", "t6");
		MessageCenterActivity2 centre = start(MessageCenterActivity2.class);
		// The saved token is sent as the last query pair, over https.
		assertTrue(server.last(COUNT).url.endsWith("&token=t6"));
		assertTrue(server.last(COUNT).url.startsWith("https://"));
		assertEquals("3", text(centre, R.id.luntan_message_count));
		// A count of 100 or more shows "···": later, "100" gives "···" while "99" shows as is.
		assertEquals("···", text(centre, R.id.system_message_count));

		// The reply is changed before the push, so the refresh the push triggers fetches these new
		// counts.
		server.reply(COUNT, counts("0", "99"));
		context().sendBroadcast(push(JPushInterface.ACTION_MESSAGE_RECEIVED));
		settle();
		// A count of "0" hides its badge instead of showing 0.
		assertFalse(shown(centre, R.id.luntan_message_count));
		assertEquals("99", text(centre, R.id.system_message_count));
		server.reply(COUNT, counts("100", "0"));
		context().sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_RECEIVED));
		settle();
		assertEquals("···", text(centre, R.id.luntan_message_count));
		assertFalse(shown(centre, R.id.system_message_count));

		click(centre, R.id.rel_system);
		assertEquals(SystemMessageListActivity.class.getName(), nextName(centre));
		click(centre, R.id.rel_luntan);
		assertEquals("message", next(centre).getStringExtra("message"));
		click(centre, R.id.rel_message);
		// The message tab finishes the centre rather than starting another screen.
		assertTrue(centre.isFinishing());
	}

	@Test
	public void openedNotificationStartsItsScreenWithOrWithoutMainScreen() {
		String report = "{\"type\":\"message\",\"subtype\":\"report\",\"message\":\"报告已生成\",\"message_id\":\"301\"}";
		String link = "{\"type\":\"message\",\"subtype\":\"link\",\"link\":\"http://www.gene-site.example/a/1\",\"message_id\":\"302\"}";
		String flat = "{\"type\":\"flat\",\"message_id\":\"303\"}";
		String text = "{\"type\":\"message\",\"subtype\":\"text\",\"message_id\":\"304\"}";
		pref("user_info", "token", "t6");

		// With MainActivity set to "true", only the target screen starts; with "false",
		// MainActivity is started first.
		pref("setting", "MainActivity", "true");
		assertEquals(List.of("SystemMessageListActivity"), open(report));
		// Opening a report also marks it read on the app server over https, with its message_id.
		assertEquals("301", server.last(READ).fields.get("message_id"));
		assertTrue(server.last(READ).url.startsWith("https://www.app-server.example/"));
		assertEquals(List.of("SheQuArticleActivity http://www.gene-site.example/a/1"), open(link));
		assertEquals("302", server.last(READ).fields.get("message_id"));
		// A "flat" type opens the system list without any subtype.
		assertEquals(List.of("SystemMessageListActivity"), open(flat));
		// A "text" subtype and a missing extra start nothing, whatever the MainActivity setting.
		assertEquals(List.of(), open(text));
		assertEquals(List.of(), open(null));

		pref("setting", "MainActivity", "false");
		// Cleared so the token check below reads a mark-as-read request from this half of the
		// test.
		server.clearRequests();
		assertEquals(List.of("MainActivity", "SystemMessageListActivity"), open(report));
		assertEquals("t6", server.last(READ).fields.get("token"));
		assertEquals(List.of("MainActivity", "SheQuArticleActivity http://www.gene-site.example/a/1"), open(link));
		assertEquals(List.of("MainActivity", "SystemMessageListActivity"), open(flat));
		assertEquals(List.of(), open(text));
	}

	/**
	 * EventBus finds onEvent(NetEvent) by its method name and records each event's isNet in order.
	 */
	public static class NetEvents {
		public final List<Boolean> got = new ArrayList<Boolean>();

		public void onEvent(NetEvent event) {
			got.add(event.isNet);
		}
	}

	@Test
	public void netReceiverPostsNetEventAndAppRegisterRegistersWithWeChat() {
		NetEvents events = new NetEvents();
		EventBus.getDefault().register(events);
		try {
			ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
			// With no mobile network and Wi-Fi disconnected, the first broadcast must post false,
			// and after Wi-Fi connects the second must post true.
			shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
			shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
					NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
					NetworkInfo.State.DISCONNECTED));
			context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			settle();
			shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
					NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
					NetworkInfo.State.CONNECTED));
			context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			settle();
			assertEquals(List.of(false, true), events.got);
		} finally {
			// Unregistered in finally so the subscriber never outlives this test, even when an
			// assertion fails.
			EventBus.getDefault().unregister(events);
		}

		// Cleared first so the check below can only pass through this broadcast's registration.
		WXAPIFactory.registeredAppId = null;
		context().sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		settle();
		assertEquals("YOUR_WECHAT_APP_ID", WXAPIFactory.registeredAppId);
	}
}
