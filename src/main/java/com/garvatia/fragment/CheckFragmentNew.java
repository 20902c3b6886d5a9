package com.garvatia.fragment;

/**
 * 检测：我的产品列表
 */
public class CheckFragmentNew extends BaseFragment {

	public static String product_id;
	public static String isbindsample;
}
