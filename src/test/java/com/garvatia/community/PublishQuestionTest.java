/*
 * Exercises the question-publishing screen in three cases: field checks that refuse a post before
 * anything is sent, picture uploads followed by a publish request carrying the attachment ids, and
 * a refused publish. Chosen topics live in the static TopicSimpleAdapter.topicIds list, which
 * outlives a test. That is why the @Before method clears it as well as saving the token.
 */
package com.garvatia.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.LinearLayout;

import com.garvatia.R;
import com.garvatia.ScreenTestBase;
import com.garvatia.activity.PublishActivity2;
import com.garvatia.adapter.TopicSimpleAdapter;
import com.garvatia.standin.StandInServer;
import com.garvatia.upload.FileUtils;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PublishQuestionTest extends ScreenTestBase {

	/**
	 * Suffix matched against sent request URLs; it ends with the saved token tk.
	 */
	private static final String PUBLISH = "publish_question/&token=tk";

	@Before
	public void noTopicsTicked() {
		TopicSimpleAdapter.topicIds.clear();
		pref("user_info", "token", "tk");
	}

	/**
	 * Builds n copies of one character. 1001 is one past the 1000 named in the content toast.
	 */
	private static String repeat(int n) {
		return new String(new char[n]).replace('\0', '字');
	}

	@Test
	public void refusesShortTitleMissingTopicAndLongDescription() {
		// The toasts come in the order the checks run: empty title, no topic, short title, long
		// content. Each step fixes one problem to reach the next check.
		PublishActivity2 publish = start(PublishActivity2.class);
		click(publish, R.id.publish);
		assertEquals("标题不能为空", toast());
		type(publish, R.id.publish_title, "短标题");
		click(publish, R.id.publish);
		assertEquals("请选择话题(最多10个)", toast());
		// Tapping tv1 puts its topic into the static list.
		click(publish, R.id.tv1);
		assertEquals("饮食", TopicSimpleAdapter.topicIds.get(0));
		click(publish, R.id.publish);
		assertEquals("标题不能少于5个字", toast());
		type(publish, R.id.publish_title, "哪些基因影响睡眠");
		type(publish, R.id.publish_content, repeat(1001));
		click(publish, R.id.publish);
		assertEquals("内容不能超过1000字", toast());
		// No publish request was sent, and the screen stays open.
		assertNull(server.last("publish_question"));
		assertFalse(publish.isFinishing());
	}

	@Test
	public void uploadsEachPictureThenPublishesWithTheirIds() throws IOException {
		PublishActivity2 publish = start(PublishActivity2.class);
		// Each pick adds one thumbnail to pic_list.
		pick(publish, "a.png");
		pick(publish, "b.png");
		assertEquals(2, ((LinearLayout) publish.findViewById(R.id.pic_list)).getChildCount());
		type(publish, R.id.publish_title, "哪些基因影响睡眠");
		type(publish, R.id.publish_content, "想了解一下");
		click(publish, R.id.tv2);
		click(publish, R.id.publish);

		// Each picture is uploaded in its own request, with the avatar field holding a file: URI,
		// before the publish is sent.
		List<StandInServer.Request> uploads = new ArrayList<StandInServer.Request>();
		for (StandInServer.Request request : server.requests()) {
			if (request.url.contains("attach_upload/&token=tk")) {
				uploads.add(request);
			}
		}
		assertEquals(2, uploads.size());
		assertTrue(uploads.get(0).fields.get("avatar").startsWith("file:"));
		StandInServer.Request sent = server.last(PUBLISH);
		assertEquals("哪些基因影响睡眠", sent.fields.get("question_content"));
		assertEquals("想了解一下", sent.fields.get("question_detail"));
		assertEquals("运动", sent.fields.get("topics[0]"));
		// Upload ids are sent as indexed attach_ids fields.
		assertEquals("9001", sent.fields.get("attach_ids[1]"));
		assertEquals("发布成功", toast());
		assertTrue(publish.isFinishing());
		// After success, the folder at FileUtils.SDPATH no longer exists.
		assertFalse(new File(FileUtils.SDPATH).exists());
	}

	@Test
	public void refusedPublishShowsMsgAndStays() {
		// Status 105 refuses the publish. Its msg is toasted and the screen stays open.
		server.reply("https://www.publisher.example/sns/?/api/post/publish_question/&token=tk", "{\"status\":\"105\",\"msg\":\"今日提问次数已用完\",\"data\":\"\"}");
		PublishActivity2 publish = start(PublishActivity2.class);
		type(publish, R.id.publish_title, "哪些基因影响睡眠");
		click(publish, R.id.tv1);
		click(publish, R.id.publish);
		// With no pictures picked, no upload is made and no attach_ids field is sent.
		assertNull(server.last("attach_upload"));
		assertEquals("饮食", server.last(PUBLISH).fields.get("topics[0]"));
		assertNull(server.last(PUBLISH).fields.get("attach_ids[0]"));
		assertEquals("今日提问次数已用完", toast());
		assertFalse(publish.isFinishing());
	}

	/** Taps "add picture" and answers the gallery with a picture file. */
	private static void pick(Activity activity, String name) throws IOException {
		// The file is written to the cache dir so the activity can read it back from the file URI
		// returned as the gallery result.
		File picture = new File(context().getCacheDir(), name);
		try (FileOutputStream out = new FileOutputStream(picture)) {
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 });
		}
		click(activity, R.id.add_pic);
		Intent gallery = next(activity);
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// Delivers RESULT_OK for the pick intent the activity started; settle then runs the work
		// that result queues.
		shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		settle();
	}
}
