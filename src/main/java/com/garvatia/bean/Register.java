/*
 * Response of the verification code request: status, msg, and a nested Data holding verify and
 * token.
 */
package com.garvatia.bean;

/**
 * 获取验证码接口的返回
 */
public class Register {
	public String status;
	public String msg;
	public Data data;

	public static class Data {
		public String verify;
		public String token;

		public String getVerify() {
			return verify;
		}

		public String getToken() {
			return token;
		}
	}
}
