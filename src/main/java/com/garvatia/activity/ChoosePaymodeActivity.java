package com.garvatia.activity;

/**
 * 选择支付方式
 */
public class ChoosePaymodeActivity extends BaseActivity {

	public static String order;
	public static boolean flag;
}
