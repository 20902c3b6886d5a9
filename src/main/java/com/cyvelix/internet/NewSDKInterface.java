/*
 * Builds request URLs by appending a path to the stored help desk address plus "/api/". Each call
 * reads the address from SDKPreference again, so a later saveUserInfo affects the next URL built.
 * Id arguments are appended exactly as given.
 */
package com.cyvelix.internet;

import android.content.Context;

import com.cyvelix.utils.SDKPreference;

/**
 * 帮助台接口地址，建在宿主保存的帮助台地址上。调用方随后接上 appid 和 jwttoken：
 * 以 "?" 结尾的地址直接接 "appid=..."，已带参数的地址接 "&appid=..."。
 */
public class NewSDKInterface {

	private static String api(Context context) {
		// For a stored address A the base is A/api/, so getOrderList gives A/api/requests? and
		// getOrderComments("12") gives A/api/requests/comments?ticket_id=12.
		return SDKPreference.getUserInfo(context).getHelpAddress() + "/api/";
	}

	/** 文档分类 */
	public static String getOrderCategoriesList(Context context) {
		return api(context) + "categories?";
	}

	/** 全部文档分区 */
	public static String getOrderForumsList(Context context) {
		return api(context) + "forums?";
	}

	/** 某分类下的文档分区 */
	public static String getOrderForumsById(String id, Context context) {
		// This URL already carries a parameter, unlike the list URLs that end in "?".
		return api(context) + "forums?category_id=" + id;
	}

	/** 全部文档 */
	public static String getAllPostsList(Context context) {
		return api(context) + "posts?";
	}

	/** 某分区下的文档 */
	public static String getOrderPostById(String id, Context context) {
		return api(context) + "posts?forum_id=" + id;
	}

	/** 搜索文档，query 已编码 */
	public static String getSearchDocument(String query, Context context) {
		return api(context) + "posts/search?query=" + query;
	}

	/** 一篇文档 */
	public static String getPostDetail(String id, Context context) {
		return api(context) + "posts/view?id=" + id;
	}

	/** 我的工单 */
	public static String getOrderList(Context context) {
		return api(context) + "requests?";
	}

	/** 新建工单 */
	public static String getCreateOrder(Context context) {
		return api(context) + "requests/create?";
	}

	/** 工单的回复 */
	public static String getOrderComments(String id, Context context) {
		return api(context) + "requests/comments?ticket_id=" + id;
	}

	/** 回复工单 */
	public static String getReplyOrder(String id, Context context) {
		return api(context) + "requests/reply?ticket_id=" + id;
	}

	/** 工单的字段 */
	public static String getOrderAttribute(Context context, String ticketId) {
		return api(context) + "requests/fields?ticket_id=" + ticketId;
	}
}
