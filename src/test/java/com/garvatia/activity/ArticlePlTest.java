/*
 * Drives the comment list of article 1. open() stores a token and starts the screen, and the first
 * page comes from the server's default reply. PullLists.pull hands a pull to the screen's
 * listener, so paging runs as it would after a real pull, and rows() counts only the screen's own
 * rows.
 */
package com.garvatia.activity;

import static com.garvatia.PullLists.pull;
import static com.garvatia.PullLists.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.garvatia.R;
import com.garvatia.ScreenTestBase;
import com.garvatia.net.UriString;
import com.garvatia.standin.StandInServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.io.File;

public class ArticlePlTest extends ScreenTestBase {

	private static ArticlePl open() {
		pref("user_info", "token", "t");
		return start(ArticlePl.class, new Intent(context(), ArticlePl.class).putExtra("id", 1));
	}

	@Test
	public void listsCommentsThenPostsOneAndReloadsFirstPage() {
		ArticlePl pl = open();
		PullToRefreshListView list = (PullToRefreshListView) pl.findViewById(R.id.pinglun_list);
		assertEquals("2", text(pl, R.id.tv_count));
		assertEquals(2, rows(list));
		// Send stays disabled while the input is empty and is enabled once text is typed.
		assertFalse(pl.findViewById(R.id.tv_send_msg).isEnabled());

		type(pl, R.id.et_input_content, "好文");
		assertTrue(pl.findViewById(R.id.tv_send_msg).isEnabled());
		// Clearing recorded requests makes the comment_list checked below the reload after
		// posting, not the one from opening.
		server.clearRequests();
		click(pl, R.id.tv_send_msg);
		StandInServer.Request post = server.last("a=create_comment");
		assertEquals("好文", post.fields.get("val"));
		assertEquals("t", post.fields.get("token"));
		assertEquals("评论成功", toast());
		// After posting, page 1 is requested again, and the input is emptied and send disabled.
		assertEquals(UriString.getPingLun(1, 1), server.last("a=comment_list").url);
		assertEquals("", text(pl, R.id.et_input_content));
		assertFalse(pl.findViewById(R.id.tv_send_msg).isEnabled());
		assertEquals(2, rows(list));
	}

	@Test
	public void emptyNextPageAndRefusalShowToasts() {
		ArticlePl pl = open();
		PullToRefreshListView list = (PullToRefreshListView) pl.findViewById(R.id.pinglun_list);
		// Pull-up asks for page 2. An empty rows array gives the no-more-data toast and keeps both
		// rows.
		server.reply(UriString.getPingLun(1, 2), "{\"status\":\"100\",\"msg\":\"\",\"data\":{\"total\":\"2\",\"rows\":[]}}");
		pull(list, true);
		assertEquals("没有更多数据了！", toast());
		assertEquals(2, rows(list));

		// Pull-down reloads page 1, and a non-100 status shows the reply's msg.
		server.reply(UriString.getPingLun(1, 1), "{\"status\":\"101\",\"msg\":\"文章已删除\",\"data\":\"\"}");
		pull(list, false);
		assertEquals("文章已删除", toast());
	}

	@Test
	public void pageWithoutRowsAndFailedPullUpKeepListAndEndRefresh() {
		ArticlePl pl = open();
		PullToRefreshListView list = (PullToRefreshListView) pl.findViewById(R.id.pinglun_list);
		// A page with no rows key behaves like an empty page.
		server.reply(UriString.getPingLun(1, 2), "{\"status\":\"100\",\"msg\":\"\",\"data\":{\"total\":\"2\"}}");
		pull(list, true);
		assertEquals("没有更多数据了！", toast());
		assertEquals(2, rows(list));

		// Page 3 is answered from a missing file, so that pull-up fails. Refreshing must still
		// end, and the next pull asks for page 3 again.
		server.replyFile(UriString.getPingLun(1, 3), new File("none"));
		// Puts the list in refreshing state without scrolling, so the next check shows the failed
		// load ended it.
		list.setRefreshing(false);
		pull(list, true);
		assertFalse(list.isRefreshing());
		pull(list, true);
		assertEquals(UriString.getPingLun(1, 3), server.last("a=comment_list").url);
	}
}
