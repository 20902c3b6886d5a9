/*
 * Tests the help-desk screens: the ticket list with unread marks and load-more paging, creating a
 * ticket, the ticket conversation with replies, attachments, an image viewer and file download,
 * and the ticket fields screen. HelpDeskTestBase supplies API, open, load, count, dispatchers and
 * dialogText; load runs pending network work before assertions. dispatchers is compared before and
 * after a screen's requests to check that it leaves no extra request queue running.
 */
package com.garvatia.helpdesk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import com.cyvelix.model.GlobalVariable;
import com.cyvelix.view.RefreshListView;
import com.garvatia.R;
import com.valvavia.cyvelix.FeedBackActivity;
import com.valvavia.cyvelix.FeedBackDetailsActivity;
import com.valvavia.cyvelix.ImageActivity;
import com.valvavia.cyvelix.LookFeedBackActivity;
import com.valvavia.cyvelix.OrderAttributeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.io.File;

public class FeedBackTest extends HelpDeskTestBase {

	/**
	 * Key for server.reply to answer ticket-list requests.
	 */
	private static final String TICKETS = API + "requests?";

	/**
	 * Reads a child view, so the rows must be laid out. Position 0 is the header, so tickets start
	 * at 1.
	 */
	private static boolean unread(RefreshListView list, int position) {
		return list.getChildAt(position).findViewById(R.id.look_feed_back_listitem_update).getVisibility() == View.VISIBLE;
	}

	/**
	 * Builds a fresh row from the adapter, so it works for rows that are not on screen.
	 */
	private static boolean failed(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return row.findViewById(R.id.feed_back_detail_failed_image).getVisibility() == View.VISIBLE;
	}

	/**
	 * Sends one event at x 50 and the given y. A down at 10 followed by a move to 400 is the
	 * pull-down that reloads.
	 */
	private static void touch(View view, int action, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 50, y, 0));
	}

	/**
	 * Calls the list's own scroll listener with SCROLL_STATE_IDLE, which starts loading the next
	 * page while there is one, then runs the request.
	 */
	private static void scrolledToEnd(RefreshListView list) {
		((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		load();
	}

	@Test
	public void ticketsKeepUnreadMarksAndPageUntilThereIsNoNextPage() {
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // as on a phone: no selected row
		LookFeedBackActivity tickets = open(LookFeedBackActivity.class);
		RefreshListView list = (RefreshListView) tickets.findViewById(R.id.look_feed_back_listview);
		assertEquals("1", server.last("requests?").fields.get("page"));
		assertEquals(4, list.getCount()); // header, two tickets, footer
		// Both tickets start unread.
		assertTrue(unread(list, 1) && unread(list, 2));
		// Taken after the first load, so the reload below can be compared against it.
		long threads = dispatchers();
		// Position 1 is the first ticket after the header; its id and status travel in the intent.
		list.performItemClick(null, 1, 1);
		Intent toTicket = next(tickets);
		assertEquals(FeedBackDetailsActivity.class.getName(), toTicket.getComponent().getClassName());
		assertEquals("501", toTicket.getStringExtra("id"));
		assertEquals("处理中", toTicket.getStringExtra("status"));

		// Page 2 adds one ticket, taking 4 items to 5. After it no further page is asked for, so
		// the request count stays 2 and the footer says there is no more data.
		scrolledToEnd(list);
		assertEquals("2", server.last("requests?").fields.get("page"));
		assertEquals(5, list.getCount());
		scrolledToEnd(list);
		assertEquals(2, count("requests?"));
		assertEquals("没有更多数据了", text(tickets, R.id.footer_tips));

		// Dragging down from y 10 to 400 and releasing reloads page 1, replacing the list with its
		// 4 items.
		touch(list, MotionEvent.ACTION_DOWN, 10);
		touch(list, MotionEvent.ACTION_MOVE, 400);
		touch(list, MotionEvent.ACTION_UP, 400);
		load();
		assertEquals("1", server.last("requests?").fields.get("page"));
		assertEquals(4, list.getCount());
		assertEquals(threads, dispatchers()); // one request queue for the screen

		// On reopening, the ticket tapped earlier is no longer unread while the other still is, so
		// the marks outlive the screen.
		LookFeedBackActivity again = open(LookFeedBackActivity.class);
		list = (RefreshListView) again.findViewById(R.id.look_feed_back_listview);
		assertFalse(unread(list, 1));
		assertTrue(unread(list, 2));
		// After a reply that gives 501 a new updated_at, it shows as unread again.
		server.reply(TICKETS, "{\"requests\":[{\"id\":\"501\",\"updated_at\":\"2026-12-03 08:00\"}],\"next_page\":null}");
		list = (RefreshListView) open(LookFeedBackActivity.class).findViewById(R.id.look_feed_back_listview);
		assertTrue(unread(list, 1));
		click(again, R.id.look_feed_back_connect_us);
		assertEquals(FeedBackActivity.class.getName(), nextName(again));
	}

	@Test
	public void newTicketIsSentOnlyWithContentAndAnErrorShowsItsMessage() {
		FeedBackActivity feedBack = open(FeedBackActivity.class);
		// Content of only spaces is refused with a toast and nothing is sent.
		type(feedBack, R.id.feed_back_content, "  ");
		click(feedBack, R.id.feed_back_submit);
		assertEquals("请输入反馈内容", toast());
		assertEquals(0, count("requests/create"));
		type(feedBack, R.id.feed_back_content, "报告打不开");
		click(feedBack, R.id.feed_back_submit);
		load();
		assertEquals("报告打不开", server.last("requests/create").fields.get("content"));
		// The ticket is created with a POST carrying the content field.
		assertEquals("POST", server.last("requests/create").method);
		assertEquals("提交成功", toast());
		assertTrue(feedBack.isFinishing());

		// An error reply shows its message in a dialog and keeps the screen open.
		server.reply(API + "requests/create?", "{\"error\":1,\"message\":\"内容过短\"}");
		FeedBackActivity refused = open(FeedBackActivity.class);
		type(refused, R.id.feed_back_content, "短");
		click(refused, R.id.feed_back_submit);
		load();
		assertEquals("内容过短", dialogText());
		assertFalse(refused.isFinishing());
	}

	@Test
	public void ticketsLeftWhileLoadingDropTheReply() {
		// The activity is created and destroyed before load runs, so the list reply arrives after
		// destroy and must be dropped. Only the header and footer remain.
		LookFeedBackActivity tickets = Robolectric.buildActivity(LookFeedBackActivity.class).create().destroy().get();
		load();
		assertEquals(2, ((ListView) tickets.findViewById(R.id.look_feed_back_listview)).getCount()); // header, footer
	}

	@Test
	public void attachmentNamedWithoutOrWithSeveralDots() {
		// One attachment name has no dot and one has two. The first opens nothing, and the second
		// opens the viewer with its full URL.
		server.reply(API + "requests/comments?", "{\"comments\":[{\"content\":\"附件\",\"attachments\":["
				+ "{\"name\":\"README\",\"content_url\":\"http://helpdesk.example/attachments/README\"},"
				+ "{\"name\":\"scan.v2.png\",\"content_url\":\"http://helpdesk.example/attachments/scan.v2.png\"}]}]}");
		FeedBackDetailsActivity ticket = open(FeedBackDetailsActivity.class,
				new Intent(context(), FeedBackDetailsActivity.class).putExtra("id", "501"));
		ListView list = (ListView) ticket.findViewById(R.id.feed_back_details_listview);
		GridView grid = (GridView) list.getAdapter().getView(0, null, list).findViewById(R.id.feed_back_detai_grid_view);
		grid.getAdapter().getView(0, null, grid);
		grid.performItemClick(null, 0, 0);
		assertNull(next(ticket));
		grid.performItemClick(null, 1, 1);
		assertEquals("[http://helpdesk.example/attachments/scan.v2.png]", next(ticket).getStringArrayListExtra("image_urls").toString());
	}

	@Test
	public void conversationRepliesFieldsImageViewerAndDownload() {
		Intent intent = new Intent(context(), FeedBackDetailsActivity.class)
				.putExtra("id", "501").putExtra("title", "无法登录").putExtra("status", "处理中");
		FeedBackDetailsActivity ticket = open(FeedBackDetailsActivity.class, intent);
		ListView list = (ListView) ticket.findViewById(R.id.feed_back_details_listview);
		assertEquals(2, list.getCount());
		assertEquals("状态：处理中", text(ticket, R.id.feed_back_details_status));

		type(ticket, R.id.feed_back_details_edit, "试过了，还是不行");
		click(ticket, R.id.feed_back_details_send);
		load();
		// The reply carries the typed text and the ticket id the screen was opened with.
		assertEquals("试过了，还是不行", server.last("requests/reply").fields.get("content"));
		assertEquals("501", server.last("requests/reply").fields.get("ticket_id"));
		// The sent reply at position 2 has no failure mark. The refused one at position 3 gets
		// one, and its message is shown in a dialog.
		assertFalse(failed(list, 2));
		server.reply(API + "requests/reply?", "{\"error\":1,\"message\":\"工单已关闭\"}");
		type(ticket, R.id.feed_back_details_edit, "再试一次");
		click(ticket, R.id.feed_back_details_send);
		load();
		assertEquals("工单已关闭", dialogText());
		assertTrue(failed(list, 3));

		click(ticket, R.id.feed_back_details_attr);
		Intent toFields = next(ticket);
		assertEquals("501", toFields.getStringExtra("ticket_id"));
		long threads = dispatchers();
		// The intent from the details screen is retargeted to the fields activity, which asks for
		// the fields of the ticket it was given.
		Activity fields = open(OrderAttributeActivity.class, toFields.setClass(context(), OrderAttributeActivity.class));
		assertEquals("501", server.last("requests/fields").fields.get("ticket_id"));
		assertEquals(2, ((ListView) fields.findViewById(R.id.activity_order_attr_list_view)).getCount());
		assertEquals(threads, dispatchers()); // its queue is stopped once the reply is in

		// getChildAt(0) is the laid-out first message row; item 0 of its grid is the screenshot.
		GridView grid = (GridView) list.getChildAt(0).findViewById(R.id.feed_back_detai_grid_view);
		grid.performItemClick(null, 0, 0);
		Intent toViewer = next(ticket);
		assertEquals("http://helpdesk.example/attachments/screen.png", toViewer.getStringArrayListExtra("image_urls").get(0));
		ImageActivity viewer = open(ImageActivity.class, toViewer.setClass(context(), ImageActivity.class));
		// The indicator reads position over count: 1/1 for a single image.
		assertEquals("1/1", text(viewer, R.id.indicator));

		// The file is deleted first so the download can be seen creating it. A second long press
		// with the file present toasts that it is already downloaded.
		new File(GlobalVariable.SAVE, "login.log").delete();
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
		assertEquals("是否下载当前文件？", dialogText());
		// dialogRightBtn confirms the download.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialogRightBtn).performClick();
		load();
		assertTrue(toast().startsWith("下载完成"));
		assertTrue(new File(GlobalVariable.SAVE, "login.log").exists());
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
		assertEquals("文件已下载", toast());
	}
}
