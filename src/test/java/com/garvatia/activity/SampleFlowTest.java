/*
 * Runs the sample kit flow: binding a kit with code, phone, name and sex, booking a courier pickup
 * for the bound sample, and reading its status steps. Each form checks its fields in a fixed order
 * and sends nothing until all are filled; on refusal it shows the server's msg and stays open, and
 * on success it moves on and finishes. The sample id passes from the bind reply to the pickup
 * screen through an intent extra. Guest mode, the success pages that lead to the status list, and
 * the web bind page are covered as well.
 */
package com.garvatia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvatia.R;
import com.garvatia.ScreenTestBase;
import com.garvatia.net.UriString;

import org.junit.Test;

import java.util.Map;

public class SampleFlowTest extends ScreenTestBase {

	/**
	 * The three sample endpoints, built on the app's host, used both to set replies and to find
	 * requests.
	 */
	private static final String BIND = UriString.URI_HOST + "c=sample&a=binding";
	private static final String EXPRESS = UriString.URI_HOST + "c=sample&a=expresssave";
	private static final String STATE = UriString.URI_HOST + "c=sample&a=samplestate";

	@Test
	public void bindKitThenSendSampleBack() {
		pref("user_info", "token", "t9");
		SampleBindActivity bind = start(SampleBindActivity.class);
		// A signed-in user does not see the login row.
		assertFalse(shown(bind, R.id.rel_unname));
		type(bind, R.id.samplebind_code_edit, "GX-0001");
		type(bind, R.id.samplebind_phone_edit, "13800000009");
		type(bind, R.id.samplebind_name_edit, "张三");
		// The second radio button is sent as sex "2".
		click(bind, R.id.sample_radio2);
		click(bind, R.id.samplebind_bind);
		Map<String, String> sent = server.last(BIND).fields;
		assertEquals("t9", sent.get("token"));
		assertEquals("GX-0001", sent.get("sample_sn"));
		assertEquals("2", sent.get("sex"));
		assertEquals("张三", sent.get("name"));
		// The pickup screen gets sample id "5001" from the bind reply, and the bind screen
		// finishes.
		Intent toExpress = next(bind);
		assertEquals(OrderExpressActivity.class.getName(), toExpress.getComponent().getClassName());
		assertEquals("5001", toExpress.getStringExtra("sample_id"));
		assertTrue(bind.isFinishing());

		OrderExpressActivity express = start(OrderExpressActivity.class, toExpress);
		type(express, R.id.express_phone_edit, "13800000009");
		type(express, R.id.express_name_edit, "张三");
		type(express, R.id.express_address_edit, "北京市海淀区 1 号");
		// The pickup time is free text, sent as typed under extime.
		type(express, R.id.express_time_edit, "2026-03-02 下午");
		click(express, R.id.express_save);
		sent = server.last(EXPRESS).fields;
		assertEquals("5001", sent.get("sample_id"));
		assertEquals("t9", sent.get("token"));
		assertEquals("北京市海淀区 1 号", sent.get("address"));
		assertEquals("2026-03-02 下午", sent.get("extime"));
		assertEquals("提交成功，快递员将上门取件", toast());
		// After the success toast the pickup screen finishes.
		assertTrue(express.isFinishing());
	}

	@Test
	public void bindRefusesEmptyFieldsAndShowsRefusedMsg() {
		// Status 201 refuses the bind with a msg.
		server.reply(BIND, "{\"status\":\"201\",\"msg\":\"样本编码不存在\",\"data\":\"\"}");
		SampleBindActivity bind = start(SampleBindActivity.class);
		click(bind, R.id.samplebind_bind);
		assertEquals("编码输入不能为空！！", toast());
		type(bind, R.id.samplebind_code_edit, "GX-9");
		// A phone of only spaces is treated as empty.
		type(bind, R.id.samplebind_phone_edit, "  ");
		click(bind, R.id.samplebind_bind);
		assertEquals("手机号输入不能为空！！", toast());
		type(bind, R.id.samplebind_phone_edit, "13800000009");
		click(bind, R.id.samplebind_bind);
		assertEquals("姓名输入不能为空！！", toast());
		// No bind request goes out while any field is empty.
		assertNull(server.last(BIND));
		type(bind, R.id.samplebind_name_edit, "李四");
		click(bind, R.id.samplebind_bind);
		assertEquals("样本编码不存在", toast());
		// On refusal no next screen starts and the bind screen stays open.
		assertNull(next(bind));
		assertFalse(bind.isFinishing());
	}

	@Test
	public void expressRefusesEmptyFieldsAndStaysOnRefusal() {
		server.reply(EXPRESS, "{\"status\":\"202\",\"msg\":\"该样本已预约取件\",\"data\":\"\"}");
		OrderExpressActivity express = start(OrderExpressActivity.class,
				new Intent(context(), OrderExpressActivity.class).putExtra("sample_id", "7"));
		type(express, R.id.express_phone_edit, "13800000009");
		type(express, R.id.express_name_edit, "张三");
		type(express, R.id.express_address_edit, "北京");
		click(express, R.id.express_save);
		// Phone, name and address are filled, so the empty pickup time is what blocks the save.
		assertEquals("取件时间不能为空！！", toast());
		assertNull(server.last(EXPRESS));
		type(express, R.id.express_time_edit, "明天");
		click(express, R.id.express_save);
		// The pickup request carries the sample id from the intent.
		assertEquals("7", server.last(EXPRESS).fields.get("sample_id"));
		assertEquals("该样本已预约取件", toast());
		assertFalse(express.isFinishing());
	}

	@Test
	public void guestSeesLoginRowThatOpensLogin() {
		// Storing unknow as "true" puts the app in guest mode.
		pref("setting", "unknow", "true");
		SampleBindActivity bind = start(SampleBindActivity.class);
		assertTrue(shown(bind, R.id.rel_unname));
		// The bind button in the guest row opens the login screen.
		click(bind, R.id.tv_bind);
		assertEquals(LoginActivity.class.getName(), nextName(bind));
	}

	@Test
	public void statusStepsOpenFromSuccessPagesAndListSteps() {
		BindOkActivity ok = start(BindOkActivity.class);
		click(ok, R.id.bindok_checkstatus);
		assertEquals(SampleStatusActivity.class.getName(), nextName(ok));
		// The bind success page finishes as it opens the status list.
		assertTrue(ok.isFinishing());
		AppointmentSuccessActivity made = start(AppointmentSuccessActivity.class);
		// On the booking success page the status list opens from birth_show.
		click(made, R.id.birth_show);
		assertEquals(SampleStatusActivity.class.getName(), nextName(made));

		pref("user_info", "token", "t9");
		SampleStatusActivity status = start(SampleStatusActivity.class);
		assertEquals("t9", server.last(STATE).fields.get("token"));
		ListView list = (ListView) status.findViewById(R.id.listview2);
		// The status list shows four steps; the row at position 2 has its title drawn in the
		// colour c4d.
		assertEquals(4, list.getAdapter().getCount());
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("实验室检测中", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(status.getResources().getColor(R.color.c4d),
				((TextView) row.findViewById(R.id.tv_title)).getCurrentTextColor());

		// Status 300 means no sample: the msg is toasted and the list stays empty.
		server.reply(STATE, "{\"status\":\"300\",\"msg\":\"暂无样本\",\"data\":\"\"}");
		SampleStatusActivity none = start(SampleStatusActivity.class);
		assertEquals("暂无样本", toast());
		assertEquals(0, ((ListView) none.findViewById(R.id.listview2)).getAdapter().getCount());
	}

	@Test
	public void bindPageLoadsWithToken() {
		pref("user_info", "token", "t9");
		BindActivity page = start(BindActivity.class);
		// The bind page is a web page whose address ends with the stored token.
		assertEquals("https://api.gene-app.example/index.php?c=sample&a=bind&token=t9",
				shadowOf((WebView) page.findViewById(R.id.webview_bind)).getLastLoadedUrl());
	}
}
