/*
 * Stand-in for the WeChat open SDK's WeChat Pay request (com.tencent.mm.sdk.modelpay.PayReq): the signed
 * prepay order the server made, handed to WeChat with IWXAPI.sendReq.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.openapi.BaseReq;

public class PayReq extends BaseReq {

	public String appId;
	public String partnerId;
	public String prepayId;
	public String packageValue;
	public String nonceStr;
	public String timeStamp;
	public String sign;
}
