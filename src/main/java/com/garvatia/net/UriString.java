/*
 * Holds the app's server endpoints as static URL constants, plus static builder methods that
 * splice query parameters into them. Two bases are used. URI_HOST is an index.php query endpoint
 * that builders extend with c and a parameters. URI_HOST_SQ is a second site that hosts the sns
 * paths and further index.php api routes. Builders use plain string concatenation with no URL
 * encoding, so callers must pass values that are already valid in a query string. Several
 * constants end in "token=" or "product_id=" and expect the caller to append the value.
 */
package com.garvatia.net;

public class UriString {
	/**
	 * Ends in "?", so each constant appends its parameters directly; LOGIN, for example, is this
	 * base followed by "c=public&a=login".
	 */
	public static final String URI_HOST = "https://api.gene-app.example/index.php?";// 接口
																				// 的uri
	public static final String URI_HOST_SQ = "https://www.gene-site.example/";// 社区
																				// 的uri
	public static final String LOGIN = URI_HOST + "c=public&a=login";
	public static final String REGISTER = URI_HOST + "c=public&a=register";
	/**
	 * Written out in full on the second site's host rather than built from URI_HOST_SQ.
	 */
	public static final String REGISTER_JPUSH = "https://www.gene-site.example/index.php?&c=api&a=register";

	public static final String REGISTER_CODE = URI_HOST
			+ "c=public&a=verify";
	/**
	 * Same verify action as REGISTER_CODE, with a fixed token parameter of 1 added.
	 */
	public static final String FIND_CODE = URI_HOST
			+ "c=public&a=verify&token=1";
	public static final String FIND_PASSWORD = URI_HOST
			+ "c=public&a=editpass";

	/**
	 * Ends in "token=", so the caller appends the token directly; PRO_LIST and
	 * PUBLISH_QUESTION_NEW expect the same.
	 */
	public static final String PULL_MESSAGE = "https://www.gene-site.example/index.php?&c=api&a=getUnreadMessageCount&token=";
	public static final String PRO_LIST = "https://www.gene-site.example/index.php?m=api16&c=product&a=product_list&token=";
	public static final String PUBLISH_QUESTION_NEW = "https://www.gene-site.example/sns/?/api/post/publish_question/&token=";

	// 获取文章列表
	public static final String ARTICLE_LIST = URI_HOST
			+ "c=public&a=articlelist";
	// 根据parent_id获取潮流话题列表
	public static final String TOPIC_LIST = URI_HOST_SQ + "sns/?/api/ajax/parent_topic_list/";
	/**
	 * Community list feed with a query after "?" in the path. ARTICLE_NEW and ARTICLE_HOT use the
	 * same route, and getArticleAndQuestion appends "&page=" to any of them.
	 */
	public static final String ARTICLE_RECOMMEND = URI_HOST_SQ + "sns/?/api/ajax/list/?is_recommend=1";
	public static final String ARTICLE_NEW = URI_HOST_SQ + "sns/?/api/ajax/list/?";
	public static final String ARTICLE_HOT = URI_HOST_SQ + "sns/?/api/ajax/list/?sort_type=hot";
	public static final String PUBLISH_QUESTION = URI_HOST_SQ + "sns/?/api/post/publish_question/&token=";
	public static final String PUBLISH_ARTICLE = URI_HOST_SQ + "sns/?/api/post/publish_article/&token=";
	//社区相关接口
	public static final String SQ_QUESTION_DETAIL = URI_HOST_SQ + "sns/?/api/question_detail/";
	public static final String SQ_ARTICLE_DETAIL  = URI_HOST_SQ + "sns/?/api/article_detail/";
	public static final String SQ_NOTIFICATION    = URI_HOST_SQ + "sns/?/api/post/notifications/";
	public static final String MESSAGE_SYSTEM_CHANGE_STATE = URI_HOST_SQ + "index.php?c=api&a=updateSystemMessage";
	/**
	 * Ends in "token=". MessagesFragment passes it to getFansOrCare, which adds
	 * "&token=<t>&page=<n>" after it.
	 */
	public static final String MESSAGE_LIST_SYSTEM         = URI_HOST_SQ + "index.php?c=api&a=getSystemMessageList&update=r&token=";
	public static final String CURRENT_USER_DATA           = URI_HOST_SQ + "sns/?/api/post/user_attrib/";
	public static final String SHEQU_USER_CENTER           = URI_HOST_SQ + "sns/?/api/people/";
	/**
	 * Topic follow actions; CARE_TOPIC, IF_CARE_TOPIC and DEL_CARE_TOPIC all expect the token
	 * appended after "token=".
	 */
	public static final String CARE_TOPIC                  = URI_HOST_SQ + "sns/?/api/post/focus_topic/&token=";
	public static final String IF_CARE_TOPIC               = URI_HOST_SQ + "sns/?/api/post/check_focus_topic/&token=";
	/**
	 * FANS and CARE end in a bare path, so any token or page must be appended by the caller, for
	 * example through getFansOrCare.
	 */
	public static final String FANS                        = URI_HOST_SQ + "sns/?/api/post/user_fans/";
	public static final String CARE                        = URI_HOST_SQ + "sns/?/api/post/user_friends/";
	public static final String SHEQU_BANNER                = URI_HOST_SQ + "sns/?/api/ajax/hot_topic/";
	//社区个人中心
	public static final String MECENTER_MYCARE 		       = URI_HOST_SQ + "sns/?/api/post/user_focus_topics/";
	public static final String MECENTER_MYQUESTION 	       = URI_HOST_SQ + "sns/?/api/post/user_questions/";
	public static final String MECENTER_MYREPLY 	       = URI_HOST_SQ + "sns/?/api/post/user_answers/";
	public static final String DEL_CARE_TOPIC 	       	   = URI_HOST_SQ + "sns/?/api/post/del_focus_topic/&token=";
	public static final String MECENTER_MYCOLLECTION 	   = URI_HOST_SQ + "sns/?/api/post/user_focus_question/";
	public static final String MECENTER_MYPUBLISH 	       = URI_HOST_SQ + "sns/?/api/post/user_articles/";

	public static final String MY_REPORT = URI_HOST_SQ + "index.php?c=wx&a=result";

	public static final String SAMPLE_BIND = URI_HOST_SQ + "index.php?c=samp&a=index";		//检查是否绑定

	// 文章首页banner
	public static final String BANNER = URI_HOST + "c=gene&a=banner";

	// 创建订单
	public static final String CREAAT_ORDER = URI_HOST_SQ + "index.php?m=api16&c=order&a=apply";

	// 提交订单
	public static final String SUB_ORDER = URI_HOST_SQ + "index.php?m=api16&c=order&a=submit";

	// 报告单产品列表的 页面
	public static final String REPORT_GRIDVIEW = URI_HOST_SQ + "index.php?m=api16&c=report&a=result_list";
	/**
	 * Ends in "token=", so the caller appends the token.
	 */
	public static final String MECENTER_MY_REPORT = URI_HOST_SQ + "index.php?c=api&a=result_list&token=";  //我的报告单列表
	
	public static final String USE_CODE = URI_HOST_SQ + "index.php?c=apply&a=ticket";  //使用邀请码

	
	
	public static final String ONE_TEST = URI_HOST_SQ + "index.php?c=apply&a=betal";  //预约基因检测
	
	//商品详情页面  图文详情
	public static final String PRODUCT_INFO = URI_HOST + "c=shop&a=iteminfo";
	
	//商品选择页面
	public static final String PRODUCT_LIST = URI_HOST_SQ + "index.php?m=api16&c=product&a=list_price&product_id=";
	
	//上传用户头像
	public static final String getUploadHeadImg(String token) {
		// For token t this yields URI_HOST followed by "c=upload&token=t&belong=headimg".
		String newURI = URI_HOST + "c=upload&token=" + token + "&belong=headimg";
		return newURI;
	}
	
	// 上传附件
	public static final String getUploadAttach(String token) {
		// Upload target on the second site's sns path, carrying the token and an id fixed to
		// article.
		String newURI = URI_HOST_SQ + "sns/?/api/post/attach_upload/&token="
						+ token + "&id=article";
		return newURI;
	}
	
	// 文章首页
	public static final String getArticleUri(int page, String category_id) {
		// Page and category are concatenated as given; page 3 and category "7" give
		// "...&page=3&category_id=7".
		String newURI = URI_HOST
				+ "c=article&a=articlelist&page=" + page + "&category_id="
				+ category_id;
		return newURI;
	}

	// 用户收藏文章
	public static final String getCollectionArticleUri(int page,
			String category_id, String token) {
		String newURI = URI_HOST
				+ "c=member&a=myfavorite&page=" + page + "&token=" + token;
		return newURI;
	}

	// 顶部状态条 -- 用户
	public static final String getStatus(String token) {
		// Adds a fixed type=isbind after the token.
		String newURI = URI_HOST + "c=public&a=istate&token=" + token
				+ "&type=isbind";
		return newURI;
	}

	// 获取微信分享,朋友的url
	public static final String getShareFriends(String token) {
		String newURI = URI_HOST + "c=share&a=sharehref&token=" + token;
		return newURI;
	}

	// 我的测序过来的跳转页面
	public static final String getAccessPay(String token, String paymentNO) {
		// The paymentNO argument is sent under the name apply_id.
		String newURI = URI_HOST + "c=shop&a=applycomplete&token=" + token
				+ "&apply_id=" + paymentNO;
		return newURI;
	}

	public static final String getSearchUri(int page, String keyword) {
		// The keyword is appended as given, so it must already be query-safe; a keyword containing
		// "&" would start a new parameter.
		String newURI = URI_HOST + "c=article&a=articlelist&page=" + page
				+ "&keyword=" + keyword;
		return newURI;
	}

	// 推送的url
	public static final String getDialogMessageList(String token) {
		String newURL = URI_HOST + "c=friend&a=lastchat" + "&token=" + token;
		return newURL;
	}

	// 测一测的详细passid
	public static final String getGeneTestDetails(String token) {
		String newURI = URI_HOST + "c=testing&a=lists&token=" + token;
		return newURI;
	}

	// 添加好友（按手机号搜索：手机号接在返回的地址后面）
	public static final String getAddFriend(String token) {
		// Ends in "&mobile=", so the caller appends the phone number to search for.
		String newURL = URI_HOST + "c=friend&a=fsearch" + "&token=" + token
				+ "&mobile=";
		return newURL;
	}

	// 文章详细
	public static final String getArticleDetail(int article_id) {
		// The article builders share one shape: URI_HOST, a fixed c=article action, then the
		// integer id; id 42, for example, ends the URL with "article_id=42".
		String newURI = URI_HOST + "c=article&a=articlehtml&&article_id="
				+ article_id;
		return newURI;
	}

	// 收藏
	public static final String getArticleCollection(int article_id) {
		String newURI = URI_HOST + "c=article&a=favorite&article_id="
				+ article_id;
		return newURI;
	}

	// 评论条数统计
	public static final String getArticleCount(int article_id) {
		String newURI = URI_HOST + "c=article&a=statistics&article_id="
				+ article_id;
		return newURI;
	}

	// 判断文章是否收藏(视情况而定)
	public static final String getArticleIsCollection(int article_id) {
		String newURI = URI_HOST + "c=article&a=isfavorite&article_id="
				+ article_id;
		return newURI;
	}

	// 评论
	public static final String getPingLun(int article_id, int page) {
		// Adds the page after the article id; article 5 and page 2 end in "article_id=5&page=2".
		String newURI = URI_HOST + "c=article&a=comment_list&article_id="
				+ article_id + "&page=" + page;
		return newURI;
	}

	// 添加评论
	public static final String getAddPingLun(int article_id) {
		String newURI = URI_HOST + "c=article&a=create_comment&article_id="
				+ article_id;
		return newURI;
	}

	// 上传修改信息
	public static final String getEdit() {
		return URI_HOST + "c=member&a=editinfo";
	}

	// 基因检测的第二界面
	public static final String getProjSecond(int category_id) {
		// Takes an integer category, unlike getArticleUri, which takes it as a String.
		String newURI = URI_HOST + "c=gene&a=listjson&category_id="
				+ category_id;
		return newURI;
	}

	// 基因检测的第三界面--详情
	public static final String getProjectThirdDetail(String gene_id) {
		// gene_id is a String here and in the related gene builders, and is concatenated
		// unchanged.
		String newURI = URI_HOST + "c=gene&a=infohtml&gene_id="
				+ gene_id;
		return newURI;
	}

	// 基因检测的第三界面--专题
	public static final String getProjectThirdZhuanTi(String gene_id, int page) {
		String newURI = URI_HOST + "c=article&a=articlelist&gene_id="
				+ gene_id + "&page=" + page;
		return newURI;
	}
	// 从订单页面进入报告单页面 的跳转
	public static final String getProjectResult(String gene_id, String token) {
		// Built on the second site's base, unlike the other gene builders, which use URI_HOST.
		String newURI = URI_HOST_SQ + "index.php?c=wx&a=result&gene_id="
				+ gene_id + "&token=" + token;
		return newURI;
	}

	// 基因检测的第三界面--结果
	public static final String getProjectThirdResult(String gene_id,
			String token) {
		String newURI = URI_HOST + "c=gene&a=resulthtml&gene_id="
				+ gene_id + "&token=" + token;
		return newURI;
	}

	// 正在付款
	public static final String getApplyCheckInvite(String invitation_name,
			String token) {
		// The invitation name comes before the token and is passed as given.
		String newURI = URI_HOST + "c=shop&a=buyed&invitation_name="
				+ invitation_name + "&token=" + token;
		return newURI;
	}

	// 点击支付按钮的同时绑定邀请码
	public static final String getBind(String token) {
		String newURI = URI_HOST + "c=sample&a=bind&token=" + token;
		return newURI;
	}

	// 点击支付按钮的同时绑定邀请码
	public static final String getBind2(String token, String mobile,
			String name, String sex, String sample_sn) {
		// Joins five values in the order token, mobile, name, sex, sample_sn, each as given; a
		// name containing spaces or "&" must be encoded by the caller first.
		String newURI = URI_HOST + "c=sample&a=binding&token=" + token
				+ "&mobile=" + mobile + "&name=" + name + "&sex=" + sex
				+ "&sample_sn=" + sample_sn;
		return newURI;
	}

	// 我的报告单
	public static final String getMeResult(String token) {
		String newURI = URI_HOST + "c=member&a=myresult&token=" + token;
		return newURI;
	}

	// 我的预约
	public static final String getUserOrder(String token) {
		String newURI = URI_HOST + "c=member&a=myapply&token=" + token;
		return newURI;
	}

	// 微信登录
	public static final String getAuth(String access_token, String openid) {
		String newURI = URI_HOST + "c=public&a=wxlogin&access_token="
				+ access_token + "&openid=" + openid;
		return newURI;
	}

	// 查询当前样本的状态
	public static final String getSampleStatus(String token) {
		String newURI = URI_HOST + "c=sample&a=samplestate&token=" + token;
		return newURI;
	}

	// 正在付款页面
	public static final String getOrderStatus(String token, String apply_id) {
		// Uses the same apply_id parameter as getAccessPay, paired with the token.
		String newURI = URI_HOST + "c=shop&a=applystate&token=" + token
				+ "&apply_id=" + apply_id;
		return newURI;
	}

	// 发货
	public static final String getOrserExpress(String token, String mobile,
			String name, String address, String extime, String sample_id) {
		// Same pattern with six values; address and extime are passed as raw strings.
		String newURI = URI_HOST + "c=sample&a=expresssave&token=" + token
				+ "&mobile=" + mobile + "&name=" + name + "&address=" + address
				+ "&extime=" + extime + "&sample_id=" + sample_id;
		return newURI;
	}

	// 创建预约
	public static final String getCreateOrder(String token, String mobile,
			String name, String address, String coupon_id) {
		String newURI = URI_HOST + "c=shop&a=applying&token=" + token
				+ "&mobile=" + mobile + "&name=" + name + "&address=" + address
				+ "&coupon_id=" + coupon_id;
		return newURI;
	}

	// 编辑预约
	public static final String getEditOrder(String token, String mobile,
			String name, String address, String order_id, String coupon_id) {
		// Shares the parameters of getCreateOrder, but sends order_id under the name apply_id
		// before coupon_id.
		String newURI = URI_HOST + "c=shop&a=editapply&token=" + token
				+ "&mobile=" + mobile + "&name=" + name + "&address=" + address
				+ "&apply_id=" + order_id + "&coupon_id=" + coupon_id;
		return newURI;
	}

	// 获取积分页面(积分记录)
	public static final String getMyCredit(String token, int page) {
		// Paged like the other list builders: the token first, then the page.
		String newURI = URI_HOST + "c=share&a=integrallist&token=" + token
				+ "&page=" + page;
		return newURI;
	}

	// 获取个人积分
	public static final String getMyIntegration(String token) {
		String newURI = URI_HOST + "c=share&a=myintegral&token=" + token;
		return newURI;
	}

	// 根据用户拥有的优惠券的数量
	public static final String getMyCoupon(String token) {
		String newURI = URI_HOST + "c=share&a=mycoupon&token=" + token;
		return newURI;
	}

	// 提交订单---同步显示支付结果
	public static final String getSubmit(String token, String no, String status) {
		// Sends the trade number as out_trade_no, followed by the caller's status.
		String newString = URI_HOST_SQ + "index.php?m=api16&c=order&a=submit&token="
				+ token + "&out_trade_no=" + no + "&status=" + status;
		return newString;
	}

	// 订单列表
	public static final String getOrderList(String token) {
		String newURI = URI_HOST_SQ + "index.php?m=api16&c=order&a=order_list&token=" + token;
		return newURI;
	}

	// 查询是否绑定 --- 查沒查看报告单
	public static final String getMySample(String token) {
		String newURI = URI_HOST + "c=sample&a=bindinfo&token=" + token;
		return newURI;
	}

	// 微信绑定和登录过的获取不同的路径
	public static final String getWXBindMobile() {
		return URI_HOST + "c=public&a=bindmobile";
	}

	public static final String getWXBindPass() {
		return URI_HOST + "c=public&a=bindpass";
	}

	
	
	/**
	 * 获取社区的文章和问题列表
	 * @param url
	 * @param page
	 * @return
	 */
	public static final String getArticleAndQuestion(String url, int page) {
		// Expects url to already contain a "?" query, as ARTICLE_RECOMMEND, ARTICLE_NEW and
		// ARTICLE_HOT do; ARTICLE_HOT with page 2, for example, ends in "sort_type=hot&page=2".
		String newURI = url+"&page="+page;
		return newURI;
	}
	
	/**
	 * 根据话题id 跳转到指定话题
	 * @param id
	 * @param page
	 * @return
	 */
	public static final String getTopicDetail(String id,int page) {
		// The topic id goes in as given, then the page; id "12" and page 1 end in
		// "?topic_id=12&page=1".
		String newURI = URI_HOST_SQ + "sns/?/api/ajax/list/?topic_id=" + id+"&page="+page;
		return newURI;
	}
	
	/**
	 * 社区关注功能
	 * @param uri
	 * @param token
	 * @param page
	 * @return
	 */
	public static final String getFansOrCare(String uri,String token, int page) {
		// Appends "&token=" and "&page=" to any base, so the base should already hold a query;
		// token t and page 3 add "&token=t&page=3".
		String newURI = uri+"&token="+token+"&page="+page;
		return newURI;
	}
}
