// Stand-in for xUtils 2's com.lidroid.xutils.http.ResponseInfo: the decoded body of a successful request.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
	public final T result;
	public final int statusCode;

	public ResponseInfo(int statusCode, T result) {
		this.statusCode = statusCode;
		this.result = result;
	}
}
