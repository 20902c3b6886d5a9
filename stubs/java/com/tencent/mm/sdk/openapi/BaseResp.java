/*
 * Stand-in for the WeChat open SDK's answer class (com.tencent.mm.sdk.openapi.BaseResp): errCode 0 is success,
 * -2 is cancelled by the user.
 */
package com.tencent.mm.sdk.openapi;

/**
 * Concrete with only errCode here; the SDK's BaseResp is abstract and also carries errStr.
 */
public class BaseResp {

	public int errCode;
}
