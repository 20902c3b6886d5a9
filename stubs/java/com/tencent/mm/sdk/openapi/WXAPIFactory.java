/*
 * Stand-in for the WeChat open SDK's factory (com.tencent.mm.sdk.openapi.WXAPIFactory): the handle it makes
 * only remembers the app id it was registered with. A WeChat Pay request sent through it is answered, when the
 * app next asks with handleIntent, as not paid (errCode -2, cancelled), unless answerNextPayPaid() was called.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			private BaseReq pending;

			@Override
			public boolean registerApp(String id) {
				registeredAppId = id;
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				pending = req;
				return true;
			}

			// The intent is ignored here; the SDK reads WeChat's answer from it.
			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (pending == null) {
					return false;
				}
				pending = null;
				BaseResp resp = new BaseResp();
				resp.errCode = nextPaid ? 0 : -2;
				nextPaid = false;
				handler.onResp(resp);
				return true;
			}
		};
	}

	/** The app id of the last registerApp call, for the app's own checks. */
	public static String registeredAppId;

	private static boolean nextPaid;

	/** Makes the answer to the next WeChat Pay request "paid" (errCode 0); only tests call this. */
	public static void answerNextPayPaid() {
		nextPaid = true;
	}
}
