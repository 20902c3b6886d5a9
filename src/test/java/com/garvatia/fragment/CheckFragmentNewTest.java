/*
 * Covers the product list of the check tab, both in MainActivity and hosted in MyReportActivity2.
 * Rows come from the product_list reply: a bought product opens its report, and an unbought one
 * opens the product page that leads to payment. CheckFragmentNew keeps product_id and isbindsample
 * in static fields that each tap rewrites, so they are asserted right after the tap that set them.
 */
package com.garvatia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvatia.R;
import com.garvatia.ScreenTestBase;
import com.garvatia.activity.ChoosePaymodeActivity;
import com.garvatia.activity.MainActivity;
import com.garvatia.activity.MyReportActivity2;
import com.garvatia.activity.PersonalTeZhiProjectActivity;
import com.garvatia.activity.SheQuArticleActivity;
import com.garvatia.net.UriString;

import org.junit.Test;

public class CheckFragmentNewTest extends ScreenTestBase {

	private static ListView openCheckTab(MainActivity main) {
		// The tab click shows the check fragment, whose list then appears among the main
		// activity's views.
		click(main, R.id.tab_check);
		return (ListView) main.findViewById(R.id.check_list);
	}

	@Test
	public void checkTabListsProductsAndOpensReportOrProductPage() {
		pref("user_info", "token", "t7");
		MainActivity main = start(MainActivity.class);
		ListView list = openCheckTab(main);
		// The list request carries the saved token t7.
		assertTrue(server.last("a=product_list").url.endsWith("token=t7"));
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("个人特质基因检测", ((TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.pro_name)).getText().toString());
		// isbindsample is 0 once the list has loaded.
		assertEquals("0", CheckFragmentNew.isbindsample);

		// 已购买：报告格子
		list.performItemClick(null, 0, 0);
		// The first row passes product_id 11 to the report screen, stores it statically and sets
		// isbindsample to 1.
		Intent report = next(main);
		assertEquals(PersonalTeZhiProjectActivity.class.getName(), report.getComponent().getClassName());
		assertEquals("11", report.getStringExtra("product_id"));
		assertEquals("11", CheckFragmentNew.product_id);
		assertEquals("1", CheckFragmentNew.isbindsample);

		// 未购买：产品页，带购买按钮
		list.performItemClick(null, 1, 1);
		Intent page = next(main);
		assertEquals(SheQuArticleActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("12", page.getStringExtra("pro_id"));
		assertEquals("12", CheckFragmentNew.product_id);
		assertEquals("0", CheckFragmentNew.isbindsample);
		// The product page intent is actually started, to check the URL it loads and that share
		// shows when pro_id is set.
		SheQuArticleActivity product = start(SheQuArticleActivity.class, page);
		assertEquals("http://www.gene-site.example/index.php?m=api16&c=product&a=info&product_id=12",
				shadowOf((WebView) product.findViewById(R.id.webview_gongce)).getLastLoadedUrl());
		assertTrue(shown(product, R.id.share));
		click(product, R.id.share);
		Intent pay = next(product);
		assertEquals(ChoosePaymodeActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("12", pay.getStringExtra("pro_id"));
	}

	@Test
	public void myReportHostsTheListAndRefusalShowsMsg() {
		MyReportActivity2 host = start(MyReportActivity2.class);
		assertEquals(2, ((ListView) host.findViewById(R.id.check_list)).getAdapter().getCount());

		// A refused list request toasts its msg and leaves the list empty.
		server.reply(UriString.PRO_LIST, "{\"status\":\"103\",\"msg\":\"请先登录\",\"data\":\"\"}");
		ListView list = openCheckTab(start(MainActivity.class));
		assertEquals("请先登录", toast());
		assertEquals(0, list.getAdapter().getCount());
	}
}
