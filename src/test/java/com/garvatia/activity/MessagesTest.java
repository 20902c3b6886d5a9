/*
 * Checks the system message list in two places: the messages tab of MainActivity and the
 * standalone SystemMessageListActivity. Helpers reach the ListView inside the pull-to-refresh
 * view, count only data rows, tap a row's inner layout, and fire the refresh listener directly
 * through reflection. The tests cover opening messages after the mark-read request, guest and
 * empty panels, paging and reloading, a refused token that redirects to login, and recovery after
 * the server stops.
 */
package com.garvatia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.garvatia.R;
import com.garvatia.ScreenTestBase;
import com.garvatia.standin.StandInServer;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;

public class MessagesTest extends ScreenTestBase {

	/**
	 * LIST and READ are URL fragments used both to look up recorded requests and to key replies.
	 * EMPTY is a success reply whose list is empty.
	 */
	private static final String LIST = "c=api&a=getSystemMessageList";
	private static final String READ = "c=api&a=updateSystemMessage";
	private static final String EMPTY = "{\"status\":\"100\",\"msg\":\"\",\"data\":{\"list\":[]}}";

	/**
	 * The adapter, headers and footers live on the ListView wrapped by PullToRefreshListView, not
	 * on the wrapper itself.
	 */
	private static ListView rows(Activity activity) {
		return ((PullToRefreshListView) activity.findViewById(R.id.message_list)).getRefreshableView();
	}

	/** Taps the row of the given message (header rows of the pull-to-refresh list come first). */
	private static void tap(Activity activity, int message) {
		ListView list = rows(activity);
		int index = list.getHeaderViewsCount() + message;
		// The row is built fresh and its linear_layout is clicked, so the row's own click listener
		// runs rather than the list's item-click listener.
		list.getAdapter().getView(index, null, list).findViewById(R.id.linear_layout).performClick();
		settle();
	}

	/** Pulls the list down (up = false) or up (up = true) as the pull-to-refresh view reports it. */
	@SuppressWarnings({"rawtypes", "unchecked"})
	private static void pull(Activity activity, boolean up) throws Exception {
		PullToRefreshListView view = (PullToRefreshListView) activity.findViewById(R.id.message_list);
		// The library keeps the refresh listener in the private field mOnRefreshListener2. Reading
		// it lets the test call the pull callbacks without a touch gesture, but this breaks if the
		// field is renamed.
		Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		field.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2 listener = (PullToRefreshBase.OnRefreshListener2) field.get(view);
		if (up) {
			listener.onPullUpToRefresh(view);
		} else {
			listener.onPullDownToRefresh(view);
		}
		settle();
	}

	private static int count(Activity activity) {
		ListView list = rows(activity);
		// Only data rows are counted. For example, three messages with one header and one footer
		// give an adapter count of 5 and a result of 3.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void messagesTabListsMessagesAndOpensThemAfterMarkingRead() {
		pref("user_info", "token", "t6");
		MainActivity main = start(MainActivity.class);
		click(main, R.id.tab_message);
		assertTrue(shown(main, R.id.message_list));
		assertFalse(shown(main, R.id.rel_unname));
		assertEquals(3, count(main));
		// For a signed-in user, the tab shows the list rather than the rel_unname panel. The first
		// request carries the token and page 1 at the end of its URL.
		assertTrue(server.last(LIST).url.endsWith("&token=t6&page=1"));

		// Tapping message 0 first posts READ with its message_id and token. The report screen then
		// opens with the gene id, title, youjump and share extras taken from that message.
		tap(main, 0);
		assertTrue(server.last(READ).url.startsWith("https://api.example/"));
		assertEquals("301", server.last(READ).fields.get("message_id"));
		assertEquals("t6", server.last(READ).fields.get("token"));
		Intent report = next(main);
		assertEquals(ProjectDetail.class.getName(), report.getComponent().getClassName());
		assertEquals("1012", report.getStringExtra("gene_id"));
		assertEquals("乳糖耐受", report.getStringExtra("title"));
		assertEquals("ijump", report.getStringExtra("youjump"));
		assertEquals("分享", report.getStringExtra("share_button_text"));
		assertEquals("http://www.gene-site.example/share/1012", report.getStringExtra("share_link"));

		tap(main, 1);
		Intent link = next(main);
		assertEquals(SheQuArticleActivity.class.getName(), link.getComponent().getClassName());
		assertEquals("http://www.gene-site.example/sns/?/article/12", link.getStringExtra("link"));

		// 平台消息不可点；标记已读失败时不打开页面
		server.clearRequests();
		// Message 2 sends no READ, either from a fresh row or from row 0's view rebound to message
		// 2. This shows the reused view drops the click action of the message it showed before.
		tap(main, 2);
		assertNull(server.last(READ));
		ListView list = rows(main);
		View reused = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		list.getAdapter().getView(list.getHeaderViewsCount() + 2, reused, list).findViewById(R.id.linear_layout).performClick();
		settle();
		assertNull(server.last(READ));
		// With the server stopped, marking message 1 as read fails, so nothing opens.
		server.stop();
		tap(main, 1);
		assertNull(next(main));
	}

	@Test
	public void guestSeesLoginPanelAndEmptyListShowsEmptyPanel() {
		// unknow "true" marks a guest, who sees rel_unname and is sent to login by tv_bind. A
		// member with an empty reply sees no_message instead of the list.
		pref("setting", "unknow", "true");
		MainActivity guest = start(MainActivity.class);
		click(guest, R.id.tab_message);
		assertTrue(shown(guest, R.id.rel_unname));
		click(guest, R.id.tv_bind);
		assertEquals(LoginActivity.class.getName(), nextName(guest));

		pref("setting", "unknow", "false");
		server.reply(LIST, EMPTY);
		MainActivity member = start(MainActivity.class);
		click(member, R.id.tab_message);
		assertFalse(shown(member, R.id.rel_unname));
		assertTrue(shown(member, R.id.no_message));
		assertFalse(shown(member, R.id.message_list));
	}

	@Test
	public void listScreenPagesWithoutDuplicatesAndSendsRefusedUserToLogin() throws Exception {
		// Replies are keyed by the exact URL of each page: page 2 adds message 304, and page 3 is
		// empty.
		server.reply(LIST + "&update=r&token=&token=t6&page=2", "{\"status\":\"100\",\"msg\":\"\",\"data\":{\"list\":"
				+ "[{\"message_id\":\"304\",\"type\":\"flat\",\"title\":\"旧公告\",\"message\":\"m\",\"state\":\"1\"}]}}");
		server.reply(LIST + "&update=r&token=&token=t6&page=3", EMPTY);
		pref("user_info", "token", "t6");
		ActivityController<SystemMessageListActivity> controller =
				Robolectric.buildActivity(SystemMessageListActivity.class).setup();
		settle();
		SystemMessageListActivity screen = controller.get();
		// Trace: 3 rows; pulling up for page 2 gives 4; page 3 is empty, so a toast appears and
		// the count stays 4; pulling down reloads page 1 and gives 3 rather than 7; after another
		// pull up, pause and resume brings the list back to 3.
		assertEquals(3, count(screen));
		pull(screen, true);
		assertEquals(4, count(screen));
		pull(screen, true);
		assertEquals("没有更多数据了！", toast());
		assertEquals(4, count(screen));
		pull(screen, false);
		assertEquals(3, count(screen));
		pull(screen, true);
		controller.pause().resume();
		settle();
		assertEquals(3, count(screen));
		assertNull(next(screen));

		// A status 105 on reload opens LoginActivity, and back finishes the screen.
		server.reply(LIST, "{\"status\":\"105\",\"msg\":\"请登录\",\"data\":\"\"}");
		pull(screen, false);
		assertEquals(LoginActivity.class.getName(), nextName(screen));
		click(screen, R.id.back);
		assertTrue(screen.isFinishing());
	}

	@Test
	public void failedLoadEndsTheRefreshAndAsksForTheSamePageAgain() throws Exception {
		pref("user_info", "token", "t6");
		SystemMessageListActivity screen = start(SystemMessageListActivity.class);
		PullToRefreshListView view = (PullToRefreshListView) screen.findViewById(R.id.message_list);
		// With the server stopped, a pull down must still end the refreshing state. A failed pull
		// up must not advance the page, so once a new server is started the next pull up asks for
		// page 2 again.
		server.stop();
		view.setRefreshing(false);
		pull(screen, false);
		assertFalse(view.isRefreshing());
		pull(screen, true);
		server = StandInServer.start(new File("stubs/data"));
		pull(screen, true);
		assertTrue(server.last(LIST).url.endsWith("&page=2"));
	}
}
