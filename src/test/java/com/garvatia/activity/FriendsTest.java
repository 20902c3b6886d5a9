/*
 * Drives the friend list, add-friend, new-friend and chat screens against a chat server, with each
 * other party played by a plain Smack connection from other(). Names carry the RUN suffix so
 * accounts from earlier runs don't collide, and register() keeps an account that already exists.
 * The app's XmppUtils connection is read and replaced through reflection, and noAppConnection
 * disconnects every connection and nulls the field before and after each test. appLogin signs the
 * app in through XmppRunnable. waitFor polls while idling the main looper, because roster and
 * message changes arrive on Smack's threads.
 */
package com.garvatia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;

import com.garvatia.R;
import com.garvatia.ScreenTestBase;
import com.garvatia.entity.FriendInfo;
import com.garvatia.utils.XmppRunnable;
import com.garvatia.utils.XmppUtils;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.RosterPacket;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Friends and chat against the local Prosody (stubs/prosody, started by .ci/run): users are registered in-band,
 * with names unique to the run. The other side of each exchange is a plain Smack connection.
 */
public class FriendsTest extends ScreenTestBase {

	/**
	 * Milliseconds modulo 100,000,000 in base 36. The suffix repeats only after about 28 hours.
	 */
	private static final String RUN = Long.toString(System.currentTimeMillis() % 100000000L, 36);
	private static final String PASSWORD = "secret1";
	/**
	 * Appended to a user name to form the bare address that roster entries and message senders are
	 * compared with.
	 */
	private static final String DOMAIN = "@chatserver.example";

	/**
	 * The private connection field of the XmppUtils singleton. It is read without calling
	 * getConnection and set to null to leave the app without a connection.
	 */
	private static final Field CONNECTION;

	static {
		try {
			CONNECTION = XmppUtils.class.getDeclaredField("connection");
			CONNECTION.setAccessible(true);
		} catch (NoSuchFieldException e) {
			throw new IllegalStateException(e);
		}
	}

	private final List<XMPPConnection> others = new ArrayList<XMPPConnection>();

	@Before
	@After
	public void noAppConnection() throws Exception {
		// JUnit makes a new instance per test, so this list only holds the current test's helper
		// connections.
		for (XMPPConnection other : others) {
			other.disconnect();
		}
		if (appConnection() != null) {
			appConnection().disconnect();
		}
		// Nulled so no test starts with a connection that an earlier test signed in.
		CONNECTION.set(XmppUtils.getInstance(), null);
	}

	/** The app's connection as it is (getConnection() would connect it). */
	private static XMPPConnection appConnection() throws Exception {
		return (XMPPConnection) CONNECTION.get(XmppUtils.getInstance());
	}

	@Test
	public void appLoginLogsInToChatAndWrongPasswordReports401() throws Exception {
		String phone = user("138");
		register(phone);
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.phonenum, phone);
		type(login, R.id.pass, PASSWORD);
		click(login, R.id.btn_login);
		// Logging in on the screen also signs the app in to chat in the background. The test waits
		// for an authenticated connection with resource wsc.
		waitFor("chat login", () -> appConnection() != null && appConnection().isAuthenticated());
		assertEquals(phone + DOMAIN + "/wsc", appConnection().getUser());

		final List<Integer> codes = new ArrayList<Integer>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				codes.add(msg.what);
			}
		};
		// A direct login with a wrong password must post the codes 0, 1 and then 401 to the
		// handler.
		new XmppRunnable(handler, XmppRunnable.LOGIN, new String[] { phone, "wrong" });
		waitFor("login codes", () -> codes.size() == 3);
		assertEquals(Arrays.asList(0, 1, 401), codes);
	}

	@Test
	public void friendListShowsMutualFriendsOpensChatAndLongPressRemoves() throws Exception {
		String me = user("list"), friend = user("mate"), asked = user("asked"), loose = user("loose");
		XMPPConnection mine = other(me);
		XMPPConnection theirs = other(friend);
		other(asked);
		XMPPConnection ungrouped = other(loose);
		// loose is added without a group, friend is added in Friends, and asked is added one way
		// only. Each wait checks the subscription in mine's roster: to after the other side
		// accepts, and both once it adds back.
		mine.getRoster().createEntry(loose + DOMAIN, loose, null); // in no group
		waitFor("loose accepted", () -> type(mine, loose) == RosterPacket.ItemType.to);
		ungrouped.getRoster().createEntry(me + DOMAIN, me, null);
		waitFor("loose mutual", () -> type(mine, loose) == RosterPacket.ItemType.both);
		mine.getRoster().createEntry(friend + DOMAIN, friend, new String[] { "Friends" });
		waitFor("accepted", () -> type(mine, friend) == RosterPacket.ItemType.to);
		theirs.getRoster().createEntry(me + DOMAIN, me, new String[] { "Friends" });
		waitFor("mutual", () -> type(mine, friend) == RosterPacket.ItemType.both);
		mine.getRoster().createEntry(asked + DOMAIN, asked, new String[] { "Friends" });
		waitFor("one way", () -> type(mine, asked) == RosterPacket.ItemType.to);
		// mine disconnects so the app can sign in as the same user on its own connection.
		mine.disconnect();
		appLogin(me);

		FriendsListActivityNew list = start(FriendsListActivityNew.class);
		ListView rows = (ListView) list.findViewById(R.id.contact_list_view);
		assertEquals(3, rows.getCount()); // the header and the two mutual friends, not the one only asked
		// Roster order is not fixed, so the friend's row is found at 1 or 2 and loose must be in
		// the other.
		int at = friend.equals(rowText(rows, 1, R.id.friend_nickname)) ? 1 : 2;
		assertEquals(loose, rowText(rows, 3 - at, R.id.friend_nickname));
		// Clicking the header at 0 opens nothing, while the friend's row opens Chat with that
		// friend's FriendInfo.
		rows.performItemClick(null, 0, 0);
		assertNull(next(list));
		rows.performItemClick(null, at, at);
		Intent chat = next(list);
		assertEquals(Chat.class.getName(), chat.getComponent().getClassName());
		assertEquals(friend, ((FriendInfo) chat.getSerializableExtra("info")).getUsername());

		// A long press removes the row, and later the friend's roster no longer holds me as a
		// friend. Posting ADD_FRIEND to the screen's handler adds a row back, giving 3.
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, at, at);
		settle();
		assertEquals(2, rows.getCount());
		FriendInfo added = new FriendInfo();
		added.setUsername(asked);
		list.mHandler.obtainMessage(FriendsListActivityNew.ADD_FRIEND, added).sendToTarget();
		settle();
		assertEquals(3, rows.getCount());
		waitFor("removed", () -> type(theirs, me) == null || type(theirs, me) == RosterPacket.ItemType.none);
	}

	@Test
	public void searchFindsUserOffTheMainThreadAndAddSendsRequest() throws Exception {
		String me = user("find"), wanted = user("wanted");
		XMPPConnection theirs = other(wanted);
		// Manual mode keeps the request pending, so the collector can capture the subscribe
		// presence.
		theirs.getRoster().setSubscriptionMode(Roster.SubscriptionMode.manual); // the request stays pending
		PacketCollector requests = theirs.createPacketCollector(new PacketTypeFilter(Presence.class));
		appLogin(me);
		List<Thread> searching = new CopyOnWriteArrayList<Thread>();
		// Records the thread that sends each IQ. This shows the search ran off the test thread,
		// which runs the main looper.
		appConnection().addPacketInterceptor(packet -> searching.add(Thread.currentThread()), new PacketTypeFilter(IQ.class));

		FriendsListActivityNew list = start(FriendsListActivityNew.class);
		click(list, R.id.rel_add);
		AddFriendActivity add = start(AddFriendActivity.class, next(list));
		type(add, R.id.edit, "wanted" + RUN);
		ListView rows = (ListView) add.findViewById(R.id.addfriend_list);
		waitFor("found", () -> rows.getCount() == 1);
		assertFalse(searching.isEmpty() || searching.contains(Thread.currentThread()));
		assertEquals(wanted, rowText(rows, 0, R.id.discover_title));
		// The row view is built from the adapter and its apply button clicked. The request must
		// arrive as a subscribe from me, with the resource stripped, and leave a roster entry of
		// type none.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_apply).performClick();
		assertEquals("success", toast());
		Presence request = (Presence) nextOfType(requests, Presence.Type.subscribe);
		assertEquals(me + DOMAIN, request.getFrom().replaceAll("/.*", ""));
		waitFor("roster entry", () -> appConnection().getRoster().getEntry(wanted + DOMAIN) != null);
		assertEquals(RosterPacket.ItemType.none,
				appConnection().getRoster().getEntry(wanted + DOMAIN).getType());

		// An unknown name empties the list after the search, and empty text empties it at once.
		type(add, R.id.edit, "nobody" + RUN);
		waitFor("none", () -> rows.getCount() == 0);
		type(add, R.id.edit, "");
		assertEquals(0, rows.getCount());

		// a failed search after a found one empties the list it showed
		type(add, R.id.edit, "wanted" + RUN);
		waitFor("found again", () -> rows.getCount() == 1);
		// The live connection is hidden so the next search fails, and that failure must empty the
		// earlier result. The field is restored so cleanup can disconnect it.
		XMPPConnection live = appConnection();
		CONNECTION.set(XmppUtils.getInstance(), null);
		type(add, R.id.edit, "wanted" + RUN + "x");
		waitFor("failed", () -> rows.getCount() == 0);
		CONNECTION.set(XmppUtils.getInstance(), live);
	}

	@Test
	public void requestShowsInNewFriendsAndAcceptMakesBothFriends() throws Exception {
		String me = user("asked"), asker = user("asker");
		register(me);
		XMPPConnection theirs = other(asker);
		// asker adds me, so the app should see one pending request in getNewFriendList after
		// signing in.
		theirs.getRoster().createEntry(me + DOMAIN, asker, new String[] { "Friends" });
		appLogin(me);
		waitFor("request", () -> XmppUtils.getInstance().getNewFriendList().size() == 1);

		FriendsListActivityNew list = start(FriendsListActivityNew.class);
		click(list, R.id.rel_friendapply);
		NewFriendActivity newFriends = start(NewFriendActivity.class, next(list));
		ListView rows = (ListView) newFriends.findViewById(R.id.newfriend_list);
		assertEquals(1, rows.getCount());
		assertEquals(asker, rowText(rows, 0, R.id.newfriend_name));
		// Accepting shows a toast and removes the row, and both rosters later show a mutual
		// subscription.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_accept).performClick();
		assertEquals("已添加", toast());
		assertEquals(0, rows.getCount());
		waitFor("both ways", () -> type(appConnection(), asker) == RosterPacket.ItemType.both
				&& type(theirs, me) == RosterPacket.ItemType.both);
	}

	@Test
	public void chatSendsTypedMessageAndShowsIncoming() throws Exception {
		String me = user("talk"), friend = user("pal");
		XMPPConnection theirs = other(friend);
		PacketCollector received = theirs.createPacketCollector(new PacketTypeFilter(Message.class));
		appLogin(me);
		FriendInfo info = new FriendInfo();
		info.setUsername(friend);
		Chat chat = start(Chat.class, new Intent(context(), Chat.class).putExtra("info", info));
		assertEquals(friend, text(chat, R.id.chat_title));
		type(chat, R.id.chat_edit, "你好");
		click(chat, R.id.chat_send);
		// Waits up to 10 s for the message to arrive, and the input is emptied after sending.
		Message sent = (Message) received.nextResult(10000);
		assertEquals("你好", sent.getBody());
		assertEquals("", text(chat, R.id.chat_edit));

		// An incoming chat to my bare address is added below the sent one. Rows read as a sender
		// prefix plus the body.
		Message answer = new Message(me + DOMAIN, Message.Type.chat);
		answer.setBody("在呢");
		theirs.sendPacket(answer);
		ListView rows = (ListView) chat.findViewById(R.id.chat_list);
		waitFor("answer", () -> rows.getCount() == 2);
		assertEquals("我：你好", rows.getItemAtPosition(0));
		assertEquals(friend + "：在呢", rows.getItemAtPosition(1));
	}

	@Test
	public void withoutChatConnectionScreensStayUsable() throws Exception {
		// Without a chat login, the list shows only its header row. Search shows the not-connected
		// toast with the exception class, and Chat shows a toast and finishes at once.
		FriendsListActivityNew list = start(FriendsListActivityNew.class);
		assertEquals(1, ((ListView) list.findViewById(R.id.contact_list_view)).getCount());
		click(list, R.id.rel_add);
		AddFriendActivity add = start(AddFriendActivity.class, next(list));
		type(add, R.id.edit, "anyone");
		waitFor("toast", () -> toast() != null);
		assertEquals("未连接聊天服务器 class org.jivesoftware.smack.XMPPException", toast());
		assertEquals(0, ((ListView) add.findViewById(R.id.addfriend_list)).getCount());
		FriendInfo info = new FriendInfo();
		info.setUsername("anyone");
		Chat chat = start(Chat.class, new Intent(context(), Chat.class).putExtra("info", info));
		assertEquals("未连接聊天服务器", toast());
		assertTrue(chat.isFinishing());
	}

	private static String user(String name) {
		return name + RUN;
	}

	private static ConnectionConfiguration config() {
		// Plain connection to port 5222 with TLS and SASL both turned off.
		ConnectionConfiguration config = new ConnectionConfiguration("chatserver.example", 5222, "chatserver.example");
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setSASLAuthenticationEnabled(false);
		return config;
	}

	/** Registers the user in-band with PASSWORD (an existing one is kept). */
	private static void register(String name) throws XMPPException {
		XMPPConnection conn = new XMPPConnection(config());
		conn.connect();
		try {
			new AccountManager(conn).createAccount(name, PASSWORD);
		} catch (XMPPException e) {
			// Error 409 means the account already exists and is kept; any other failure is
			// rethrown.
			if (e.getXMPPError() == null || e.getXMPPError().getCode() != 409) {
				throw e;
			}
		} finally {
			// The registration connection is closed even when creating the account fails.
			conn.disconnect();
		}
	}

	/** A registered user logged in on its own connection, accepting every request. */
	private XMPPConnection other(String name) throws XMPPException {
		register(name);
		XMPPConnection conn = new XMPPConnection(config());
		conn.connect();
		// Resource test keeps helper sessions apart from the app's wsc session.
		conn.login(name, PASSWORD, "test");
		// accept_all makes helpers approve every subscription request they receive.
		conn.getRoster().setSubscriptionMode(Roster.SubscriptionMode.accept_all);
		others.add(conn);
		return conn;
	}

	/** Logs the app in to the chat server with its login thread. */
	private static void appLogin(String name) throws Exception {
		register(name);
		final List<Integer> codes = new ArrayList<Integer>();
		new XmppRunnable(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(android.os.Message msg) {
				codes.add(msg.what);
			}
		}, XmppRunnable.LOGIN, new String[] { name, PASSWORD });
		waitFor("app login", () -> codes.size() == 3);
		// The third code must be 200 for the login to count as successful.
		assertEquals(200, (int) codes.get(2));
	}

	/**
	 * Null when the roster has no entry for the name.
	 */
	private static RosterPacket.ItemType type(XMPPConnection conn, String name) {
		RosterEntry entry = conn.getRoster().getEntry(name + DOMAIN);
		return entry == null ? null : entry.getType();
	}

	private static String rowText(ListView rows, int position, int id) {
		android.view.View row = rows.getAdapter().getView(position, null, rows);
		return ((android.widget.TextView) row.findViewById(id)).getText().toString();
	}

	private static Packet nextOfType(PacketCollector collector, Presence.Type type) {
		// Skips presences of other types, waiting up to 10 s each time. A null result ends the
		// search with an AssertionError.
		for (Packet packet; (packet = collector.nextResult(10000)) != null;) {
			if (((Presence) packet).getType() == type) {
				return packet;
			}
		}
		throw new AssertionError("no " + type);
	}

	private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		// Up to 300 rounds of 40 ms, about 12 seconds. The main looper is idled before each check
		// so posted UI work has run, and the test fails on timeout.
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(40);
		}
		fail("timed out waiting for " + what);
	}
}
