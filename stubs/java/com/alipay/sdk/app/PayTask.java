/*
 * Stand-in for the Alipay SDK's payment call (com.alipay.sdk.app.PayTask). No Alipay is reached: pay() answers
 * "resultStatus={6001}" (cancelled, not paid), unless answerNextPayPaid() was called, then "resultStatus={9000}".
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static boolean nextPaid;

	public PayTask(Activity activity) {
	}

	/** Pays the order described by orderInfo and answers the result text (blocking; call it off the main thread). */
	public String pay(String orderInfo, boolean showLoading) {
		String status = nextPaid ? "9000" : "6001";
		nextPaid = false;
		return "resultStatus={" + status + "};memo={};result={}";
	}

	/** Makes the answer to the next pay call "paid"; only tests call this. */
	public static void answerNextPayPaid() {
		nextPaid = true;
	}
}
