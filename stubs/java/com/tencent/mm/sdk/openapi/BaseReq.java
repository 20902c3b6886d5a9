/*
 * Stand-in for the WeChat open SDK's request base class (com.tencent.mm.sdk.openapi.BaseReq).
 */
package com.tencent.mm.sdk.openapi;

/**
 * Empty here; the SDK's BaseReq also carries fields such as transaction.
 */
public abstract class BaseReq {
}
