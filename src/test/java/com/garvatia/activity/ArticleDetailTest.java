/*
 * Drives the article screen for article 1 against the count, collect and is-collected URLs that
 * UriString builds. open() stores a token and the unknow flag, then starts the screen with the
 * extras it reads. collectIcon reports which drawable resource the collect view's background was
 * created from, so the icon state can be checked.
 */
package com.garvatia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebView;

import com.garvatia.R;
import com.garvatia.ScreenTestBase;
import com.garvatia.net.UriString;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ArticleDetailTest extends ScreenTestBase {

	/**
	 * Used both to set replies for collecting and to find the recorded collect requests.
	 */
	private static final String COLLECT = UriString.getArticleCollection(1);

	private static ArticleDetail open(String unknow) {
		// With unknow true, collect and comment send the user to login instead.
		pref("setting", "unknow", unknow);
		pref("user_info", "token", "t");
		Intent intent = new Intent(context(), ArticleDetail.class).putExtra("id", 1).putExtra("title", "基因决定你的酒量吗")
				.putExtra("plcount", "3").putExtra("article_brief", "简介").putExtra("header_urlString", "cover")
				.putExtra("href", "http://www.gene-site.example/article/1.html");
		return start(ArticleDetail.class, intent);
	}

	private static int collectIcon(Activity activity) {
		return shadowOf(activity.findViewById(R.id.tv_collect).getBackground()).getCreatedFromResId();
	}

	@Test
	public void loadsPageAndCountsThenCollectsAndUncollects() {
		ArticleDetail detail = open("false");
		assertEquals(UriString.getArticleDetail(1), shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());
		assertEquals("3", text(detail, R.id.pl_count));
		// The collect badge comes from the server's count reply, since no reply is set in this
		// test.
		assertEquals("12", text(detail, R.id.collect_count));
		assertEquals(R.drawable.share, collectIcon(detail));

		// The count reply is changed first, so the refresh after collecting can show 13.
		server.reply(UriString.getArticleCount(1), "{\"status\":\"100\",\"msg\":\"\",\"data\":{\"comment_count\":\"3\",\"favorite_count\":\"13\"}}");
		click(detail, R.id.rel_collect);
		assertEquals("t", server.last(COLLECT).fields.get("token"));
		assertEquals("收藏成功！", toast());
		assertEquals(R.drawable.share_success, collectIcon(detail));
		assertEquals("13", text(detail, R.id.collect_count));

		// type 0 in the collect reply means the article is no longer collected, which turns the
		// icon to dshare.
		server.reply(COLLECT, "{\"status\":\"100\",\"msg\":\"\",\"data\":{\"type\":\"0\"}}");
		click(detail, R.id.rel_collect);
		assertEquals("取消收藏成功！", toast());
		assertEquals(R.drawable.dshare, collectIcon(detail));

		// A non-100 status shows the reply's msg as the toast.
		server.reply(COLLECT, "{\"status\":\"102\",\"msg\":\"操作太频繁\",\"data\":\"\"}");
		click(detail, R.id.rel_collect);
		assertEquals("操作太频繁", toast());
	}

	@Test
	public void badgesHideZeroAndShortenHundredsAndCollectedIconShows() {
		// comment_count 0 hides the comment badge, favorite_count 150 is shown as three dots, and
		// type 1 shows the collected icon from the start.
		server.reply(UriString.getArticleCount(1), "{\"status\":\"100\",\"msg\":\"\",\"data\":{\"comment_count\":\"0\",\"favorite_count\":\"150\"}}");
		server.reply(UriString.getArticleIsCollection(1), "{\"status\":\"100\",\"msg\":\"\",\"data\":{\"type\":\"1\"}}");
		ArticleDetail detail = open("false");
		assertFalse(shown(detail, R.id.pl_count));
		assertEquals("···", text(detail, R.id.collect_count));
		assertEquals(R.drawable.share_success, collectIcon(detail));
	}

	@Test
	public void shareOpensPanelAndCommentsOpenWithTheSameExtras() {
		ArticleDetail detail = open("false");
		click(detail, R.id.rel_share);
		AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("分享到", shadowOf(panel).getTitle().toString());
		assertEquals("微信", shadowOf(panel).getItems()[0].toString());
		assertEquals("朋友圈", shadowOf(panel).getItems()[1].toString());

		// The comments screen gets the same id and brief the article screen was opened with.
		click(detail, R.id.rel_pl);
		Intent comments = next(detail);
		assertEquals(ArticlePl.class.getName(), comments.getComponent().getClassName());
		assertEquals(1, comments.getIntExtra("id", 0));
		assertEquals("简介", comments.getStringExtra("article_brief"));
	}

	@Test
	public void guestIsSentToLoginToCollectOrComment() {
		// As a guest, no collect request reaches the server, and both actions queue LoginActivity.
		ArticleDetail detail = open("true");
		click(detail, R.id.rel_collect);
		assertEquals(LoginActivity.class.getName(), nextName(detail));
		assertNull(server.last(COLLECT));
		click(detail, R.id.rel_pl);
		assertEquals(LoginActivity.class.getName(), nextName(detail));
	}
}
