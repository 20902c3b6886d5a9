/*
 * Do-nothing IOAuthCallBack, for callers that need no response handling.
 */
package com.garvatia.net;

/*
 * 回调接口的空实现
 */
public class MyCallBack implements IOAuthCallBack{

	@Override
	public void getIOAuthCallBack(String responseString) {

	}

}
