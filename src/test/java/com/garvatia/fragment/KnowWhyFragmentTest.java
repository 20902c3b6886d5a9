/*
 * Tests the home feed tab of MainActivity and the paged article fragments. The cases are banner
 * and rows on start, pull-down reload versus pull-up append, empty and refused replies, tab
 * switching, and replies that arrive after the user has moved on. The @Before method sets unknow
 * to true in the setting prefs, and no test saves a token. pull and rows come from PullLists and
 * drive each PullToRefreshListView.
 */
package com.garvatia.fragment;

import static com.garvatia.PullLists.pull;
import static com.garvatia.PullLists.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvatia.R;
import com.garvatia.ScreenTestBase;
import com.garvatia.activity.ArticleDetail;
import com.garvatia.activity.MainActivity;
import com.garvatia.activity.SearchActivity;
import com.garvatia.childfragment.CollectFragment;
import com.garvatia.childfragment.EssenceFragment;
import com.garvatia.childfragment.MostNewFragment;
import com.garvatia.net.UriString;
import com.garvatia.view.ViewPagers;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
		// The banner's point group holds two dots.
		assertEquals(2, ((ViewGroup) main.findViewById(R.id.home_point_group)).getChildCount());
		PullToRefreshListView ptr = (PullToRefreshListView) main.findViewById(R.id.know_list);
		ListView list = ptr.getRefreshableView();
		assertEquals(3, rows(ptr));
		// Headers sit ahead of the data in the adapter, so position getHeaderViewsCount() is the
		// first data row.
		View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
		assertEquals("基因决定你的酒量吗", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		assertNotNull(((ImageView) row.findViewById(R.id.zhiyin_image)).getDrawable());

		// Pull-up asks for page 2 and appends, so 3 rows become 4. Pull-down asks for page 1 again
		// and replaces the rows, back to 3.
		pull(ptr, true);
		assertTrue(server.last("a=articlelist").url.contains("page=2&"));
		assertEquals(4, rows(ptr));
		pull(ptr, false);
		assertTrue(server.last("a=articlelist").url.contains("page=1&"));
		assertEquals(3, rows(ptr));
		// rel is the empty view, hidden while rows exist.
		assertFalse(shown(main, R.id.rel));

		// The second data row puts article id 2 and its title into the detail intent.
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
		// After leaving and returning, the feed still has its 3 rows and the check list its 2
		// products.
		assertEquals(3, rows((PullToRefreshListView) main.findViewById(R.id.know_list)));
		click(main, R.id.tab_check);
		click(main, R.id.tab_message);
		click(main, R.id.tab_check);
		assertEquals(2, ((ListView) main.findViewById(R.id.check_list)).getAdapter().getCount());
		click(main, R.id.tab_know);
		click(main, R.id.tab_message);
		// With no token saved, the message tab shows rel_unname.
		assertTrue(shown(main, R.id.rel_unname));
	}

	@Test
	public void emptyReplyShowsEmptyViewAndRefusalShowsMsg() {
		// An empty rows array gives no rows and shows the empty view rel.
		server.reply(UriString.getArticleUri(1, ""), "{\"status\":\"100\",\"msg\":\"\",\"data\":{\"rows\":[]}}");
		MainActivity main = start(MainActivity.class);
		PullToRefreshListView ptr = (PullToRefreshListView) main.findViewById(R.id.know_list);
		assertEquals(0, rows(ptr));
		assertTrue(shown(main, R.id.rel));

		// A refused reload toasts its msg.
		server.reply(UriString.getArticleUri(1, ""), "{\"status\":\"101\",\"msg\":\"服务器忙\",\"data\":\"\"}");
		pull(ptr, false);
		assertEquals("服务器忙", toast());
	}

	@Test
	public void bannerRefusalStillLoadsListWhoseRowsOpenTheirArticle() {
		// A refused banner does not stop the article list from loading.
		server.reply("index.php?c=gene&a=banner", "{\"status\":\"101\",\"msg\":\"暂无推荐\",\"data\":\"\"}");
		MainActivity main = start(MainActivity.class);
		PullToRefreshListView ptr = (PullToRefreshListView) main.findViewById(R.id.know_list);
		assertEquals(3, rows(ptr));
		ListView list = ptr.getRefreshableView();
		// The first data row opens article 1.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		assertEquals(1, next(main).getIntExtra("id", 0));
	}

	@Test
	public void firstPageAfterPagingUpReplacesListAndLateRepliesCrashNothing() {
		MainActivity main = start(MainActivity.class);
		PullToRefreshListView ptr = (PullToRefreshListView) main.findViewById(R.id.know_list);
		// The feed fragment is the first child of the fragment in main_content, reached through
		// that fragment's child fragment manager.
		MostNewFragment page = (MostNewFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content)
				.getChildFragmentManager().getFragments().get(0);
		// After paging to 2, asking for page 1 must replace the list, not append to it: 3 rows
		// rather than 4 + 3 = 7.
		pull(ptr, true);
		page.getArticleList(1);
		settle();
		assertTrue(server.last("a=articlelist").url.contains("page=1&"));
		assertEquals(3, rows(ptr));

		// The tab switch moves the feed off screen before the banner and page-1 requests finish.
		// Their late replies must toast the refusal without throwing.
		server.reply(UriString.getArticleUri(1, ""), "{\"status\":\"101\",\"msg\":\"服务器忙\",\"data\":\"\"}");
		main.findViewById(R.id.tab_check).performClick();
		page.getBanner();
		page.getArticleList(1);
		settle();
		assertEquals("服务器忙", toast());
	}

	@Test
	public void bannerGivenFewerLinksOpensOnlyNewOnes() {
		MainActivity main = start(MainActivity.class);
		String img = "http://www.gene-site.example/img/banner1.png";
		// Starts with three links, then dataChange swaps in two. Measure and layout give the pager
		// a size so it builds its page views.
		ViewPagers pagers = new ViewPagers(main, Arrays.asList(img, img, img), Arrays.asList("l0", "l1", "l2"));
		ViewGroup banner = (ViewGroup) pagers.getView().findViewById(R.id.viewpager);
		View view = pagers.getView();
		main.setContentView(view);
		view.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY));
		view.layout(0, 0, 480, 300);
		pagers.dataChange(Arrays.asList(img, img), Arrays.asList("n0", "n1"));
		view.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY));
		List<String> opened = new ArrayList<String>();
		// All three child pages, including one built for the old third link, must open one of the
		// new links, never l0 to l2.
		for (int i = 0; i < banner.getChildCount(); i++) {
			banner.getChildAt(i).performClick();
			opened.add(next(main).getStringExtra("urlbanner"));
		}
		assertEquals(3, opened.size());
		assertTrue(Arrays.asList("n0", "n1").containsAll(opened));
	}

	@Test
	public void essencePageEndsRefreshOnBadReplyAndAsksFailedPageAgain() {
		pagedArticles(new EssenceFragment());
	}

	@Test
	public void collectPageEndsRefreshOnBadReplyAndAsksFailedPageAgain() {
		pagedArticles(new CollectFragment());
	}

	/**
	 * Shared by the essence and collect tests. The fragment replaces main_content and must show 3
	 * rows, and a pull-up that gets a non-JSON page 2 must end the refresh.
	 */
	private static void pagedArticles(Fragment fragment) {
		MainActivity main = start(MainActivity.class);
		main.getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment).commit();
		settle();
		PullToRefreshListView ptr = (PullToRefreshListView) fragment.getView().findViewById(R.id.know_list);
		assertEquals(3, rows(ptr));
		server.reply(UriString.getArticleUri(2, ""), "<html>busy</html>");
		// setRefreshing(false) enters the refreshing state without the scroll animation before the
		// pull.
		ptr.setRefreshing(false);
		pull(ptr, true);
		assertFalse(ptr.isRefreshing());

		// Page 3 is answered from the file none. The test expects the second pull to ask for page
		// 3 again.
		server.replyFile(UriString.getArticleUri(3, ""), new File("none"));
		pull(ptr, true);
		pull(ptr, true);
		assertTrue(server.last("a=articlelist").url.contains("page=3&"));

		server.replyFile(UriString.getArticleUri(1, ""), new File("none"));
		// The check tab is shown before the page-1 reload answered from none completes, and the
		// network error text must still be toasted.
		main.findViewById(R.id.tab_check).performClick();
		pull(ptr, false);
		assertEquals("网络不稳定，请检查您的网络!", toast());
	}
}
