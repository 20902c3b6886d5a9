/*
 * Tests article search: the typed keyword and stored token go out in an articlelist request,
 * matching articles fill a pull-to-refresh list, and tapping one opens the article screen with six
 * extras. Empty results and refusals each show a toast. A new search first empties the shown list,
 * so a layout pass during the request and the new reply still leave one copy of the rows, and a
 * reply without rows leaves the list empty.
 */
package com.garvatia.activity;

import static com.garvatia.PullLists.rows;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View.MeasureSpec;
import android.widget.ListView;

import com.garvatia.R;
import com.garvatia.ScreenTestBase;
import com.garvatia.net.UriString;
import com.garvatia.standin.StandInServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

public class SearchActivityTest extends ScreenTestBase {

	@Test
	public void searchListsMatchesAndOpensArticleWithSixExtras() {
		pref("user_info", "token", "t");
		SearchActivity search = start(SearchActivity.class);
		type(search, R.id.search_shuru, "酒量");
		click(search, R.id.search_sousuo);
		StandInServer.Request request = server.last("a=articlelist");
		assertEquals("酒量", request.fields.get("keyword"));
		assertEquals("t", request.fields.get("token"));
		PullToRefreshListView ptr = (PullToRefreshListView) search.findViewById(R.id.listview);
		// rows counts the list's data rows: one for the single match.
		assertEquals(1, rows(ptr));

		ListView list = ptr.getRefreshableView();
		// Position getHeaderViewsCount is the first data row, since the list keeps its header
		// views before the rows.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent detail = next(search);
		assertEquals(ArticleDetail.class.getName(), detail.getComponent().getClassName());
		// The article id travels as an int, the comment count as a string.
		assertEquals(1, detail.getIntExtra("id", 0));
		assertEquals("基因决定你的酒量吗", detail.getStringExtra("title"));
		assertEquals("3", detail.getStringExtra("plcount"));
		assertEquals("http://www.gene-site.example/img/cover1.png", detail.getStringExtra("header_urlString"));
		assertEquals("同样喝一杯酒，有人脸红有人不红，原因藏在ALDH2基因里。", detail.getStringExtra("article_brief"));
		assertEquals("http://www.gene-site.example/article/1.html", detail.getStringExtra("href"));
	}

	@Test
	public void noMatchAndRefusalShowToasts() {
		// A status 100 reply with an empty rows array means no match.
		server.reply(UriString.getSearchUri(1, ""), "{\"status\":\"100\",\"msg\":\"\",\"data\":{\"rows\":[]}}");
		SearchActivity search = start(SearchActivity.class);
		type(search, R.id.search_shuru, "无此词");
		click(search, R.id.search_sousuo);
		assertEquals("没有更多数据了！", toast());
		assertEquals(0, rows((PullToRefreshListView) search.findViewById(R.id.listview)));

		// Refusal status 101 shows the server's msg instead.
		server.reply(UriString.getSearchUri(1, ""), "{\"status\":\"101\",\"msg\":\"关键词过短\",\"data\":\"\"}");
		click(search, R.id.search_sousuo);
		assertEquals("关键词过短", toast());
	}

	@Test
	public void newSearchEmptiesShownListAndRowsMissingShowToast() {
		SearchActivity search = start(SearchActivity.class);
		type(search, R.id.search_shuru, "酒量");
		click(search, R.id.search_sousuo);
		PullToRefreshListView ptr = (PullToRefreshListView) search.findViewById(R.id.listview);
		assertEquals(1, rows(ptr));
		ListView list = ptr.getRefreshableView();
		list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		// a layout pass that moves the list while the new search is out
		search.findViewById(R.id.search_sousuo).performClick();
		list.layout(0, 10, 480, 810);
		settle();
		// Still one row, so the second result replaced the first rather than being added below it.
		assertEquals(1, rows(ptr));

		// A data object with no rows key is handled like an empty result: a toast, and the list is
		// emptied.
		server.reply(UriString.getSearchUri(1, ""), "{\"status\":\"100\",\"msg\":\"\",\"data\":{}}");
		click(search, R.id.search_sousuo);
		assertEquals("没有更多数据了！", toast());
		assertEquals(0, rows(ptr));
	}
}
