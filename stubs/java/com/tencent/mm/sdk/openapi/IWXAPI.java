/*
 * Stand-in for the WeChat open SDK's API handle (com.tencent.mm.sdk.openapi.IWXAPI). No WeChat app is reached.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

/**
 * Three methods here; the SDK's IWXAPI also offers checks such as isWXAppInstalled.
 */
public interface IWXAPI {

	boolean registerApp(String appId);

	/** Hands a request (here a WeChat Pay order) to WeChat. */
	boolean sendReq(BaseReq req);

	/** Delivers WeChat's answer to the last request, if there is one, to the handler. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
