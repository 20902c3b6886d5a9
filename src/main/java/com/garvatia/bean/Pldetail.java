/*
 * Holds one comment entry; comment_id, member_id and article_id are ints, and the other fields are
 * Strings.
 */
package com.garvatia.bean;

public class Pldetail {
	public int comment_id;
	public String title;
	public int member_id;
	public String val;
	public String nickname;
	public String headimgurl;
	public String addtime;
	public int article_id;

}
