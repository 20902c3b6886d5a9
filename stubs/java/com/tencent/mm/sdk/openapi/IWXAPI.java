/*
 * Stand-in for the WeChat open SDK's API handle (com.tencent.mm.sdk.openapi.IWXAPI). No WeChat app is reached.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean registerApp(String appId);
}
