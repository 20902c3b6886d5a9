/*
 * Checks the report grid, which fetches a product's result list with the stored token and lays it
 * out as sticky sections of project cells, with a bottom unlock button and a protocol or status
 * link. Views are found by walking the grid's view tree, including section headers kept as view
 * tags, and reading the text of each match. One test forces a layout after the screen resumes but
 * before the refreshed list arrives, then checks the list neither empties nor doubles. The last
 * test opens a project's detail screen and follows its tab pager to the pages its web view loads.
 */
package com.garvatia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.garvatia.R;
import com.garvatia.ScreenTestBase;
import com.garvatia.bean.ProductInfo;
import com.garvatia.fragment.CheckFragmentNew;
import com.garvatia.net.UriString;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Fixes the screen at 400 by 1200 dp for every test, so the grid is laid out at a known size.
 */
@Config(qualifiers = "w400dp-h1200dp")
public class ReportGridTest extends ScreenTestBase {

	/**
	 * Used both to set the grid reply and to find the grid request.
	 */
	private static final String GRID = "https://www.gene-report.example/index.php?m=api16&c=report&a=result_list";

	/**
	 * Depth-first search that adds every view whose id matches to found, which is also returned;
	 * views reached only through a tag are searched too.
	 */
	private static List<View> find(View view, int id, List<View> found) {
		if (view.getId() == id) {
			found.add(view);
		}
		// the sticky grid keeps each section header as the tag of its filler cell
		if (view.getTag() instanceof View) {
			find((View) view.getTag(), id, found);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				find(((ViewGroup) view).getChildAt(i), id, found);
			}
		}
		return found;
	}

	/**
	 * Each match must be a TextView, or the cast throws.
	 */
	private static List<String> texts(View root, int id) {
		List<String> texts = new ArrayList<String>();
		for (View view : find(root, id, new ArrayList<View>())) {
			texts.add(((TextView) view).getText().toString());
		}
		return texts;
	}

	/**
	 * Starts the grid with product id "11" in its intent.
	 */
	private static PersonalTeZhiProjectActivity grid() {
		return start(PersonalTeZhiProjectActivity.class, new Intent(context(),
				PersonalTeZhiProjectActivity.class).putExtra("product_id", "11"));
	}

	@Test
	public void gridShowsThreeSectionsAndOpensProjectUnlockAndProtocol() {
		pref("user_info", "token", "t7");
		// The static product id is set to the same "11" the intent carries, so both name one
		// product.
		CheckFragmentNew.product_id = "11";
		PersonalTeZhiProjectActivity grid = grid();
		// The grid request carries the product id and the token from the preferences.
		assertEquals("11", server.last(GRID).fields.get("product_id"));
		assertEquals("t7", server.last(GRID).fields.get("token"));
		View root = grid.findViewById(R.id.gridview);
		List<String> headers = texts(root, R.id.pro_title);
		// Only the presence of all three headers is checked, not their order.
		assertTrue(headers.containsAll(List.of("已推送项目", "待推送项目", "未解锁项目")));
		assertTrue(texts(root, R.id.title).containsAll(List.of("酒精代谢", "咖啡因代谢", "乳糖耐受", "运动天赋")));
		// With locked projects present, the bottom button offers the unlock and the link reads as
		// the service protocol; compare the no-results test below.
		assertEquals("一键解锁总计：199元", text(grid, R.id.share_title));
		assertEquals("服务协议", text(grid, R.id.publish));

		// The first project cell in tree order opens its detail with gene id, jump marker and
		// share button text.
		find(root, R.id.parent, new ArrayList<View>()).get(0).performClick();
		Intent detail = next(grid);
		assertEquals(ProjectDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("1001", detail.getStringExtra("gene_id"));
		assertEquals("ijump", detail.getStringExtra("youjump"));
		assertEquals("分享我的酒量", detail.getStringExtra("share_button_text"));

		click(grid, R.id.share_title);
		// The unlock button opens payment in lock mode with the product id and the suite to buy,
		// whose id is "21".
		Intent pay = next(grid);
		assertEquals(ChoosePaymodeActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("lock", pay.getStringExtra("flag"));
		assertEquals("11", pay.getStringExtra("pro_id"));
		assertEquals("21", ((ProductInfo) pay.getSerializableExtra("pro")).suite_id);

		click(grid, R.id.publish);
		// The protocol address is passed under the extra Url.
		assertEquals("http://www.gene-report.example/index.php?c=public&a=protocol", next(grid).getStringExtra("Url"));
	}

	@Test
	public void gridLaidOutOnReturnBeforeTheNewListKeepsItsItems() {
		// Built through a controller rather than start, so the test can pause and resume the same
		// screen.
		ActivityController<PersonalTeZhiProjectActivity> controller = Robolectric.buildActivity(
				PersonalTeZhiProjectActivity.class, new Intent(context(), PersonalTeZhiProjectActivity.class)
						.putExtra("product_id", "11")).setup();
		// settle delivers the first list before the return is played out.
		settle();
		View root = controller.get().findViewById(R.id.gridview);
		controller.pause().resume(); // back from a detail screen; the new list is not in yet
		// The grid is laid out by hand at its current size while the second request is still
		// pending; items from the first list must survive this pass.
		root.requestLayout();
		root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
		root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
		assertTrue(texts(root, R.id.title).contains("酒精代谢"));
		settle();
		// Exactly two list requests: one on start and one on resume.
		assertEquals(2, server.requests().stream().filter(r -> r.url.contains("a=result_list")).count());
		// After the new list arrives the project appears once, so it replaced the old list rather
		// than adding to it.
		assertEquals(1, texts(root, R.id.title).stream().filter("酒精代谢"::equals).count());
	}

	@Test
	public void gridWithoutResultsOffersStatusPageAndNoUnlock() {
		// Only a pending report, with no delivered or locked ones.
		server.reply(GRID, "{\"status\":\"100\",\"msg\":\"\",\"data\":{\"avail_reports\":[],\"unavail_reports\":"
				+ "[{\"name\":\"乳糖耐受\",\"gene_id\":\"1003\"}],\"locked_reports\":[],\"is_promote\":\"0\"}}");
		PersonalTeZhiProjectActivity grid = grid();
		List<String> headers = texts(grid.findViewById(R.id.gridview), R.id.pro_title);
		assertTrue(headers.contains("待推送项目"));
		// Empty sections get no header.
		assertFalse(headers.contains("已推送项目") || headers.contains("未解锁项目"));
		// With nothing locked there is no unlock button, and the link becomes the detection status
		// page.
		assertFalse(shown(grid, R.id.share_title));
		assertEquals("检测状态", text(grid, R.id.publish));
		click(grid, R.id.publish);
		assertEquals("http://www.gene-report.example/index.php?m=api16&c=report&a=noresult", next(grid).getStringExtra("Url"));
	}

	@Test
	public void projectDetailFromGridHasResultTabThatShares() {
		pref("user_info", "token", "t7");
		Intent intent = new Intent(context(), ProjectDetail.class).putExtra("gene_id", "1001")
				.putExtra("title", "酒精代谢").putExtra("youjump", "ijump")
				.putExtra("share_button_text", "分享我的酒量").putExtra("share_link", "http://www.gene-site.example/share/1001");
		// Started directly with the extras the grid would pass.
		ProjectDetail detail = start(ProjectDetail.class, intent);
		ViewPager pager = (ViewPager) detail.findViewById(R.id.booked_viewpager);
		assertEquals("酒精代谢", text(detail, R.id.tv_projname));
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("检测结果", pager.getAdapter().getPageTitle(2));
		// The detail opens on its third tab, the result tab, and its web view loads the result
		// page for gene 1001 with the token.
		assertEquals(2, pager.getCurrentItem());
		assertEquals(UriString.getProjectThirdResult("1001", "t7"),
				shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals("分享我的酒量", text(detail, R.id.share_button));
		// Share opens an alert dialog.
		click(detail, R.id.share_button);
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		// 基因常识 is loaded beside the current tab
		assertTrue(server.last("a=articlelist").url.contains("gene_id=1001&page=1"));

		// Moving to the first tab without animation loads that tab's detail page for the same gene
		// into the web view.
		pager.setCurrentItem(0, false);
		settle();
		assertEquals(UriString.getProjectThirdDetail("1001"),
				shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());
	}
}
