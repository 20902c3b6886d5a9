/*
 * Callback contract that hands a raw response string to its receiver.
 */
package com.garvatia.net;

//回调接口
public interface IOAuthCallBack {
	void getIOAuthCallBack(String responseString);
}
