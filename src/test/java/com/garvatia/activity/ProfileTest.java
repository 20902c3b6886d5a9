/*
 * Drives the personal-info page and its editors through the app's own intents. Each edit is
 * checked on the device, sent as an editinfo request with the stored token, saved to the user
 * preferences only when accepted, and shown on the page once the editor's result is handed back.
 * An editor is opened with open and closed with back; they share lastRequest, so each back must
 * follow the open of that same editor. The avatar tests answer the gallery and crop requests
 * through pickAndCrop, then inspect the saved image file and the upload request. The last two
 * tests cover the separate fill-in form, which checks its fields in a fixed order before a single
 * submit.
 */
package com.garvatia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.RadioButton;

import com.garvatia.R;
import com.garvatia.ScreenTestBase;
import com.garvatia.net.UriString;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Calendar;
import java.util.Map;

public class ProfileTest extends ScreenTestBase {

	/**
	 * Status 101 is a refusal; the screens under test show its msg as a toast and keep their old
	 * state.
	 */
	private static final String REFUSED = "{\"status\":\"101\",\"msg\":\"资料不合法\",\"data\":\"\"}";
	/**
	 * Set by open and read by back, so a result always goes to the request of the editor opened
	 * most recently; it is static and outlives each test.
	 */
	private static Intent lastRequest;

	/** Opens the editor behind a row of the page, as the page starts it for a result. */
	private static <T extends Activity> T open(SetPersonalInfo page, int row, Class<T> editor) {
		click(page, row);
		// next yields the intent the page just started; the editor is then started from that same
		// intent, so its extras and the result pairing match.
		Intent request = next(page);
		assertEquals(editor.getName(), request.getComponent().getClassName());
		T activity = start(editor, request);
		lastRequest = request;
		return activity;
	}

	/** Hands the editor's result back to the page, as Android does when the editor finishes. */
	private static void back(SetPersonalInfo page, Activity editor) {
		// Checked first because a result is only delivered once the editor finishes; this holds
		// for a confirmed edit and for a system back alike.
		assertTrue(editor.isFinishing());
		shadowOf(page).receiveResult(lastRequest, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		// settle runs the work the page posts on receiving the result, such as refreshing its
		// rows.
		settle();
	}

	private static SetPersonalInfo page() {
		// The token is stored before the page starts, because every editinfo and upload request is
		// expected to carry tok-5.
		pref("user_info", "token", "tok-5");
		return start(SetPersonalInfo.class);
	}

	@Test
	public void realNameIsCheckedSentStoredAndShown() {
		pref("user", "realname", "旧名");
		SetPersonalInfo page = page();
		assertEquals("旧名", text(page, R.id.tv_relname));
		RealNmaeActivity editor = open(page, R.id.rel_realname, RealNmaeActivity.class);
		// Confirming an empty name is caught on the device: a toast and no editinfo request.
		click(editor, R.id.name_confirm);
		assertEquals("姓名不能为空", toast());
		assertNull(server.last("a=editinfo"));

		// A reply set with server.reply stays in force for later requests to that address until it
		// is replaced.
		server.reply(UriString.getEdit(), REFUSED);
		type(editor, R.id.edittext_xingming, "张三");
		click(editor, R.id.name_confirm);
		assertEquals("资料不合法", toast());
		// On refusal the stored name keeps its old value and the editor stays open for another
		// try.
		assertEquals("旧名", pref("user", "realname"));
		assertFalse(editor.isFinishing());

		server.reply(UriString.getEdit(), "{\"status\":\"100\",\"msg\":\"\",\"data\":\"\"}");
		// The typed name is still in the field, so this second confirm resends it and now gets
		// status 100.
		click(editor, R.id.name_confirm);
		// The real name is sent under the field nickname.
		assertEquals("张三", server.last("a=editinfo").fields.get("nickname"));
		assertEquals("tok-5", server.last("a=editinfo").fields.get("token"));
		assertEquals("张三", pref("user", "realname"));
		back(page, editor);
		assertEquals("张三", text(page, R.id.tv_relname));
	}

	@Test
	public void sexSentIsTheOneTicked() {
		SetPersonalInfo page = page();
		// With no sex stored, the row shows its unset label.
		assertEquals("未设置", text(page, R.id.tv_sex));
		SetSexActivity editor = open(page, R.id.rel_sex, SetSexActivity.class);
		click(editor, R.id.tv_confirm);
		assertEquals("请选择性别", toast());
		assertNull(server.last("a=editinfo"));

		click(editor, R.id.tv_nv);
		assertTrue(shown(editor, R.id.tv_nv_sel));
		assertFalse(shown(editor, R.id.tv_nan_sel));
		// Two clicks on the same option leave it ticked, so a repeated tap does not clear the
		// choice.
		click(editor, R.id.tv_nan);
		click(editor, R.id.tv_nan);
		assertTrue(shown(editor, R.id.tv_nan_sel));
		assertFalse(shown(editor, R.id.tv_nv_sel));
		click(editor, R.id.tv_nv);
		click(editor, R.id.tv_confirm);
		// The female option is sent and stored as "2", which the page then renders as its label.
		assertEquals("2", server.last("a=editinfo").fields.get("sex"));
		assertEquals("2", pref("user", "sex"));
		back(page, editor);
		assertEquals("女", text(page, R.id.tv_sex));
	}

	@Test
	public void birthdayInAFutureYearIsRefusedAndAPickedDateSaved() {
		SetPersonalInfo page = page();
		BirthdaySetActivity editor = open(page, R.id.rel_birth, BirthdaySetActivity.class);
		// A date in the next calendar year is refused before any request; month 0 and day 1 keep
		// the date itself valid.
		pick(editor, Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 1);
		click(editor, R.id.birth_confirm);
		assertEquals("日期错误请重新选择！", toast());
		assertNull(server.last("a=editinfo"));
		assertFalse(editor.isFinishing());

		// DatePickerDialog months count from zero, so month 2 is March.
		pick(editor, 1990, 2, 5);
		click(editor, R.id.birth_confirm);
		// The saved string adds one to the month and pads nothing: year 1990, month 2, day 5 gives
		// "1990-3-5".
		assertEquals("1990-3-5", server.last("a=editinfo").fields.get("birthday"));
		assertEquals("1990-3-5", pref("user", "birthday"));
		back(page, editor);
		assertEquals("1990-3-5", text(page, R.id.tv_birth));
	}

	/**
	 * Opens the date dialog from birth_show, sets the date, confirms with the positive button and
	 * settles, as a user tap would.
	 */
	private static void pick(BirthdaySetActivity editor, int year, int month, int day) {
		click(editor, R.id.birth_show);
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, month, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	@Test
	public void systemBackFromEachEditorKeepsTheStoredValue() {
		// Stored before the page starts so it shows them; sex "1" shows as the male label.
		pref("user", "realname", "李四");
		pref("user", "sex", "1");
		pref("user", "birthday", "1980-1-2");
		SetPersonalInfo page = page();
		RealNmaeActivity name = open(page, R.id.rel_realname, RealNmaeActivity.class);
		type(name, R.id.edittext_xingming, "未保存");
		// A system back, unlike a confirm, must leave the preferences and the server untouched
		// even after the field or tick changed.
		name.onBackPressed();
		back(page, name);
		SetSexActivity sex = open(page, R.id.rel_sex, SetSexActivity.class);
		click(sex, R.id.tv_nv);
		sex.onBackPressed();
		back(page, sex);
		BirthdaySetActivity birth = open(page, R.id.rel_birth, BirthdaySetActivity.class);
		birth.onBackPressed();
		back(page, birth);
		assertEquals("李四", text(page, R.id.tv_relname));
		assertEquals("男", text(page, R.id.tv_sex));
		assertEquals("1980-1-2", text(page, R.id.tv_birth));
		// No editinfo request at all across the three editors.
		assertNull(server.last("a=editinfo"));
	}

	/** Answers the gallery pick and the crop the way those apps would; returns the crop request. */
	private static void pickAndCrop(Activity activity) {
		// The first intent must be a gallery pick; it is answered with a fixed content URI.
		Intent pick = next(activity);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri photo = Uri.parse("content://media/external/images/media/7");
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
		// The activity answers the pick by starting a crop of that same URI.
		Intent crop = next(activity);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(photo, crop.getData());
		// The crop is answered with a 250 by 250 bitmap in the "data" extra, which the activity
		// saves and uploads.
		Bitmap cropped = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
		shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		settle();
	}

	@Test
	public void avatarFromTheGalleryIsSavedAndUploadedAsAFile() {
		SetPersonalInfo page = page();
		assertFalse(shown(page, R.id.rel_pop));
		// Tapping the avatar row opens the photo popup, and choosing the album hides it again.
		click(page, R.id.rel_head);
		assertTrue(shown(page, R.id.rel_pop));
		click(page, R.id.tv_xiangce);
		assertFalse(shown(page, R.id.rel_pop));
		pickAndCrop(page);
		// The crop is written to download_test/head.jpg under external storage; a non-empty file
		// shows it was saved.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "download_test/head.jpg").length() > 0);
		// The upload carries the token and belong=headimg in its query.
		assertTrue(server.last("c=upload").url.contains("token=tok-5&belong=headimg"));
		// The avatar field must start with file:head.jpg:, so the image went up as the file
		// head.jpg rather than as text.
		assertTrue(server.last("c=upload").fields.get("avatar").startsWith("file:head.jpg:"));
		assertEquals("修改成功", toast());

		// A refused upload shows the server's msg.
		server.reply(UriString.getUploadHeadImg("tok-5"), REFUSED);
		click(page, R.id.rel_head);
		click(page, R.id.tv_xiangce);
		pickAndCrop(page);
		assertEquals("资料不合法", toast());
	}

	@Test
	public void fillUserInfoChecksEachFieldThenSubmits() {
		pref("user_info", "token", "tok-5");
		FillUserInfoActivity fill = start(FillUserInfoActivity.class);
		// The form checks birthday first, then sex, then name, and stops at the first gap with its
		// own toast.
		click(fill, R.id.btn_tijiao);
		assertEquals("请选择生日", toast());
		// The birthday is typed into fillmessage_address, the view the form reads it from.
		type(fill, R.id.fillmessage_address, "1991-7-8");
		click(fill, R.id.btn_tijiao);
		assertEquals("请选择性别", toast());
		((RadioButton) fill.findViewById(R.id.sample_radio2)).setChecked(true);
		click(fill, R.id.btn_tijiao);
		assertEquals("姓名输入不能为空", toast());
		// None of the three gaps lets a request out.
		assertNull(server.last("a=editinfo"));

		type(fill, R.id.fillmessage_name, "王五");
		server.reply(UriString.getEdit(), REFUSED);
		click(fill, R.id.btn_tijiao);
		assertEquals("资料不合法", toast());
		// A refused submit stores nothing, so the real name stays unset.
		assertNull(pref("user", "realname"));

		server.reply(UriString.getEdit(), "{\"status\":\"100\",\"msg\":\"\",\"data\":\"\"}");
		click(fill, R.id.btn_tijiao);
		// One request carries all four fields: name as nickname, birthday, sex and token.
		Map<String, String> sent = server.last("a=editinfo").fields;
		assertEquals("王五", sent.get("nickname"));
		assertEquals("1991-7-8", sent.get("birthday"));
		assertEquals("2", sent.get("sex"));
		assertEquals("tok-5", sent.get("token"));
		assertEquals("王五", pref("user", "realname"));
		assertEquals("2", pref("user", "sex"));
		// Only an accepted submit finishes the form.
		assertTrue(fill.isFinishing());
	}

	@Test
	public void fillUserInfoUploadsTheCroppedAvatarAsAFile() {
		pref("user_info", "token", "tok-5");
		FillUserInfoActivity fill = start(FillUserInfoActivity.class);
		// Here the avatar is the header image view, and the crop is saved as image.png at the root
		// of external storage.
		click(fill, R.id.cirview_header);
		assertTrue(shown(fill, R.id.rel_pop));
		click(fill, R.id.tv_xiangce);
		assertFalse(shown(fill, R.id.rel_pop));
		pickAndCrop(fill);
		assertTrue(new File(Environment.getExternalStorageDirectory(), "image.png").length() > 0);
		// The upload waits for btn_jump rather than going out right after the crop.
		click(fill, R.id.btn_jump);
		assertTrue(server.last("c=upload").url.contains("token=tok-5&belong=headimg"));
		assertTrue(server.last("c=upload").fields.get("avatar").startsWith("file:image.png:"));
		// A refused upload on a later btn_jump shows the server's msg.
		server.reply(UriString.getUploadHeadImg("tok-5"), REFUSED);
		click(fill, R.id.btn_jump);
		assertEquals("资料不合法", toast());
	}
}
