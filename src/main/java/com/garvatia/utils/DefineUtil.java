/*
 * Central holder of constants: the server base address, preference key names, and one full
 * endpoint URL per server action, each built by appending a path to URI_HOST when the class is
 * initialized. Callers pass one of these URLs to getUriParam, which appends the version, user id,
 * token and optional data as a query string. startToSettings is a separate helper that opens a
 * system settings screen from a given Context.
 */
package com.garvatia.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

/**
 * Holds only static members, so callers use it without creating an instance.
 */
public class DefineUtil {
	
	/**
	 * Not final, so it can be reassigned at runtime, but every endpoint constant below
	 * concatenates it during class initialization; a later reassignment changes only code that
	 * reads URI_HOST directly, not the URLs already built.
	 */
	public static String URI_HOST = "https://capp.jobapp.example/";//默认地址
	
	public static String SHARE_APP = "http://m.jobapp.example/system/studentapp";//app下载地址
	
	public static String UPLOAD_IMG = "tanlu";
	
	public static String JPUSH_MESSAGE = "prod_appuser_alias_";//极光推送固定前缀
	
	// sharedpref
	public static final String LOGIN_DATA = "tanlu";
	/**
	 * Keys for stored login credentials, the first-launch flag and the chosen province and city;
	 * changing a key's value leaves data saved under the old key unreadable.
	 */
	public static final String USER_NAME = "username";
	public static final String PASSWORD = "password";
	public static final String ISFIRST = "isFirst";
	public static final String USER_CITYPROVID = "usercityprovid";
	public static final String USER_CITYID = "usercityid";
	public static final String USER_CITYNAME = "usercity";
	
	// uri-user
	public static final String USER_GETTIME = URI_HOST
			+ "user/gettime";
	public static final String USER_CHECKPHONE = URI_HOST
			+ "user/checkphone";
	public static final String USER_PHONECODE = URI_HOST
			+ "user/phonecode";
	public static final String USER_REG = URI_HOST + "user/reg";
	public static final String USER_REGUPDATE = URI_HOST
			+ "user/regupdate";
	public static final String USER_LOGIN = URI_HOST + "user/login";
	public static final String USER_IMGUPLOAD = URI_HOST
			+ "user/uploadheadimg";
	public static final String USER_RESETPW = URI_HOST
			+ "user/resetpw";

	// uri-dict
	public static final String DICT_CITYS = URI_HOST
			+ "dict/citys";
	public static final String DICT_PROVS = URI_HOST
			+ "dict/provs";
	public static final String DICT_DISTRICTS = URI_HOST
			+ "dict/districts";
	public static final String DICT_AREAS = URI_HOST
			+ "dict/areas";

	// uri-index
	public static final String INDEX_BANNERS = URI_HOST
			+ "index/banners";
	public static final String INDEX_THEMES = URI_HOST
			+ "index/themes";

	// uri-job
	public static final String JOB_RECOMMEND = URI_HOST
			+ "job/recommend";
	public static final String JOB_QUERY = URI_HOST + "job/query";
	public static final String JOB_QUERYAROUND = URI_HOST
			+ "job/queryaround";
	public static final String JOB_DETAIL = URI_HOST + "job/detail";
	
	// uri-comment
	public static final String COMMENT_QUERYBYJOB = URI_HOST
					+ "comment/querybyjob";
	
	public static final String COMMENT_QUERYBYCORP = URI_HOST
					+ "comment/querybycorp";
	
	public static final String JOB_APPLY = URI_HOST + "job/apply";
	
	public static final String COMMENT_SUBMIT = URI_HOST
					+ "comment/submit";

	public static final String JOB_UNAPPLY = URI_HOST + "job/unapply";

	// message
	public static final String USER_RESUME = URI_HOST
			+ "user/resume";
	public static final String USER_MSG = URI_HOST + "user/msg";
	public static final String USER_MYATTENTIONS = URI_HOST
			+ "user/myattentions";

	// me
	public static final String MY_ADD_ATTENTION = URI_HOST
			+ "user/followcorp";
	
	public static final String MY_CANCLE_ATTENTION = URI_HOST
			+ "user/unfollowcorp";	
	
	// corp 单位详情
	public static final String CORP_detail = URI_HOST
			+ "corp/detail";
	
	public static final String JOB_QUERYBYCORP = URI_HOST
			+ "job/querybycorp";	
	
	/**
	 * Despite its name this resolves to system/report; the job/querybyuser path is held by
	 * STU_WORK below.
	 */
	public static final String JOB_QUERYBYUSER = URI_HOST
			+ "system/report";	
	
	// 查询余额
	public static final String ACCOUNT_WALLETINFO = URI_HOST
			+ "account/walletinfo";	
	
	// 获取是否有设密
	public static final String ACCOUNT_PREWITHDRAW = URI_HOST
			+ "account/prewithdraw";	
	
	// 获取是银行卡信息
	public static final String ACCOUNT_GETBANKS = URI_HOST
			+ "account/getbanks";	

	// 删除银行卡
	public static final String ACCOUNT_DELBANK = URI_HOST
			+ "account/delbank";	
	
	// 添加银行卡
	public static final String ACCOUNT_ADDBANK = URI_HOST
			+ "account/addbank";	
	
	// 领取校园红包
	public static final String ACCOUNT_REDPACKET = URI_HOST
			+ "account/redpacket";	

	// 设置/修改提现密码
	public static final String ACCOUNT_CHANGEPW = URI_HOST + "account/changepw";	
	
	// 修改密码
		public static final String USER_CHANGEPW = URI_HOST + "user/changepw";	
	
	// 找回提现密码
	public static final String ACCOUNT_CHANGEPW_PAY = URI_HOST + "account/findpw";	
	
	// 账单明细
	public static final String ACCOUNT_DETAILS = URI_HOST + "account/details";	
	
	// 工作回顾等各种评论
	public static final String COMMENT_QUERYBYUSER = URI_HOST + "comment/querybyuser";	

	// 字典项
	public static final String DICT_DICTENTRY = URI_HOST + "dict/dictentry";	

	// 学校
	public static final String DICT_SCHOOLS = URI_HOST + "dict/schools";	
	
	// 意见反馈
	public static final String SYSTEM_REPORT = URI_HOST +"system/bf";
	
	// 我关注的单位
	public static final String JOB_MYATTENTION = URI_HOST + "job/myattention";

	//银行
	public static final String BANK_SUPPORT = URI_HOST + "dict/dictentry";

	//添加银行卡
	public static final String Add_BANK_Card = URI_HOST+ "account/addbank";

	//领取红包
	public static final String RECIVERED_PACKET = URI_HOST+ "account/reciveredpacket";

	//提现
	public static final String GET_WITHDRAW = URI_HOST+ "account/withdraw";


	//意见反馈
	public static final String FEEDBACK = URI_HOST+"system/bf";

	// 搜索职位
	public static final String JOB_SEARCH = URI_HOST +"job/search";


	// 删除银行卡
	public static final String DELETE_BANK_CARD = URI_HOST +"account/delbank";

	// 按用户查询工作
	public static final String STU_WORK = URI_HOST +"job/querybyuser";

	public static final String STU_WORK_TIME = URI_HOST +"user/myjobdetail";

	//获取版本更新
	public static final String SYSTEM_CAPPVERSION = URI_HOST +"system/cappversion";

	//检测签到签退
	public static final String STU_CHECKS = URI_HOST +"job/checkininfo";

	//签到 签退
	public static final String JOB_CHECKS = URI_HOST +"job/checkin";

	//回顾评论
	public static final String STU_COMMENT = URI_HOST +"comment/submit";

	// 消除红点显示
	public static final String USER_READMSG = URI_HOST + "user/readmsg";

	//个人基本信息修改
	public static final String USER_INFO = URI_HOST + "user/editmyresume";

	// 更新姓名
	public static final String USER_UPDATANAME = URI_HOST + "user/updatename";

	// 更新姓别
	public static final String USER_UPDATASEX = URI_HOST + "user/updatesex";

	// 更新学校
	public static final String USER_UPDATASCHOOL = URI_HOST + "user/updateschool";

	// 更新专业
	public static final String USER_UPDATAMAJOR = URI_HOST + "user/updatemajor";

	// 更新简介
	public static final String USER_UPDATAINTRO = URI_HOST + "user/updateintro";

	public static final String USER_SIGN = URI_HOST + "job/sign";



	/**
	 * Appends v, userid, token and data in that fixed order by plain string concatenation with no
	 * URL encoding, so values must already be encoded, and a null argument becomes the text
	 * "null". For example, JOB_DETAIL with v "1", userid "5", token "t" and data "x" yields the
	 * base address plus job/detail?v=1&userid=5&token=t&data=x. Assumes uri has no query string of
	 * its own, because the parameters always start with a question mark.
	 */
	public static final String getUriParam(String uri,String v,String userid,String token,String data){
		String newURI = uri+"?v="+v+"&userid="+userid+"&token="+token+"&data="+data;
		return newURI;
	}
	
	/**
	 * Same as the five-argument form but without the data parameter, for requests that carry only
	 * the identity fields.
	 */
	public static final String getUriParam(String uri,String v,String userid,String token){
		String newURI = uri+"?v="+v+"&userid="+userid+"&token="+token;
		return newURI;
	}

	/**
	 * Opens a system settings screen from the given Context, and does nothing when it is null.
	 */
	public static void startToSettings(Context activi) {
		if (activi != null) {
			try {
				// Above API level 10 the general settings screen is launched and the method
				// returns; on level 10 and below it falls through to the wireless settings screen.
				if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
					activi.startActivity(new Intent(
							Settings.ACTION_SETTINGS));
					return;
				}
			} catch (Exception e) {
				// A failure launching the general screen is only logged, and the return skips the
				// wireless fallback, so the caller sees no error.
				e.printStackTrace();
				return;
			}
			// Reached only on API level 10 and below; this launch sits outside the try, so an
			// exception here propagates to the caller.
			activi.startActivity(new Intent(
					Settings.ACTION_WIRELESS_SETTINGS));
		}
	}
}
