/*
 * Covers buying and paying: from a coupon to the product web page, the address form and its city
 * picker, then the payment screen with Alipay and WeChat, a suite list, and buying by invitation
 * code. Each payment creates an order, hands it to the payment SDK, and reports the outcome in a
 * submit request whose status is "1" for paid and "0" for unpaid; only a paid and accepted order
 * opens the paid page. Alipay answers arrive on another thread, so waitFor polls until the
 * expected request or view change appears. A token is stored before every test, and PayTask and
 * WXAPIFactory.answerNextPayPaid make the next payment count as paid.
 */
package com.garvatia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;
import com.garvatia.R;
import com.garvatia.ScreenTestBase;
import com.garvatia.adapter.ProductItemAdapter;
import com.garvatia.bean.ProductInfo;
import com.garvatia.fragment.CheckFragmentNew;
import com.garvatia.net.UriString;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

public class ShopFlowTest extends ScreenTestBase {

	/**
	 * Status 103 refuses an order or application with a msg the screens toast.
	 */
	private static final String REFUSED = "{\"status\":\"103\",\"msg\":\"库存不足\",\"data\":\"\"}";

	@Before
	public void signIn() {
		// Runs before each test so every request carries token t1.
		pref("user_info", "token", "t1");
	}

	/** Waits for a payment answered on the pay stand-in's own thread, then settles its callbacks. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 150 polls 20 ms apart, about three seconds in all; each settle runs callbacks the
		// payment thread posted to the main thread.
		for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			settle();
		}
		// Fails if the condition is still false after the last poll.
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void couponLeadsToProductPageFormAndOrder() throws Exception {
		MyCouponActivity coupon = start(MyCouponActivity.class);
		click(coupon, R.id.tv_have);
		ApplyCheckWebviewActivity page = start(ApplyCheckWebviewActivity.class, next(coupon));
		WebView web = (WebView) page.findViewById(R.id.webview_project);
		// The coupon's use button opens the product page in a web view.
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("c=shop&a=itemhtml"));
		pref("setting", "unknow", "true");
		// In guest mode the buy link is taken over by the app and opens login instead of loading.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://api.genekit.example/buy"));
		assertEquals(LoginActivity.class.getName(), nextName(page));
		pref("setting", "unknow", "false");
		// Signed in, the same link opens the address form.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://api.genekit.example/buy");

		FillMessageActivity form = start(FillMessageActivity.class, next(page));
		click(form, R.id.fillmessage_btn);
		assertEquals("地址输入不能为空！！", toast());
		click(form, R.id.ll_below);
		Intent toCity = next(form);
		CityAcivity city = start(CityAcivity.class, toCity);
		ListView cities = (ListView) city.findViewById(R.id.city_list);
		// Two picks, position 2 and then position 0, walk down to a city; the picker sets
		// RESULT_OK and its choice comes back as "上海 上海".
		cities.performItemClick(null, 2, 2);
		cities.performItemClick(null, 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(city).getResultCode());
		// The result is handed to the form by hand, as Android would when the picker finishes.
		shadowOf(form).receiveResult(toCity, Activity.RESULT_OK, shadowOf(city).getResultIntent());
		assertEquals("上海 上海", text(form, R.id.fillmessage_address11));
		type(form, R.id.fillmessage_phone11, "13800000000");
		type(form, R.id.fillmessage_name11, "张三");
		click(form, R.id.fillmessage_btn);
		// With region, phone and name filled, the detail address is what blocks the submit.
		assertEquals("详细地址输入不能为空！！", toast());
		assertNull(server.last("a=applying"));
		type(form, R.id.fillmessage_xx_address, "南京路2号");
		server.reply(UriString.URI_HOST + "c=shop&a=applying", REFUSED);
		click(form, R.id.fillmessage_btn);
		assertEquals("库存不足", toast());
		// A refused application starts no payment screen.
		assertNull(next(form));
		server.reply(UriString.URI_HOST + "c=shop&a=applying", "{\"status\":\"100\",\"msg\":\"\",\"data\":{\"apply_id\":\"501\",\"apply_sn\":\"GA501\","
				+ "\"name\":\"张三\",\"mobile\":\"13800000000\",\"address\":\"上海 上海南京路2号\",\"total_price\":\"399\"}}");
		click(form, R.id.fillmessage_btn);
		// The sent address joins the picked region and the detail with no separator.
		assertEquals("上海 上海南京路2号", server.last("a=applying").fields.get("address"));
		// With no coupon chosen, coupon_id is sent as an empty string.
		assertEquals("", server.last("a=applying").fields.get("coupon_id"));

		Intent toPay = next(form);
		assertEquals(ChoosePaymodeActivity.class.getName(), toPay.getComponent().getClassName());
		ChoosePaymodeActivity pay = start(ChoosePaymodeActivity.class, toPay);
		assertEquals("基因检测套装", text(pay, R.id.pay_name));
		assertEquals("￥399", text(pay, R.id.pay_price));
		// The order line starts with the order number, then name and phone separated by two
		// spaces.
		assertTrue(text(pay, R.id.pay_order_info).startsWith("订单编号：GA501\n张三  13800000000"));
	}

	/**
	 * Extras as the form passes them after an accepted application.
	 */
	private static Intent orderIntent() {
		return new Intent(context(), ChoosePaymodeActivity.class).putExtra("apply_id", "501")
				.putExtra("apply_sn", "GA501").putExtra("total_price", "399").putExtra("proname", "基因检测套装");
	}

	@Test
	public void alipayUnpaidStaysAndPaidOpensPaidPage() throws Exception {
		ChoosePaymodeActivity pay = start(ChoosePaymodeActivity.class, orderIntent());
		// 订单说明里的文字不算支付结果
		server.reply(UriString.CREAAT_ORDER, "{\"status\":\"100\",\"msg\":\"\",\"data\":{\"has_order\":\"0\","
				+ "\"out_trade_no\":\"T2026010100001\",\"body\":\"resultStatus={9000}\",\"subject\":\"resultStatus={9000}\"}}");
		click(pay, R.id.btn_alipay);
		// Each Alipay tap sends an apply request for the order and, once the SDK answers, a submit
		// request.
		waitFor(() -> server.last("a=submit") != null);
		assertEquals("501", server.last("a=apply").fields.get("apply_id"));
		// With no paid answer queued, the resultStatus={9000} text in the order's body and subject
		// must not count as success: status "0" and no next screen.
		assertEquals("0", server.last("a=submit").fields.get("status"));
		assertEquals("支付未完成", toast());
		assertNull(next(pay));

		// Clearing the log makes the next waitFor wait for the new submit instead of seeing the
		// old one.
		server.clearRequests();
		PayTask.answerNextPayPaid();
		click(pay, R.id.btn_alipay);
		waitFor(() -> server.last("a=submit") != null);
		// The trade number sent on submit is the one from the order reply.
		assertEquals("T2026010100001", server.last("a=submit").fields.get("out_trade_no"));
		assertEquals("1", server.last("a=submit").fields.get("status"));
		Intent toPaid = next(pay);
		assertEquals(PayOkNewActivity.class.getName(), toPaid.getComponent().getClassName());

		// The static isbindsample is read when the paid page starts and picks one of two
		// descriptions.
		CheckFragmentNew.isbindsample = "0";
		PayOkNewActivity paid = start(PayOkNewActivity.class, toPaid);
		// The payment screen finishes once the paid page is opened.
		assertTrue(pay.isFinishing());
		assertEquals("订单号：T2026010100001", text(paid, R.id.order_no));
		assertEquals("我们将尽快为您寄出样本采集包，请您耐心等待", text(paid, R.id.discrib));
		CheckFragmentNew.isbindsample = "1";
		assertEquals("您的服务已生效，请关注APP查看服务最新进展", text(start(PayOkNewActivity.class), R.id.discrib));
	}

	@Test
	public void wechatUnlockPaysOnReturnAndRefusalsShowMsg() throws Exception {
		ProductInfo pro = new ProductInfo();
		pro.suite_id = "21";
		pro.suite_name = "一键解锁";
		pro.price = "99";
		// Unlock mode: the product travels as a serializable extra with flag "lock" and the
		// product id.
		Intent unlock = new Intent(context(), ChoosePaymodeActivity.class).putExtra("pro", pro)
				.putExtra("flag", "lock").putExtra("pro_id", "9");
		// A controller is kept so pause and resume can play out the return from the WeChat app.
		ActivityController<ChoosePaymodeActivity> controller = Robolectric.buildActivity(ChoosePaymodeActivity.class, unlock).setup();
		ChoosePaymodeActivity pay = controller.get();
		assertEquals("一键解锁", text(pay, R.id.pay_name));
		server.reply(UriString.CREAAT_ORDER, REFUSED);
		click(pay, R.id.btn_wxpay);
		assertEquals("库存不足", toast());
		// A refused order never reaches the submit step.
		assertNull(server.last("a=submit"));

		server.reply(UriString.CREAAT_ORDER, "{\"status\":\"100\",\"msg\":\"\",\"data\":{\"out_trade_no\":\"W1\",\"wx_extra\":{\"appid\":\"wx1\"}}}");
		server.reply(UriString.SUB_ORDER, "{\"status\":\"104\",\"msg\":\"订单核对失败\",\"data\":\"\"}");
		WXAPIFactory.answerNextPayPaid();
		click(pay, R.id.btn_wxpay);
		assertEquals("21", server.last("a=apply").fields.get("suite_id"));
		// The app id from the order's wx_extra is registered with the WeChat API before paying.
		assertEquals("wx1", WXAPIFactory.registeredAppId);
		// The WeChat outcome is taken up on resume: submit goes out with status "1", and its
		// refusal 104 is toasted with no paid page.
		controller.pause().resume();
		settle();
		assertEquals("1", server.last("a=submit").fields.get("status"));
		assertEquals("订单核对失败", toast());
		assertNull(next(pay));

		server.reply(UriString.SUB_ORDER, "{\"status\":\"100\",\"msg\":\"\",\"data\":\"\"}");
		WXAPIFactory.answerNextPayPaid();
		click(pay, R.id.btn_wxpay);
		controller.pause().resume();
		settle();
		// After an accepted submit in lock mode the static flag is true and the paid page shows
		// the unlock text.
		assertTrue(ChoosePaymodeActivity.flag);
		assertEquals("您的解锁已完成，请查看解锁相关报告", text(start(PayOkNewActivity.class, next(pay)), R.id.discrib));
	}

	@Test
	public void productIdListsSuitesToPickBeforePaying() {
		ChoosePaymodeActivity pay = start(ChoosePaymodeActivity.class,
				new Intent(context(), ChoosePaymodeActivity.class).putExtra("pro_id", "9"));
		// Started with only a product id, the screen lists that product's suites.
		assertTrue(server.last("a=list_price").url.endsWith("product_id=9"));
		assertFalse(ChoosePaymodeActivity.flag);
		ListView suites = (ListView) pay.findViewById(R.id.pay_product_list);
		assertEquals(2, suites.getAdapter().getCount());
		click(pay, R.id.btn_alipay);
		// Paying before a suite is picked only toasts.
		assertEquals("请选择套餐", toast());
		assertNull(server.last("a=apply"));
		// Picking position 1 sets the shown name and the suite id "12", which the apply request
		// sends along with the product id.
		suites.performItemClick(null, 1, 1);
		assertEquals("全套餐", text(pay, R.id.pay_name));
		click(pay, R.id.btn_alipay);
		assertEquals("12", server.last("a=apply").fields.get("suite_id"));
		assertEquals("9", server.last("a=apply").fields.get("product_id"));
	}

	@Test
	public void aSingleSuiteIsPickedOnceHoweverOftenItIsDrawn() {
		// picked collects the suites the adapter marks as chosen.
		List<ProductInfo> suites = List.of(new ProductInfo()), picked = new ArrayList<ProductInfo>();
		ProductItemAdapter adapter = new ProductItemAdapter(context(), suites, picked);
		for (int i = 0; i < 3; i++) {
			adapter.getView(0, null, new ListView(context()));
		}
		// Drawing the only row three times adds it once, so picked equals the one-item list.
		assertEquals(suites, picked);
	}

	@Test
	public void invitationCodeBuysThroughAlipay() throws Exception {
		ApplyCheckActivity code = start(ApplyCheckActivity.class);
		click(code, R.id.btu_confirm);
		// An empty code toasts and opens nothing.
		assertEquals("输入不能为空", toast());
		assertNull(next(code));
		type(code, R.id.et_yaoqingma, "INV42");
		click(code, R.id.btu_confirm);

		// The code is sent as invitation_name in a buyed request when the Alipay screen starts.
		AliPayActivity ali = start(AliPayActivity.class, next(code));
		assertEquals("INV42", server.last("a=buyed").fields.get("invitation_name"));
		// The first payment comes back unpaid; the pay button then shows and no next screen
		// starts.
		waitFor(() -> shown(ali, R.id.btn_pay));
		assertEquals("支付未完成", toast());
		assertNull(next(ali));
		PayTask.answerNextPayPaid();
		click(ali, R.id.btn_pay);
		// A paid answer finishes the Alipay screen and opens the paid page.
		waitFor(() -> ali.isFinishing());
		PayOkActivity ok = start(PayOkActivity.class, next(ali));
		// The review button finishes the paid page.
		click(ok, R.id.tv_review);
		assertTrue(ok.isFinishing());
	}
}
