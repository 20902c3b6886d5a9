/*
 * Opens the favourites screen with a token and checks the page-1 request, the single row, that
 * tapping the first data row (after the list headers) opens ArticleDetail with int id 3, and that
 * rel_message closes the screen.
 */
package com.garvatia.activity;

import static com.garvatia.PullLists.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.garvatia.R;
import com.garvatia.ScreenTestBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

public class MyCollectionActivityTest extends ScreenTestBase {

	@Test
	public void listsCollectedArticlesAndOpensOne() {
		pref("user_info", "token", "t");
		MyCollectionActivity collection = start(MyCollectionActivity.class);
		// The page and token appear at the end of the request URL, in that order.
		assertTrue(server.last("a=myfavorite").url.endsWith("page=1&token=t"));
		PullToRefreshListView ptr = (PullToRefreshListView) collection.findViewById(R.id.know_list);
		assertEquals(1, rows(ptr));

		ListView list = ptr.getRefreshableView();
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent detail = next(collection);
		assertEquals(ArticleDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals(3, detail.getIntExtra("id", 0));

		click(collection, R.id.rel_message);
		assertTrue(collection.isFinishing());
	}
}
