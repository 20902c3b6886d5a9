/*
 * Checks the topic detail screen: the header built from the ChileTopic extra, follow and unfollow
 * through the focus requests, paging of the topic's posts, and the msg of refused replies. open
 * builds the extra every test uses. When no token is saved, no focus check is sent and following
 * leads to login.
 */
package com.garvatia.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.ListView;

import com.garvatia.R;
import com.garvatia.ScreenTestBase;
import com.garvatia.activity.LoginActivity;
import com.garvatia.activity.SheQuArticleActivity;
import com.garvatia.activity.TopicDetailActivity;
import com.garvatia.bean.ChileTopic;
import com.garvatia.bean.SheQuArticle;
import com.garvatia.net.UriString;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.lang.reflect.Field;

public class TopicDetailTest extends ScreenTestBase {

	/**
	 * focus_count 25300 is expected to appear on screen as 2w.
	 */
	private static TopicDetailActivity open() {
		ChileTopic topic = new ChileTopic();
		topic.topic_id = "11";
		topic.topic_title = "饮食";
		topic.focus_count = "25300";
		topic.discuss_count = "42";
		Intent intent = new Intent(context(), TopicDetailActivity.class).putExtra("topic", topic);
		return start(TopicDetailActivity.class, intent);
	}

	private static ListView list(TopicDetailActivity activity) {
		// getRefreshableView is the inner ListView, whose adapter also counts header and footer
		// views.
		return ((PullToRefreshListView) activity.findViewById(R.id.know_list)).getRefreshableView();
	}

	@Test
	public void showsTopicFollowsUnfollowsAndOpensPost() {
		pref("user_info", "token", "tk");
		TopicDetailActivity detail = open();
		assertEquals("饮食", text(detail, R.id.tv_topic_title));
		assertEquals("2w", text(detail, R.id.tv_topic_guanzhu));
		assertEquals("42", text(detail, R.id.tv_topic_fatie));
		// With a token saved, opening the screen first asks whether the topic is followed, sending
		// its topic_id.
		assertEquals("11", server.last("check_focus_topic").fields.get("topic_id"));
		assertEquals("＋关注", text(detail, R.id.tv_care));

		// Each tap toggles: the first sends focus_topic and the next sends del_focus_topic,
		// flipping the label each time.
		click(detail, R.id.tv_care);
		// The leading slash keeps this match from catching check_focus_topic or del_focus_topic.
		assertEquals("11", server.last("/focus_topic/&token=tk").fields.get("topic_id"));
		assertEquals("关注成功", toast());
		assertEquals("已关注", text(detail, R.id.tv_care));
		click(detail, R.id.tv_care);
		assertEquals("11", server.last("del_focus_topic/&token=tk").fields.get("topic_id"));
		assertEquals("＋关注", text(detail, R.id.tv_care));

		ListView posts = list(detail);
		// Data rows are the adapter count minus headers and footers.
		assertEquals(2, posts.getAdapter().getCount() - posts.getHeaderViewsCount() - posts.getFooterViewsCount());
		// Position 2 is counted over the whole adapter, headers included. The tapped post is
		// passed to the article page under the article extra.
		posts.performItemClick(null, 2, 0);
		Intent toPost = next(detail);
		assertEquals(SheQuArticleActivity.class.getName(), toPost.getComponent().getClassName());
		assertEquals("402", ((SheQuArticle) toPost.getSerializableExtra("article")).article_id);
	}

	@Test
	public void pagesPostsAndShowsRefusals() throws Exception {
		pref("user_info", "token", "tk");
		// Page 1 reports is_end 0 and page 2 reports 1, so paging stops after one pull-up.
		server.reply(UriString.getTopicDetail("11", 1), page("\"0\"", "1"));
		server.reply(UriString.getTopicDetail("11", 2), page("\"1\"", "2"));
		// focused 1 makes the screen open already following. The refused unfollow with status 103
		// must toast and keep the label.
		server.reply(UriString.IF_CARE_TOPIC, "{\"status\":\"100\",\"msg\":\"\",\"data\":{\"focused\":\"1\"}}");
		server.reply(UriString.DEL_CARE_TOPIC, "{\"status\":\"103\",\"msg\":\"操作失败\",\"data\":\"\"}");
		TopicDetailActivity detail = open();
		assertEquals("已关注", text(detail, R.id.tv_care));
		click(detail, R.id.tv_care);
		assertEquals("操作失败", toast());
		assertEquals("已关注", text(detail, R.id.tv_care));

		pullUp(detail);
		// replaceAll strips everything up to the last &, leaving the final query parameter.
		assertEquals("page=2", server.last("topic_id=11").url.replaceAll(".*&", ""));
		ListView posts = list(detail);
		// Page 2's one post is added to page 1's post, giving two rows, and its is_end 1 leaves
		// only pull-down.
		assertEquals(2, posts.getAdapter().getCount() - posts.getHeaderViewsCount() - posts.getFooterViewsCount());
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START,
				((PullToRefreshListView) detail.findViewById(R.id.know_list)).getMode());

		// A refused first page toasts its msg.
		server.reply(UriString.getTopicDetail("11", 1), "{\"status\":\"104\",\"msg\":\"话题不存在\",\"data\":\"\"}");
		open();
		assertEquals("话题不存在", toast());
	}

	@Test
	public void guestFollowOpensLogin() {
		TopicDetailActivity detail = open();
		// Without a token, no focus check is sent, and following goes to login without any focus
		// request.
		assertNull(server.last("check_focus_topic"));
		click(detail, R.id.tv_care);
		assertEquals(LoginActivity.class.getName(), nextName(detail));
		assertNull(server.last("focus_topic/"));
	}

	/** What the list does when the user pulls up past its end. */
	@SuppressWarnings("unchecked")
	private static void pullUp(TopicDetailActivity activity) throws Exception {
		// The library keeps the listener in a private field, so reflection reads
		// mOnRefreshListener2 and calls onPullUpToRefresh, the callback a pull-up gesture fires.
		// The cast requires the screen to have set an OnRefreshListener2.
		PullToRefreshListView view = (PullToRefreshListView) activity.findViewById(R.id.know_list);
		Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		field.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2<ListView>) field.get(view)).onPullUpToRefresh(view);
		settle();
	}

	/**
	 * isEnd is inserted raw, so callers pass it already quoted. Each page holds one article post,
	 * whose article_id is id and whose title is t followed by id.
	 */
	private static String page(String isEnd, String id) {
		return "{\"status\":\"100\",\"msg\":\"\",\"data\":{\"is_end\":" + isEnd + ",\"list\":[{\"post_type\":\"article\","
				+ "\"article_id\":\"" + id + "\",\"title\":\"t" + id + "\",\"message\":\"m\",\"comments\":\"1\","
				+ "\"add_time\":\"1700000000\",\"user_info\":{\"uid\":\"1\",\"user_name\":\"u\"}}]}}";
	}
}
