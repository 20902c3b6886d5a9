/*
 * Drives the help-desk help-center screens under Robolectric: the categories list, forums, posts,
 * a document and its link browser, plus search, error replies and leaving a screen while it loads.
 * Each screen is opened with open(), which waits in load() until its requests are answered. The
 * test then checks the requests the server recorded and what the screen shows. Navigation is
 * checked by tapping a row or button and reading the intent that was started, and the next screen
 * is opened with that same intent so its extras reach it. The expected rows and ids come from the
 * server's answers, which only the error test sets itself.
 */
package com.garvatia.helpdesk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;

import com.cyvelix.view.MessageBox;
import com.garvatia.R;
import com.valvavia.cyvelix.HelpCenterActivity;
import com.valvavia.cyvelix.HelpCenterTypeActivity;
import com.valvavia.cyvelix.HelpCenterTypeChildActivity;
import com.valvavia.cyvelix.HelpCenterTypeDetailsActivity;
import com.valvavia.cyvelix.LinkUrlActivity;
import com.valvavia.cyvelix.LookFeedBackActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class HelpCenterTest extends HelpDeskTestBase {

	/**
	 * The home, forum and post screens all use help_center_listview, so this reads a row's
	 * HelpCenterItem value on any of them.
	 */
	private static String row(android.app.Activity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.help_center_listview);
		return ((com.cyvelix.model.HelpCenterItem) list.getAdapter().getItem(position)).getValue();
	}

	private static Intent tap(android.app.Activity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.help_center_listview);
		// No row view is passed and the row id equals the position, so a click listener that reads
		// the clicked view would get null.
		list.performItemClick(null, position, position);
		return next(activity);
	}

	private static void enter(android.app.Activity activity, String text) {
		click(activity, R.id.serch_reminder_layout);
		type(activity, R.id.search_content_edittext, text);
		// Both a down and an up Enter event reach the edit text, so a key listener acting on
		// either action sees one Enter.
		activity.findViewById(R.id.search_content_edittext).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		activity.findViewById(R.id.search_content_edittext).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		// Waits for the search request, if one was sent, before the caller checks the count or the
		// rows.
		load();
	}

	@Test
	public void categoriesForumsDocumentsThenADocumentWhoseLinkOpensTheBrowser() {
		HelpCenterActivity home = open(HelpCenterActivity.class);
		// Everything after the '?' must be exactly these two pairs in this order: the appid and
		// jwttoken saved in saveHostSettings, and nothing else.
		assertEquals("appid=demo-app&jwttoken=demo-jwt", server.last("api/categories?").url.split("\\?")[1]);
		assertEquals("账户与登录", row(home, 0));
		Intent toForums = tap(home, 0);
		assertEquals(HelpCenterTypeActivity.class.getName(), toForums.getComponent().getClassName());

		HelpCenterTypeActivity forums = open(HelpCenterTypeActivity.class, toForums);
		// Row 0 tapped on the home screen leads to category_id "1" in the forums request.
		assertEquals("1", server.last("api/forums?").fields.get("category_id"));
		// The category name tapped on home comes back as this screen's title, so it travels in the
		// intent.
		assertEquals("账户与登录", text(forums, R.id.title));
		Intent toPosts = tap(forums, 0);
		assertEquals(HelpCenterTypeChildActivity.class.getName(), toPosts.getComponent().getClassName());

		HelpCenterTypeChildActivity posts = open(HelpCenterTypeChildActivity.class, toPosts);
		assertEquals("11", server.last("api/posts?").fields.get("forum_id"));
		assertEquals("忘记密码怎么办", row(posts, 0));
		Intent toDoc = tap(posts, 0);
		assertEquals("101", toDoc.getStringExtra("id"));

		// The intent is set explicitly to the details screen before opening, because only its id
		// extra was checked above.
		HelpCenterTypeDetailsActivity doc = open(HelpCenterTypeDetailsActivity.class,
				toDoc.setClass(context(), HelpCenterTypeDetailsActivity.class));
		assertEquals("忘记密码怎么办", text(doc, R.id.title));
		WebView web = (WebView) doc.findViewById(R.id.webview);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("用手机验证码重设密码"));
		String link = "http://helpdesk.example/guide/reset";
		// True means the details screen handles the http link itself instead of letting the
		// WebView load it; the intent checked next carries the link as its url extra.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		Intent toLink = next(doc);
		assertEquals(link, toLink.getStringExtra("url"));

		LinkUrlActivity browser = open(LinkUrlActivity.class, toLink.setClass(context(), LinkUrlActivity.class));
		assertEquals(link, shadowOf((WebView) browser.findViewById(R.id.webview)).getLastLoadedUrl());
		// With checking on, Robolectric throws ActivityNotFoundException for an intent that
		// nothing resolves, so the download below must cope with that failure.
		shadowOf((android.app.Application) context()).checkActivities(true); // no app here views a download
		shadowOf((WebView) browser.findViewById(R.id.webview)).getDownloadListener()
				.onDownloadStart(link + ".zip", "", "", "application/zip", 1);
		assertEquals(null, nextName(browser));
	}

	@Test
	public void searchListsDocumentsBlankSearchIsNotSentAndContactUsOpensTickets() {
		HelpCenterActivity home = open(HelpCenterActivity.class);
		// Only spaces: no posts/search request may be sent from the home screen.
		enter(home, "   ");
		assertEquals(0, count("posts/search"));
		enter(home, "验证码");
		assertEquals("验证码", server.last("posts/search").fields.get("query"));
		// The one search hit is the only row, and tapping it goes straight to the details screen
		// with id 102, skipping forums and posts.
		assertEquals(1, ((ListView) home.findViewById(R.id.help_center_listview)).getCount());
		Intent toDoc = tap(home, 0);
		assertEquals(HelpCenterTypeDetailsActivity.class.getName(), toDoc.getComponent().getClassName());
		assertEquals("102", toDoc.getStringExtra("id"));
		click(home, R.id.help_center_connect_us);
		assertEquals(LookFeedBackActivity.class.getName(), nextName(home));

		// The post screen is opened without extras; searching from it sends a request and shows no
		// toast, which brings the count from one to two.
		HelpCenterTypeChildActivity posts = open(HelpCenterTypeChildActivity.class);
		enter(posts, "验证码");
		assertNull(toast());
		assertEquals(2, count("posts/search"));
		HelpCenterTypeActivity forums = open(HelpCenterTypeActivity.class);
		// An empty query on the forums screen shows the prompt toast and sends nothing, so the
		// count stays at two.
		enter(forums, "");
		assertEquals("请输入搜索内容...", toast());
		assertEquals(2, count("posts/search"));
	}

	@Test
	public void leavingWhileLoadingDropsTheReplyAndABoxShowsAgain() {
		// The activity is destroyed right after create, before load() lets the categories reply
		// arrive, so the list must stay empty.
		HelpCenterActivity home = Robolectric.buildActivity(HelpCenterActivity.class).create().destroy().get();
		load();
		assertEquals(0, ((ListView) home.findViewById(R.id.help_center_listview)).getCount());

		MessageBox box = new MessageBox(open(HelpCenterActivity.class)).setMessage("再看一次")
				.setItems(new CharSequence[] {"账户与登录"}, null).setButton1("确定", null);
		box.show();
		box.dismiss();
		// Showing the same box a second time after dismiss must still show the message and leave
		// exactly four children, so nothing is added twice.
		box.show();
		assertEquals("再看一次", dialogText());
		assertEquals(4, ((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialogText).getParent()).getChildCount()); // title, text, list, one button row
	}

	@Test
	public void errorReplyShowsItsMessageOnEveryLevel() {
		// One error body, with error 1 and a message, answers all four API paths, so every level
		// of the help center gets it.
		String error = "{\"error\":1,\"message\":\"appid 无效\"}";
		server.reply(API + "categories?", error);
		server.reply(API + "forums?", error);
		server.reply(API + "posts?", error);
		server.reply(API + "posts/view?", error);
		open(HelpCenterActivity.class);
		// dialogText reads the latest dialog, so each check sees the dialog of the screen opened
		// just before it.
		assertEquals("appid 无效", dialogText());
		open(HelpCenterTypeActivity.class);
		assertEquals("appid 无效", dialogText());
		open(HelpCenterTypeChildActivity.class);
		assertEquals("appid 无效", dialogText());
		open(HelpCenterTypeDetailsActivity.class);
		assertEquals("appid 无效", dialogText());
	}
}
