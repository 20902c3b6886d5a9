/*
 * Covers login, guest entry, registration and the two-step password reset by typing into fields,
 * clicking buttons, and then checking the posted form fields, the stored preferences, toasts and
 * the next activity. Refusals are set up with server.reply before the screen starts, so every
 * matching request receives that answer. The reset test passes the intent produced by the find
 * screen into the reset screen, so the token, phone and code from step one must reach the editpass
 * request in step two.
 */
package com.garvatia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.garvatia.R;
import com.garvatia.ScreenTestBase;
import com.garvatia.net.UriString;

import org.junit.Test;

public class LoginFlowTest extends ScreenTestBase {

	/**
	 * This is a refusal reply with status 101 and a message; the tests expect that message to
	 * appear as the toast.
	 */
	private static final String FAIL = "{\"status\":\"101\",\"msg\":\"密码错误\",\"data\":\"\"}";

	@Test
	public void loginStoresTokenAndOpensMain() {
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.phonenum, "13800000000");
		type(login, R.id.pass, "abc123");
		click(login, R.id.btn_login);
		// A successful login posts the mobile number, stores the returned token under user_info,
		// keeps no password, and marks the user as not a guest (unknow "false"). It then opens
		// MainActivity and finishes itself.
		assertEquals("13800000000", server.last("a=login").fields.get("mobile"));
		assertEquals("demo-token-1", pref("user_info", "token"));
		assertNull(pref("user_info", "password"));
		assertEquals("false", pref("setting", "unknow"));
		assertEquals(MainActivity.class.getName(), nextName(login));
		assertTrue(login.isFinishing());
	}

	@Test
	public void refusedLoginShowsMsgAndEmptyFieldsSendNothing() {
		// The reply is set before the screen starts, so the first request to reach the server
		// already gets the refusal.
		server.reply(UriString.LOGIN, FAIL);
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.btn_login);
		assertEquals("请输入手机号", toast());
		type(login, R.id.phonenum, "13800000000");
		click(login, R.id.btn_login);
		assertEquals("请输入登录密码", toast());
		// An empty phone and an empty password are each caught locally with their own toast, so no
		// login request has been sent yet.
		assertNull(server.last("a=login"));
		type(login, R.id.pass, "wrong1");
		click(login, R.id.btn_login);
		assertEquals("密码错误", toast());
		// After a refused login there must be no token and no navigation.
		assertNull(pref("user_info", "token"));
		assertNull(next(login));
	}

	@Test
	public void guestOpensMainAndStoredTokenSkipsLoginOrOpensTheBanner() {
		LoginActivity login = start(LoginActivity.class);
		// The guest button stores unknow "true", the opposite of the "false" written by a member
		// login.
		click(login, R.id.tv_guest);
		assertEquals("true", pref("setting", "unknow"));
		assertEquals(MainActivity.class.getName(), nextName(login));
		// With a token stored, a plain start skips straight to MainActivity. With url and flag "5"
		// extras, the screen instead forwards the url as "urlbanner" to SheQuArticleActivity, even
		// though the token is still set.
		pref("user_info", "token", "t");
		LoginActivity again = start(LoginActivity.class);
		assertEquals(MainActivity.class.getName(), nextName(again));
		LoginActivity banner = start(LoginActivity.class, new Intent(context(), LoginActivity.class)
				.putExtra("url", "http://www.gene-site.example/banner").putExtra("flag", "5"));
		Intent toBanner = next(banner);
		assertEquals(SheQuArticleActivity.class.getName(), toBanner.getComponent().getClassName());
		assertEquals("http://www.gene-site.example/banner", toBanner.getStringExtra("urlbanner"));
	}

	@Test
	public void registerSendsCodeThenRegistersAndPrefillsLogin() {
		RegisterActivity register = start(RegisterActivity.class);
		type(register, R.id.phonenum, "13800000001");
		click(register, R.id.tv_verf);
		assertEquals("验证码已发送！", toast());
		type(register, R.id.verf, "1234");
		// The five-character password sends no register request, but the six-character one does,
		// along with the code typed into verf.
		type(register, R.id.pass, "short");
		click(register, R.id.btn_reg);
		assertNull(server.last("a=register"));
		type(register, R.id.pass, "abc123");
		click(register, R.id.btn_reg);
		assertEquals("abc123", server.last("a=register").fields.get("password"));
		assertEquals("1234", server.last("a=register").fields.get("verify"));
		assertEquals(LoginActivity.class.getName(), nextName(register));
		// After registering, a fresh login screen is prefilled with the new phone number and
		// leaves the password empty.
		LoginActivity login = start(LoginActivity.class);
		assertEquals("13800000001", text(login, R.id.phonenum));
		assertEquals("", text(login, R.id.pass));
	}

	@Test
	public void refusedPhoneShowsMsgOnRegister() {
		// The reply is keyed by the full verify URL, so only the code request is refused, with
		// status 102.
		server.reply("https://api.shop.example/index.php?c=public&a=verify", "{\"status\":\"102\",\"msg\":\"该手机号已注册\",\"data\":\"\"}");
		RegisterActivity register = start(RegisterActivity.class);
		type(register, R.id.phonenum, "13800000001");
		click(register, R.id.tv_verf);
		assertEquals("该手机号已注册", toast());
	}

	@Test
	public void findPasswordThenResetSendsCodeAndStoresNoPassword() {
		FindPasswordActivity find = start(FindPasswordActivity.class);
		type(find, R.id.phonenum, "13800000002");
		click(find, R.id.tv_send);
		// The wrong code "0000" stops at a toast. Code "5678" advances and hands the reset token
		// to the next screen in the intent.
		type(find, R.id.verf, "0000");
		click(find, R.id.btn_nextstep);
		assertEquals("验证码不正确！", toast());
		type(find, R.id.verf, "5678");
		click(find, R.id.btn_nextstep);
		Intent toReset = next(find);
		assertEquals("reset-token-1", toReset.getStringExtra("token"));

		ResetPasswordActivity reset = start(ResetPasswordActivity.class, toReset);
		// On the reset screen, the field with id verf holds the first copy of the new password,
		// and newpass holds the second. A mismatch is refused with a toast before any request is
		// sent.
		type(reset, R.id.verf, "newpass1");
		type(reset, R.id.newpass, "newpass2");
		click(reset, R.id.btn_reg);
		assertEquals("两次输入不一致！", toast());
		type(reset, R.id.newpass, "newpass1");
		click(reset, R.id.btn_reg);
		// The editpass request carries the token, phone and code from the find screen. Afterwards
		// no password is stored and the flow returns to login.
		assertEquals("reset-token-1", server.last("a=editpass").fields.get("token"));
		assertEquals("13800000002", server.last("a=editpass").fields.get("mobile"));
		assertEquals("5678", server.last("a=editpass").fields.get("verify"));
		assertNull(pref("user_info", "password"));
		assertEquals(LoginActivity.class.getName(), nextName(reset));
	}
}
