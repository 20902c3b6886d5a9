/*
 * Drives the settings, account, cache and password screens. Each test starts a screen directly or
 * from the intent the previous screen queued, clicks through it, and checks stored preferences,
 * toasts, the server's recorded requests and which activities are finishing. Preferences such as
 * the user_info token and the setting unknow flag are written before a screen starts, to set the
 * state it reads.
 */
package com.garvatia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;

import com.garvatia.R;
import com.garvatia.ScreenTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

import cn.jpush.android.api.JPushInterface;

public class AccountSettingsTest extends ScreenTestBase {

	/**
	 * Image cache folder under external storage, which the account screen measures and clears.
	 */
	private static final String CACHE = "/MedicalHelp/garvatia/imageloader";

	@Test
	public void settingsMenuOpensScreensAndPushSwitchStopsAndResumesPush() {
		SeetingActivity menu = start(SeetingActivity.class);
		click(menu, R.id.rel_aboutus);
		// next() consumes the intent the menu click queued, so the later system-settings click is
		// read on its own.
		AboutGarvatia about = start(AboutGarvatia.class, next(menu));
		assertEquals("1.0", text(about, R.id.tv_banben));
		click(menu, R.id.rel_systemseeting);
		SystemSettingAactivity system = start(SystemSettingAactivity.class, next(menu));
		// Each switch click flips the setting. The first stores yes with push running, and the
		// second stores no with push stopped.
		click(system, R.id.view_switch);
		assertEquals("yes", pref("setting", "is_receive"));
		assertFalse(JPushInterface.isPushStopped(system));
		click(system, R.id.view_switch);
		assertEquals("no", pref("setting", "is_receive"));
		assertTrue(JPushInterface.isPushStopped(system));
	}

	@Test
	public void cacheSizeShowsAndClears() throws Exception {
		AccountAndSafe empty = start(AccountAndSafe.class);
		// With no cache files the size shows 0.0MB, and clicking clear only shows a toast.
		assertEquals("0.0MB", text(empty, R.id.tv_huancun));
		click(empty, R.id.rel_huancun);
		assertEquals("当前无缓存！", toast());

		// Writes 30 KB one folder below the cache, so nested files must count. 30720 bytes is
		// about 0.029 MB, shown as 0.03MB. A new screen is started so the size is read with the
		// file present.
		File dir = new File(Environment.getExternalStorageDirectory() + CACHE + "/sub");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, "img"));
		out.write(new byte[30 * 1024]);
		out.close();
		AccountAndSafe safe = start(AccountAndSafe.class);
		assertEquals("0.03MB", text(safe, R.id.tv_huancun));
		assertEquals("1.0", text(safe, R.id.tv_banben));
		click(safe, R.id.rel_huancun);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Confirming removes the folder's contents but keeps the cache folder itself, as the last
		// checks show.
		dialog.findViewById(R.id.dialog_buttom_ok).performClick();
		assertEquals("0.0MB", text(safe, R.id.tv_huancun));
		File cache = new File(Environment.getExternalStorageDirectory() + CACHE);
		assertTrue(cache.isDirectory());
		assertEquals(0, cache.list().length);
	}

	@Test
	public void logoutClearsTokenAndLeavesOnlyLogin() {
		pref("user_info", "token", "t");
		pref("setting", "unknow", "true");
		SeetingActivity menu = start(SeetingActivity.class);
		click(menu, R.id.rel_safe);
		AccountAndSafe safe = start(AccountAndSafe.class, next(menu));
		// The confirmation panel stays hidden until logout is pressed, and cancel hides it again.
		assertFalse(shown(safe, R.id.rel_pop));
		click(safe, R.id.tv_loginout);
		assertTrue(shown(safe, R.id.rel_pop));
		click(safe, R.id.tv_change_cancel);
		assertFalse(shown(safe, R.id.rel_pop));
		click(safe, R.id.tv_loginout);
		click(safe, R.id.tv_change_confirm);
		// Logout empties the token instead of removing it, and sets the unknow and MainActivity
		// flags to false. It finishes both the menu and the account screen and opens login, which
		// starts nothing further.
		assertEquals("", pref("user_info", "token"));
		assertEquals("false", pref("setting", "unknow"));
		assertEquals("false", pref("setting", "MainActivity"));
		assertTrue(menu.isFinishing());
		assertTrue(safe.isFinishing());
		LoginActivity login = start(LoginActivity.class, next(safe));
		assertFalse(login.isFinishing());
		assertNull(next(login));
	}

	@Test
	public void changePasswordThenLogin() {
		// The stored password lets the test see it removed after a successful change.
		pref("user_info", "token", "t");
		pref("user_info", "password", "old123");
		AccountAndSafe safe = start(AccountAndSafe.class);
		click(safe, R.id.tv_change_password);
		EditPasswordActivity edit = start(EditPasswordActivity.class, next(safe));
		type(edit, R.id.editpassword_oldpass, "old123");
		type(edit, R.id.editpassword_confignewpass, "new1234");
		type(edit, R.id.editpassword_confignewpass2, "new1234");
		click(edit, R.id.editpassword_btn_reg);
		// The last editpass request must carry token, oldpassword and password as form fields.
		assertEquals("t", server.last("a=editpass").fields.get("token"));
		assertEquals("old123", server.last("a=editpass").fields.get("oldpassword"));
		assertEquals("new1234", server.last("a=editpass").fields.get("password"));
		assertNull(pref("user_info", "password"));
		assertTrue(edit.isFinishing());
		// The confirmation screen's login button opens LoginActivity and finishes that screen.
		ResetpassOkActivity ok = start(ResetpassOkActivity.class, next(edit));
		click(ok, R.id.tv_login);
		assertEquals(LoginActivity.class.getName(), nextName(ok));
		assertTrue(ok.isFinishing());
	}

	@Test
	public void changePasswordValidatesBeforeSendingAndShowsRefusal() {
		EditPasswordActivity edit = start(EditPasswordActivity.class);
		// Each click fills one more field, and the toast names the first failing check: old, new,
		// confirmation, match, then format. No editpass request is sent for any of them.
		click(edit, R.id.editpassword_btn_reg);
		assertEquals("请输入旧密码", toast());
		type(edit, R.id.editpassword_oldpass, "old123");
		click(edit, R.id.editpassword_btn_reg);
		assertEquals("请输入新密码", toast());
		type(edit, R.id.editpassword_confignewpass, "new1234");
		click(edit, R.id.editpassword_btn_reg);
		assertEquals("请输入确认新密码", toast());
		type(edit, R.id.editpassword_confignewpass2, "new12345");
		click(edit, R.id.editpassword_btn_reg);
		assertEquals("新密码和确认新密码不一致！", toast());
		type(edit, R.id.editpassword_confignewpass, "new!23");
		type(edit, R.id.editpassword_confignewpass2, "new!23");
		click(edit, R.id.editpassword_btn_reg);
		assertEquals("您输入的密码不是6-15位大小写字母、数字任意组合！！", toast());
		assertNull(server.last("a=editpass"));

		// With status 103 the reply's msg becomes the toast, the stored password stays absent, and
		// no screen opens.
		server.reply("https://api.shop-app.example/index.php?c=public&a=editpass", "{\"status\":\"103\",\"msg\":\"旧密码错误\",\"data\":\"\"}");
		type(edit, R.id.editpassword_confignewpass, "new1234");
		type(edit, R.id.editpassword_confignewpass2, "new1234");
		click(edit, R.id.editpassword_btn_reg);
		assertEquals("旧密码错误", toast());
		assertNull(pref("user_info", "password"));
		assertNull(next(edit));
	}

	@Test
	public void weChatBindingStoresTokenAndOpensMain() throws Exception {
		WXBindActivity bind = start(WXBindActivity.class, new Intent(context(), WXBindActivity.class).putExtra("token", "wx-t"));
		// 138 is refused with a toast, and the full number gets the sent toast.
		type(bind, R.id.phonenum, "138");
		click(bind, R.id.tv_verf);
		assertEquals("请输入正确的手机号", toast());
		type(bind, R.id.phonenum, "13800000003");
		click(bind, R.id.tv_verf);
		assertEquals("验证码已发送！", toast());
		// The code is checked before bindmobile is sent: 0000 fails with no request recorded, and
		// 1234 passes.
		type(bind, R.id.verf, "0000");
		click(bind, R.id.btn_reg);
		assertEquals("验证码不正确！", toast());
		assertNull(server.last("a=bindmobile"));
		type(bind, R.id.verf, "1234");
		click(bind, R.id.btn_reg);
		assertEquals("wx-t", server.last("a=bindmobile").fields.get("token"));
		assertEquals("13800000003", server.last("a=bindmobile").fields.get("mobile"));
		assertEquals("1234", server.last("a=bindmobile").fields.get("verify"));
		Intent toPass = next(bind);

		// The same intent starts two password screens. Back only finishes the first; on the
		// second, abc is not sent and abc123 is.
		WXBindSetPassActivity back = start(WXBindSetPassActivity.class, toPass);
		click(back, R.id.back);
		assertTrue(back.isFinishing());
		WXBindSetPassActivity pass = start(WXBindSetPassActivity.class, toPass);
		type(pass, R.id.pass, "abc");
		click(pass, R.id.btn_reg);
		assertNull(server.last("a=bindpass"));
		type(pass, R.id.pass, "abc123");
		click(pass, R.id.btn_reg);
		assertEquals("abc123", server.last("a=bindpass").fields.get("password"));
		// After bindpass, the token from the extra and the head URL are stored, and the main
		// screen is opened.
		assertEquals("wx-t", pref("user_info", "token"));
		assertEquals("http://www.gene-site.example/img/head.png", pref("user_info", "headurl"));
		assertEquals(MainActivity.class.getName(), nextName(pass));
		File head = new File(Environment.getExternalStorageDirectory() + "/download_test/head.jpg");
		// The head image is saved in the background, so the file is polled for up to 100 rounds of
		// 50 ms before it must be non-empty.
		for (int i = 0; i < 100 && head.length() == 0; i++) {
			Thread.sleep(50);
			settle();
		}
		assertTrue(head.length() > 0);
	}

	@Test
	public void refusedPhoneShowsMsgOnWeChatBinding() {
		// A status 102 reply to verify makes the bind screen show the reply's msg.
		server.reply("https://api.bindservice.example/index.php?c=public&a=verify", "{\"status\":\"102\",\"msg\":\"该手机号已绑定\",\"data\":\"\"}");
		WXBindActivity bind = start(WXBindActivity.class, new Intent(context(), WXBindActivity.class).putExtra("token", "wx-t"));
		type(bind, R.id.phonenum, "13800000003");
		click(bind, R.id.tv_verf);
		assertEquals("该手机号已绑定", toast());
	}
}
