/*
 * Exercises the gene project screens by starting activities, tapping rows and reading back the
 * requests the server recorded and the intents each screen launched. The first test loops over
 * seven source values. It looks up the expected header and category id for each one by index in
 * two parallel arrays, then opens one project detail directly. The second test follows a gene test
 * row to its web page, then restarts the list after server.reply switches the answer to a refusal.
 * Both tests read the token preference and the server's request log.
 */
package com.garvatia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.garvatia.R;
import com.garvatia.ScreenTestBase;
import com.garvatia.bean.Gene;
import com.garvatia.net.UriString;

import org.junit.Test;

public class GeneScreensTest extends ScreenTestBase {

	/**
	 * NAMES and CATEGORIES are parallel and indexed by source - 1. For example, source 5 expects
	 * the fifth name and category_id=111. Both arrays must stay seven long to match the loop
	 * bound.
	 */
	private static final String[] NAMES = { "血型", "性格", "天赋", "特征", "味觉感知", "食物偏好", "代谢能力" };
	private static final int[] CATEGORIES = { 101, 102, 103, 104, 111, 112, 113 };

	@Test
	public void everyGroupLoadsItsListAndOnlyUnlockedRowsOpenTwoTabDetail() {
		pref("user_info", "token", "t7");
		for (int source = 1; source <= 7; source++) {
			ProjectGroup group = start(ProjectGroup.class, new Intent(context(), ProjectGroup.class)
					.putExtra("source", source));
			assertEquals(NAMES[source - 1], text(group, R.id.tv_pro_name));
			// server.last returns the latest recorded request whose URL contains the fragment. The
			// category id is checked in the URL, while the token is checked among the posted
			// fields.
			assertTrue(server.last("a=listjson").url.endsWith("category_id=" + CATEGORIES[source - 1]));
			assertEquals("t7", server.last("a=listjson").fields.get("token"));
			ListView list = (ListView) group.findViewById(R.id.listview);
			assertEquals(2, list.getAdapter().getCount());
			// Row 1's view is built first and then passed as the convertView for row 0. This shows
			// that an unlocked row hides tv_yanfazhong even when it reuses a locked row's view.
			View locked = list.getAdapter().getView(1, null, list);
			assertEquals(View.GONE, list.getAdapter().getView(0, locked, list).findViewById(R.id.tv_yanfazhong).getVisibility());

			// Tapping locked row 1 only shows the toast and starts nothing. Tapping row 0 opens
			// the detail with gene_id 2001 and no youjump extra.
			list.performItemClick(null, 1, 1);
			assertEquals("亲，新项目即将解锁，敬请期待！", toast());
			assertNull(next(group));
			list.performItemClick(null, 0, 0);
			Intent detail = next(group);
			assertEquals("2001", detail.getStringExtra("gene_id"));
			assertNull(detail.getStringExtra("youjump"));
		}

		// The detail is opened directly with an id and title. It should show two pages with the
		// first selected, load the web view from getProjectThirdDetail for that id, and post an
		// article list request for page 1 with the token.
		ProjectDetail detail = start(ProjectDetail.class, new Intent(context(), ProjectDetail.class)
				.putExtra("gene_id", "2001").putExtra("title", "ABO 血型"));
		ViewPager pager = (ViewPager) detail.findViewById(R.id.booked_viewpager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(0, pager.getCurrentItem());
		assertEquals(UriString.getProjectThirdDetail("2001"),
				shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());
		assertTrue(server.last("a=articlelist").url.contains("gene_id=2001&page=1"));
		assertEquals("t7", server.last("a=articlelist").fields.get("token"));
	}

	@Test
	public void geneTestListOpensOneTestPageAndRefusalShowsMsg() {
		GeneTestDetailsActivity tests = start(GeneTestDetailsActivity.class);
		ListView list = (ListView) tests.findViewById(R.id.genetestdetails_listview);
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(null, 1, 1);
		Intent open = next(tests);
		assertEquals("维生素 D 检测", ((Gene) open.getSerializableExtra("genetest")).testing_name);

		GeneTestWebviewActivity page = start(GeneTestWebviewActivity.class, open);
		assertEquals("维生素 D 检测", text(page, R.id.title));
		assertEquals("http://www.gene-site.example/index.php?c=testing&a=detail&testing_id=2",
				shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

		// The reply is keyed by getGeneTestDetails(""). A status other than 100 should surface msg
		// as a toast and leave the list adapter empty.
		server.reply(UriString.getGeneTestDetails(""), "{\"status\":\"101\",\"msg\":\"暂无检测\",\"data\":\"\"}");
		tests = start(GeneTestDetailsActivity.class);
		assertEquals("暂无检测", toast());
		assertEquals(0, ((ListView) tests.findViewById(R.id.genetestdetails_listview)).getAdapter().getCount());
	}
}
