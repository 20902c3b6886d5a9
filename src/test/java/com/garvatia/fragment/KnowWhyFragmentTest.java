package com.garvatia.fragment;

import static com.garvatia.PullLists.pull;
import static com.garvatia.PullLists.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garvatia.R;
import com.garvatia.ScreenTestBase;
import com.garvatia.activity.ArticleDetail;
import com.garvatia.activity.MainActivity;
import com.garvatia.activity.SearchActivity;
import com.garvatia.net.UriString;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;

public class KnowWhyFragmentTest extends ScreenTestBase {

	@Before
	public void guest() {
		pref("setting", "unknow", "true");
	}

	@Test
	public void feedShowsBannerAndRowsAndPullsReloadOrAppend() {
		MainActivity main = start(MainActivity.class);
		assertEquals("知因", text(main, R.id.title));
		assertTrue(shown(main, R.id.viewpager));
		assertEquals(2, ((ViewGroup) main.findViewById(R.id.home_point_group)).getChildCount());
		PullToRefreshListView ptr = (PullToRefreshListView) main.findViewById(R.id.know_list);
		ListView list = ptr.getRefreshableView();
		assertEquals(3, rows(ptr));
		assertEquals("基因决定你的酒量吗", ((TextView) list.getAdapter()
				.getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.tv_title)).getText().toString());

		pull(ptr, true);
		assertTrue(server.last("a=articlelist").url.contains("page=2&"));
		assertEquals(4, rows(ptr));
		pull(ptr, false);
		assertTrue(server.last("a=articlelist").url.contains("page=1&"));
		assertEquals(3, rows(ptr));
		assertFalse(shown(main, R.id.rel));

		list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
		Intent detail = next(main);
		assertEquals(ArticleDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(2, detail.getIntExtra("id", 0));
		assertEquals("咖啡因代谢与CYP1A2", detail.getStringExtra("title"));

		click(main, R.id.zhiyin_search);
		assertEquals(SearchActivity.class.getName(), nextName(main));
	}

	@Test
	public void switchingBackToEachTabShowsItsPageAgain() {
		MainActivity main = start(MainActivity.class);
		click(main, R.id.tab_message);
		click(main, R.id.tab_know);
		assertEquals(3, rows((PullToRefreshListView) main.findViewById(R.id.know_list)));
		click(main, R.id.tab_check);
		click(main, R.id.tab_message);
		click(main, R.id.tab_check);
		assertEquals(2, ((ListView) main.findViewById(R.id.check_list)).getAdapter().getCount());
		click(main, R.id.tab_know);
		click(main, R.id.tab_message);
		assertTrue(shown(main, R.id.rel_unname));
	}

	@Test
	public void emptyReplyShowsEmptyViewAndRefusalShowsMsg() {
		server.reply(UriString.getArticleUri(1, ""), "{\"status\":\"100\",\"msg\":\"\",\"data\":{\"rows\":[]}}");
		MainActivity main = start(MainActivity.class);
		PullToRefreshListView ptr = (PullToRefreshListView) main.findViewById(R.id.know_list);
		assertEquals(0, rows(ptr));
		assertTrue(shown(main, R.id.rel));

		server.reply(UriString.getArticleUri(1, ""), "{\"status\":\"101\",\"msg\":\"服务器忙\",\"data\":\"\"}");
		pull(ptr, false);
		assertEquals("服务器忙", toast());
	}
}
