/*
 * Drives the article web page activity, the user-center page and five user list fragments under
 * Robolectric. The checks cover which URL each launch extra makes the web view load, which links
 * send the user to login or payment, and how the lists page and survive failed replies. Most tests
 * save the token tk with pref before starting a screen, so the loaded URLs carry it. Server
 * replies are set before the screen that requests them starts, and settle runs pending work before
 * the assertions.
 */
package com.garvatia.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

import com.garvatia.PullLists;
import com.garvatia.R;
import com.garvatia.ScreenTestBase;
import com.garvatia.activity.ChoosePaymodeActivity;
import com.garvatia.activity.LoginActivity;
import com.garvatia.activity.SheQuArticleActivity;
import com.garvatia.activity.SheQuUserCenterActivity;
import com.garvatia.bean.SheQuArticle;
import com.garvatia.childfragment.CommonityChildFragment;
import com.garvatia.childfragment.FansAndCareFragment;
import com.garvatia.childfragment.MyPublishArticleFragment;
import com.garvatia.childfragment.MyPublishCareFragment;
import com.garvatia.childfragment.MyPublishQuestionFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class CommunityPageTest extends ScreenTestBase {

	/**
	 * Base of the expected URLs: sns and index.php paths are prefixed with it, and the saved token
	 * is appended.
	 */
	private static final String SITE = "https://www.genetest.example/";

	/**
	 * A SheQuArticle value goes in through the putExtra overload its type selects. Any other value
	 * is cast to String, so passing another type throws ClassCastException.
	 */
	private static SheQuArticleActivity page(String key, Object value) {
		Intent intent = new Intent(context(), SheQuArticleActivity.class);
		if (value instanceof SheQuArticle) {
			intent.putExtra(key, (SheQuArticle) value);
		} else {
			intent.putExtra(key, (String) value);
		}
		return start(SheQuArticleActivity.class, intent);
	}

	/**
	 * Reads the URL last handed to the page's web view through the Robolectric shadow. It is null
	 * when nothing was loaded, as asserted for a guest following a link.
	 */
	private static String loaded(android.app.Activity activity) {
		return shadowOf((WebView) activity.findViewById(R.id.webview_gongce)).getLastLoadedUrl();
	}

	/**
	 * The question id and article id differ, so the expected URL shows which one the activity
	 * picked for post_type: 301 for question, 402 for article.
	 */
	private static SheQuArticle post(String type) {
		SheQuArticle post = new SheQuArticle();
		post.post_type = type;
		post.question_id = "301";
		post.article_id = "402";
		return post;
	}

	@Test
	public void everyExtraLoadsItsPage() {
		// The token tk saved here appears as &token=tk on every sns and index.php URL below. URLs
		// passed in whole come back unchanged.
		pref("user_info", "token", "tk");
		SheQuArticleActivity question = page("article", post("question"));
		assertEquals(SITE + "sns/?/api/question_detail/301&token=tk", loaded(question));
		// Posts open with the share button hidden.
		assertTrue(!shown(question, R.id.share));
		SheQuArticleActivity article = page("article", post("article"));
		assertEquals(SITE + "sns/?/api/article_detail/402&token=tk", loaded(article));
		assertTrue(!shown(article, R.id.share));
		assertEquals(SITE + "sns/?/api/question_detail/7&token=tk", loaded(page("question", "7")));
		assertEquals(SITE + "sns/?/api/article_detail/8&token=tk", loaded(page("article2", "8")));
		SheQuArticleActivity given = page("Url", "http://www.gene-site.example/p/1");
		assertEquals("http://www.gene-site.example/p/1", loaded(given));
		// A page given a full Url hides the finish view.
		assertTrue(!shown(given, R.id.finish));
		assertEquals(SITE + "index.php?c=samp&a=index&token=tk", loaded(page("samplebind", "samplebind")));
		assertEquals(SITE + "sns/?/api/post/notifications/&token=tk", loaded(page("message", "message")));
		assertEquals(SITE + "index.php?c=wx&a=result&token=tk", loaded(page("myreport", "myreport")));
		assertEquals("http://www.gene-site.example/info/5", loaded(page("info_link", "http://www.gene-site.example/info/5")));
		// The value of the url extra is not used: the asserted page is fixed whatever is passed.
		assertEquals("http://www.genetest.example/index.php?c=apply&a=betal", loaded(page("url", "anything")));
		assertEquals("http://www.gene-site.example/b/2", loaded(page("urlbanner", "http://www.gene-site.example/b/2")));
		assertEquals("http://www.gene-site.example/l/3", loaded(page("link", "http://www.gene-site.example/l/3")));
		// shili chooses the gene page by value: jiujing gives gene_id=1012, and another value such
		// as other gives 1002.
		assertTrue(loaded(page("shili", "jiujing")).endsWith("gene_id=1012"));
		assertTrue(loaded(page("shili", "other")).endsWith("gene_id=1002"));
	}

	@Test
	public void guestMessageAndLinkOpenLogin() {
		// No token is saved in this test. The message page starts login and finishes itself.
		SheQuArticleActivity message = page("message", "message");
		assertEquals(LoginActivity.class.getName(), nextName(message));
		assertTrue(message.isFinishing());
		SheQuArticleActivity link = page("link", "http://www.gene-site.example/l/3");
		assertEquals(LoginActivity.class.getName(), nextName(link));
		// A guest link is never loaded, so the shadow reports no URL.
		assertNull(loaded(link));
		assertTrue(link.isFinishing());
	}

	@Test
	public void loginLinkOpensLoginAndShareOpensPayment() {
		SheQuArticleActivity article = page("article", post("article"));
		WebView web = (WebView) article.findViewById(R.id.webview_gongce);
		// False lets the web view load an ordinary community link itself. True means the client
		// handled the login marker by starting login and finishing the page.
		assertTrue(!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, SITE + "sns/?/api/people/3"));
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, SITE + "sns/#somur_login"));
		assertEquals(LoginActivity.class.getName(), nextName(article));
		assertTrue(article.isFinishing());

		// info_link together with pro_id opens a product page; the pro_id is what the share button
		// forwards.
		Intent withProduct = new Intent(context(), SheQuArticleActivity.class)
				.putExtra("info_link", "http://www.gene-site.example/info/5").putExtra("pro_id", "55");
		SheQuArticleActivity info = start(SheQuArticleActivity.class, withProduct);
		// Share starts payment with the same pro_id and finishes the product page.
		click(info, R.id.share);
		Intent pay = next(info);
		assertEquals(ChoosePaymodeActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals("55", pay.getStringExtra("pro_id"));
		assertTrue(info.isFinishing());
	}

	@Test
	public void userCenterLoadsThePersonsPage() {
		pref("user_info", "token", "tk");
		Intent intent = new Intent(context(), SheQuUserCenterActivity.class)
				.putExtra("userid", "21").putExtra("username", "小林");
		SheQuUserCenterActivity center = start(SheQuUserCenterActivity.class, intent);
		WebView web = (WebView) center.findViewById(R.id.webview_gongce);
		assertEquals(SITE + "sns/?/api/people/21&token=tk", shadowOf(web).getLastLoadedUrl());
		// A login marker at the site root, not only under sns/, also leads to login.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, SITE + "#somur_login"));
		assertEquals(LoginActivity.class.getName(), nextName(center));
	}

	/** The user lists (my posts, fans, my articles, followed topics, followed questions) and their requests. */
	private static final String[] LISTS = { "https://www.community.example/sns/?/api/post/user_articles/token=tk",
			"https://community.example/sns/?/api/post/user_fans/&token=tk",
			"sns-host.example/sns/?/api/post/user_articles/&token=tk",
			"user_focus_topics/&token=tk", "user_focus_question/&token=tk" };

	/**
	 * Index i picks both the fragment and, through LISTS[i], the request it must send, so the two
	 * orders have to match. The first list gets the arg mypublish and the others get 4.
	 * executePendingTransactions runs the commit at once, so the fragment's view exists when the
	 * controller is returned.
	 */
	private static ActivityController<FragmentActivity> host(int i) {
		Fragment list = new Fragment[] { new CommonityChildFragment(), new FansAndCareFragment(),
				new MyPublishArticleFragment(), new MyPublishCareFragment(), new MyPublishQuestionFragment() }[i];
		Bundle args = new Bundle();
		args.putString("arg", i == 0 ? "mypublish" : "4");
		list.setArguments(args);
		ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
		host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commit();
		host.get().getSupportFragmentManager().executePendingTransactions();
		return host;
	}

	/**
	 * A successful empty page. is_end 1 marks the last page and 0 means more pages follow.
	 */
	private static String listPage(String isEnd) {
		return "{\"status\":\"100\",\"msg\":\"\",\"data\":{\"is_end\":\"" + isEnd + "\",\"list\":[]}}";
	}

	@Test
	public void userListsPageOnAfterAReloadAndRetryAFailedPage() {
		pref("user_info", "token", "tk");
		for (int i = 0; i < LISTS.length; i++) {
			// The first load reports the end, so only pull-down stays enabled.
			server.reply(LISTS[i] + "&page=1", listPage("1"));
			PullToRefreshListView list = (PullToRefreshListView) host(i).get().findViewById(R.id.know_list);
			settle();
			assertEquals(LISTS[i], Mode.PULL_FROM_START, list.getMode());
			// A reload that reports is_end 0 enables pull-up as well.
			server.reply(LISTS[i] + "&page=1", listPage("0"));
			PullLists.pull(list, false);
			assertEquals(LISTS[i], Mode.BOTH, list.getMode());
			// This pull-up for page 2 happens before any page-2 reply is set. The pull-up after
			// the reply must still ask for page 2, not move on to page 3.
			PullLists.pull(list, true);
			server.reply(LISTS[i] + "&page=2", listPage("1"));
			PullLists.pull(list, true);
			assertTrue(LISTS[i], server.last(LISTS[i]).url.endsWith("&page=2"));
		}
	}

	@Test
	public void userListsShowRefusalsAndOutliveTheirScreen() {
		for (int i = 0; i < LISTS.length; i++) {
			pref("user_info", "token", "tk");
			// Status 103 is a refusal. Its msg is tagged with the index so each list's toast can
			// be told apart, and the loading dialog must be closed.
			server.reply(LISTS[i] + "&page=1", "{\"status\":\"103\",\"msg\":\"请先登录" + i + "\",\"data\":\"\"}");
			host(i);
			settle();
			assertEquals("请先登录" + i, toast());
			assertTrue(LISTS[i], !ShadowDialog.getLatestDialog().isShowing());
			// A non-JSON reply must also leave no dialog showing.
			server.reply(LISTS[i] + "&page=1", "<html>503</html>");
			host(i);
			settle();
			assertTrue(LISTS[i], !ShadowDialog.getLatestDialog().isShowing());
			// leaving while the load is in flight: its failure comes after the screen is gone
			pref("user_info", "token", "left");
			host(i).destroy();
			settle();
		}
	}
}
