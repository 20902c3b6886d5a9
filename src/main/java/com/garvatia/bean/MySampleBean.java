/*
 * Holds one sample's record as Strings: ids, state, isfail, testing_time and owner fields; dates
 * such as birthday need parsing first.
 */
package com.garvatia.bean;

public class MySampleBean {
	public String sample_id;
	public String samplelib_id;
	public String member_id;
	public String rb_id;
	public String sample_sn;
	public String addtime;
	public String isfail;
	public String state;
	public String testing_time;
	public String mobile;
	public String name;
	public String sex;
	public String birthday;
	public String openid;
	public String unionid;
}
