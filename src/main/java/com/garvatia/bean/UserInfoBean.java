/*
 * Serializable user record of String fields, embedded as user_info in QuestionBean and
 * SheQuArticle.
 */
package com.garvatia.bean;

import java.io.Serializable;

public class UserInfoBean implements Serializable{
	public String uid;
	public String user_name;
	public String avatar_file;
	public String mobile;
	public String auth;

	public String unionid;


}
