/*
 * Covers the order hub, order editing and payment, order status, and the coupon and points
 * screens. Each screen's next intent is fed into start so the following screen is driven in turn.
 * The @Before method stores a token for every test. server.reply swaps in empty, refused or
 * alternate answers, keyed by full URLs built from UriString.URI_HOST. Row helpers build adapter
 * views directly, so buttons inside rows can be clicked, including on a row view reused from
 * another position.
 */
package com.garvatia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.garvatia.R;
import com.garvatia.ScreenTestBase;
import com.garvatia.net.UriString;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Field;

public class OrdersAndPointsTest extends ScreenTestBase {

	/**
	 * Full URLs built from URI_HOST are used as reply keys so that they match the requests these
	 * screens send.
	 */
	private static final String ORDERS = UriString.URI_HOST + "c=member&a=myapply";
	private static final String COUPON = UriString.URI_HOST + "c=share&a=mycoupon";

	@Before
	public void signIn() {
		// Every test here runs as a signed-in user with token t1.
		pref("user_info", "token", "t1");
	}

	private static View row(ListView list, int position) {
		// A null convertView forces a freshly inflated row, so no state carries over from another
		// position.
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void ordersEditUnpaidPayItAndShowPaidStatus() throws Exception {
		SampleAndOrdersActivity hub = start(SampleAndOrdersActivity.class);
		// From the hub, the redeem-code row opens a web page for c=apply&a=ticket, and the order
		// row opens a list of two orders.
		click(hub, R.id.rel_me_second_duihuanma);
		UseInviteCodeActivity invite = start(UseInviteCodeActivity.class, next(hub));
		WebView web = (WebView) invite.findViewById(R.id.webview_gongce);
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("c=apply&a=ticket"));
		click(hub, R.id.rel_me_second_order);
		OrderListActivity orders = start(OrderListActivity.class, next(hub));
		ListView list = (ListView) orders.findViewById(R.id.order_list);
		assertEquals(2, list.getAdapter().getCount());

		// Row 0 is editable and prefilled with the name. An empty address is refused with a toast.
		// A valid form posts editapply with apply_id 501 and an empty coupon_id, then opens
		// payment with the order number, the name and phone, and the address on three lines.
		row(list, 0).findViewById(R.id.tv_edit_info).performClick();
		EditPayInfoActivity edit = start(EditPayInfoActivity.class, next(orders));
		assertEquals("张三", text(edit, R.id.fillmessage_name));
		type(edit, R.id.fillmessage_address, "");
		click(edit, R.id.fillmessage_btn);
		assertEquals("地址输入不能为空！！", toast());
		type(edit, R.id.fillmessage_address, "北京 北京长安街3号");
		type(edit, R.id.fillmessage_name, "李四");
		type(edit, R.id.fillmessage_phone, "13900000000");
		click(edit, R.id.fillmessage_btn);
		assertEquals("", server.last("a=editapply").fields.get("coupon_id"));
		assertEquals("501", server.last("a=editapply").fields.get("apply_id"));
		Intent toPay = next(edit);
		assertEquals(ChoosePaymodeActivity.class.getName(), toPay.getComponent().getClassName());
		assertEquals("订单编号：GA20260101501\n李四  13900000000\n北京 北京长安街3号",
				text(start(ChoosePaymodeActivity.class, toPay), R.id.pay_order_info));

		// 继续支付 → 支付宝付款成功 → 支付完成（检测页未打开过，按未绑定样本）
		row(list, 0).findViewById(R.id.applychecknew_btn).performClick();
		ChoosePaymodeActivity pay = start(ChoosePaymodeActivity.class, next(orders));
		// This is called before the Alipay click so that the payment started by that click gets
		// the paid answer.
		PayTask.answerNextPayPaid();
		click(pay, R.id.btn_alipay);
		// waitFor blocks until a submit request is recorded; only then are the apply request and
		// the payment-done screen checked.
		ShopFlowTest.waitFor(() -> server.last("a=submit") != null);
		assertEquals("501", server.last("a=apply").fields.get("apply_id"));
		assertEquals("我们将尽快为您寄出样本采集包，请您耐心等待",
				text(start(PayOkNewActivity.class, next(pay)), R.id.discrib));
		// Row 1 opens the status screen for apply_id 402, which lists three steps with the
		// expected title on the third.
		row(list, 1).findViewById(R.id.applychecknew_btn).performClick();
		OrderStatusActivity status = start(OrderStatusActivity.class, next(orders));
		assertEquals("402", server.last("a=applystate").fields.get("apply_id"));
		ListView steps = (ListView) status.findViewById(R.id.listview2);
		assertEquals(3, steps.getAdapter().getCount());
		assertEquals("检测中", ((android.widget.TextView) row(steps, 2).findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void emptyOrRefusedOrderLists() {
		// An empty list shows empty_view. Tapping it reloads, and with a refusal reply the message
		// appears as a toast. A status 106 for the order status request is also shown as a toast.
		server.reply(ORDERS, "{\"status\":\"100\",\"msg\":\"\",\"data\":{\"total\":\"0\",\"rows\":[]}}");
		OrderListActivity orders = start(OrderListActivity.class);
		assertTrue(shown(orders, R.id.empty_view));
		server.reply(ORDERS, "{\"status\":\"105\",\"msg\":\"请先登录\",\"data\":\"\"}");
		click(orders, R.id.empty_view);
		assertEquals("请先登录", toast());
		server.reply(UriString.URI_HOST + "c=shop&a=applystate", "{\"status\":\"106\",\"msg\":\"订单不存在\",\"data\":\"\"}");
		start(OrderStatusActivity.class, new Intent(context(), OrderStatusActivity.class).putExtra("apply_id", "9"));
		assertEquals("订单不存在", toast());
	}

	@Test
	public void returnedOrderRowDropsTheButtonActionOfTheRowItReuses() {
		server.reply(ORDERS, "{\"status\":\"100\",\"msg\":\"\",\"data\":{\"total\":\"2\",\"rows\":["
				+ "{\"apply_id\":\"501\",\"state\":\"0\"},{\"apply_id\":\"403\",\"state\":\"2\"}]}}");
		OrderListActivity orders = start(OrderListActivity.class);
		ListView list = (ListView) orders.findViewById(R.id.order_list);
		// Row 1 (state "2") is bound into the view built for row 0 (state "0"). Its button shows
		// the returned label, and clicking it must start nothing, because the earlier row's action
		// is not kept.
		View returned = list.getAdapter().getView(1, row(list, 0), list).findViewById(R.id.applychecknew_btn);
		assertEquals("已回寄", ((TextView) returned).getText().toString());
		returned.performClick();
		assertNull(next(orders));
	}

	@Test
	public void couponShowsUnusedUsedOrNone() {
		MyCouponActivity coupon = start(MyCouponActivity.class);
		// The default reply shows tv_have. isuse "1" shows tv_no and hides tv_have. data false
		// shows no_coupon_view and a toast.
		assertTrue(shown(coupon, R.id.tv_have));
		server.reply(COUPON, "{\"status\":\"100\",\"msg\":\"\",\"data\":{\"price\":\"50\",\"isuse\":\"1\"}}");
		coupon = start(MyCouponActivity.class);
		assertTrue(shown(coupon, R.id.tv_no));
		assertTrue(!shown(coupon, R.id.tv_have));
		server.reply(COUPON, "{\"status\":\"100\",\"msg\":\"\",\"data\":false}");
		coupon = start(MyCouponActivity.class);
		assertTrue(shown(coupon, R.id.no_coupon_view));
		assertEquals("您还没有优惠券！", toast());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void creditShowsTotalPagesHistoryAndOpensRules() throws Exception {
		MyCreditActivity credit = start(MyCreditActivity.class);
		// The total comes from the reply. Two history rows remain once the header and footer rows
		// are subtracted.
		assertEquals("120", text(credit, R.id.credit_total_number));
		PullToRefreshListView list = (PullToRefreshListView) credit.findViewById(R.id.credit_listview);
		assertEquals(2, list.getRefreshableView().getAdapter().getCount() - list.getRefreshableView().getHeaderViewsCount()
				- list.getRefreshableView().getFooterViewsCount());
		Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		field.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2<ListView> pull = (PullToRefreshBase.OnRefreshListener2<ListView>) field.get(list);
		// The refresh listener is read reflectively as in the list tests. An empty page still
		// requests page 2 and shows the no-more-data toast. A status 103 on pull down is shown as
		// a toast.
		server.reply(UriString.URI_HOST + "c=share&a=integrallist", "{\"status\":\"100\",\"msg\":\"\",\"data\":{\"rows\":[]}}");
		pull.onPullUpToRefresh(list);
		settle();
		assertTrue(server.last("a=integrallist").url.endsWith("page=2"));
		assertEquals("没有更多数据了！", toast());
		server.reply(UriString.URI_HOST + "c=share&a=integrallist", "{\"status\":\"103\",\"msg\":\"请先登录\",\"data\":\"\"}");
		pull.onPullDownToRefresh(list);
		settle();
		assertEquals("请先登录", toast());

		// The rule link opens IntegrationRuleActivity, and back finishes it.
		click(credit, R.id.credit_rule);
		IntegrationRuleActivity rules = start(IntegrationRuleActivity.class, next(credit));
		click(rules, R.id.back);
		assertTrue(rules.isFinishing());
	}
}
