/*
 * Holds process-wide shared state and the table of server endpoints, and builds request URLs from
 * them. Each endpoint constant is URI_HOST joined with a path, fixed once when the class
 * initializes. The getUriParam overloads then add a query string of version, user id, token and
 * optional data. Those values come either from explicit arguments or from the user held by the
 * Activity's TanluCApplication. The Activity overloads also overwrite the static tanluapplication
 * and user fields on every call. startToSettings opens a system settings screen chosen by API
 * level.
 */
package com.dalvilor.tanlu.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.ImageView;

import com.dalvilor.tanlu.app.TanluCApplication;
import com.dalvilor.tanlu.bean.City;
import com.dalvilor.tanlu.bean.Guide;
import com.dalvilor.tanlu.bean.School;
import com.dalvilor.tanlu.bean.User;

import java.util.List;

/**
 * Deprecation warnings are suppressed for every member of the class, not just one method.
 */
@SuppressWarnings("deprecation")
public class DefineUtil {

	public static  int uselocal= 1;

	public static String url_join;

	/**
	 * Public and static, and reassigned by each call to an Activity-based getUriParam overload, so
	 * it holds whichever application object the latest such call cast.
	 */
	public static TanluCApplication tanluapplication;
	
	/**
	 * Overwritten by each Activity-based getUriParam call with TanluCApplication.getUser_2(),
	 * including with null when that returns null, so readers see the user as of the latest URL
	 * built.
	 */
	public static User user;
	
	/**
	 * Like school, redPoint, pageUrl and the flags around them, a public static holder: nothing in
	 * this class assigns it, so it keeps its initial value until other code sets it, and every
	 * reader in the process sees the latest assignment.
	 */
	public static City city;
	
	public static ImageView redPoint;
	
	public static School school;
	
	public static int isshow = 0;
	
	/**
	 * 引导页
	 */
	public static Boolean GuideIsShow = false;
	
	public static boolean unShown = false;
	
	public static  List<Guide> pageUrl;
	
	/**
	 * Base for every endpoint below: the JVM system property tanlu.host when it is set, otherwise
	 * the built-in default. It must stay above the constants that use it, because static
	 * initializers run in textual order. The field is not final, so reassigning it after the class
	 * loads leaves the endpoint constants unchanged; they were concatenated during initialization.
	 */
	public static String URI_HOST = System.getProperty("tanlu.host", "http://capp.jobapp.example/v150/");
	public static String SHARE_APP = "http://m.jobapp.example/system/studentapp";
	public static String UPLOAD_IMG = "tanlu";
	/**
	 * Defaults to 0 until assigned.
	 */
	public static int cityid;
	
	public static String JPUSH_MESSAGE = "prod_appuser_alias_";
	
	public static String register_Id ="register";
	public static Long countTimeLong = 30000L;
	
	public static String URL_WEB = "http://m.jobapp.example/";
	
	/**
	 * system
	 */
	
	/**图形验证码*/
	public static final String USER_IMGCODE = URI_HOST + "user/imgcode";
	
	/**
	 * Because URI_HOST is not final, this and every endpoint below is not a compile-time constant.
	 * Each is computed once when DefineUtil initializes, so callers always get the host that was
	 * in effect at that moment.
	 */
	public static final String USER_LOGIN_USERID = URI_HOST + "user/getuserinfo";
	
	public static final String USER_IMGUPLOAD = URI_HOST + "user/uploadheadimg";
	
	/***
	 * 快捷登录
	 * */
	public static final String FASTLOGIN = URI_HOST + "user/fastlogin";
	
	/**申请城市*/
	public static final String APPLYOPENCITY = URI_HOST + "system/applyopencity";
	
	/**申请保险接口*/
	public static final String OPENINSUER = URI_HOST + "user/openinsure";
	
	/**用户工资条*/
	public static final String PAYROLL_OFUSER = URI_HOST +"user/payrollofuser";
	
	/**短链接*/
	public static final String SYSTEM_SHORTURL = URI_HOST +"system/shorturl";
	
	/**
	 * 发红包
	 */
	public static final String ACTIVITY_SPLITRED = URI_HOST +"activity/splitred";
	
	/**点名提交*/
	public static final String ROLLCALL_SUB_MITREPLY = URI_HOST +"rollcall/submitreply";
	
	/**点名查询*/
	public static final String ROLLCALL_QUERYBYCODE = URI_HOST +"rollcall/querybycode";
	
	/**判断是否存在支付密码*/
	public static final String CHECK_PAYPWISSET = URI_HOST + "account/checkpaypwisset";
	
	public static final String CHANGE_REGPHONE = URI_HOST + "user/changeregphone";
	
	/**文章主页*/
	public static final String ARTICLE_LIST = URI_HOST + "article/list";
	
	public static final String MY_RESUME = URI_HOST + "user/myresume";
	
	/**打卡信息*/
	public static final String CLOCK_ININFO = URI_HOST + "job/clockininfo";
	
	public static final String SUBMIT_CLOCKIN = URI_HOST + "job/submitclockin";
	
	public static final String STU_WORK_TIME = URI_HOST + "user/myjobdetail";
	
	public static final String USER_MYWORKINFO = URI_HOST + "user/myworkinfo";
	
	public static final String USER_PAYROLL = URI_HOST +"user/payroll";
	
	public static final String VERIFYPHONE= URI_HOST +"user/verifyphone";
	
	public static final String JPUSH_TAGS = URI_HOST + "jpush/tags";
	
	public static final String CLEAR_JPUSHALIAS = URI_HOST + "jpush/clearjpushalias";
	
	public static final String USER_CENTER = URI_HOST + "user/usercenter";
	
	public static final String STU_WAIT_SIGN_STRING = URI_HOST + "job/mywaitsign"; 
	
	public static final String STU_WAIT_WORK_STRING = URI_HOST + "job/mywaitwork"; 
	
	public static final String STU_WAIT_WORK_PAY = URI_HOST + "job/waitpayjoblist";
	
	public static final String STU_GET_RESUMEDATEBYRECENT = URI_HOST + "job/getresumedatebyrecent";
	
	public static final String STU_WAITE_VALUATE_LIST = URI_HOST + "comment/waitevaluatelist";
	
	public static final String STU_ALL_JOBS = URI_HOST +"job/myalljob";
	
	/**
	 * Resolves to the same address as COMMENT_SUBMIT, which is declared further down.
	 */
	public static final String STU_COMMENT = URI_HOST +"comment/submit";
	
	public static final String GET_JOBS_WORK_DATE = URI_HOST +"job/getworkdate";
	
	public static final String GET_RESUMEDATE_BYRESUME = URI_HOST +"job/getresumedatebyresume";
	
	public static final String WORK_BREAK_SIGN = URI_HOST +"job/breaksign";
	
	public static final String USER_UPDATE =URI_HOST +"user/update";
	
	/**
	 * Same address as ARTICLE_LIST; both names reach one endpoint.
	 */
	public static final String GET_ARTICLE_LIST = URI_HOST +"article/list";
	
	public static final String ARTICLE_MYCOLLECTION = URI_HOST + "article/mycollection";
	
	public static final String ARTICLE_PRAISE = URI_HOST + "article/praise";
	
	public static final String ARTICLE_CANCLE_PRAISE = URI_HOST + "article/cancelpraise";
	
	public static final String ARTICLE_COLLECTION =URI_HOST + "article/collect";
	
	public static final String ARTICLE_CANCEL_COLLECTION =URI_HOST + "article/cancelcollect";
	
	public static final String ARTICLE_STATUS = URI_HOST + "article/status";
	
	public static final String ARTICLE_DETAIL =URI_HOST +"article/detail";
	
	public static final String GET_UNREADMSGCOUNT =URI_HOST +"user/getunreadmsgcount";
	
	/**
	 * account
	 */
	public static final String RECIVERED_PACKET = URI_HOST +"account/reciveredpacket";
	
	/**
	 * dict
	 */
	public static final String DICT_CITYS_ALL = URI_HOST + "dict/citysall";
	
	/**
	 * 拉新
	 */
	public static final String ACTIVITY_LAXIN = URI_HOST + "activity/laxin";
	
	public static final String ACTIVITY_LAXINFEE = URI_HOST + "activity/laxinfee";
	
	/**
	 * user
	 */
	/**时间同步接口*/
	public static final String USER_GETTIME = URI_HOST + "user/gettime";
	
	/**检测手机号码*/
	public static final String USER_CHECKPHONE = URI_HOST + "user/checkphone";
	/**手机验证并发送*/
	public static final String USER_PHONECODE = URI_HOST + "user/phonecode";
	/**注册接口*/
	public static final String USER_REG = URI_HOST + "user/reg";
	/**注册信息更新*/
	public static final String USER_REGUPDATE = URI_HOST + "user/regupdate";
	/**登录*/
	public static final String USER_LOGIN = URI_HOST + "user/login";
	/**重置密码*/
	public static final String USER_RESETPW = URI_HOST + "user/resetpw";
	
	/**
	 * dict
	 */
	public static final String DICT_CITYS = URI_HOST + "dict/citys";
	
	/**根据关键字获取地址*/
	public static final String DICT_GET_ADDRESS_BY_WORD = URI_HOST + "dict/getAddressByWord";
	
	public static final String GET_CIIY_BY_LOCATION = URI_HOST + "dict/getCityByLocation";
	
	/**省份字典*/
	public static final String DICT_PROVS = URI_HOST + "dict/provs";
	/**根据城市，获取区*/
	public static final String DICT_DISTRICTS = URI_HOST + "dict/districts";
	/**区域字典*/
	public static final String DICT_AREAS = URI_HOST + "dict/areas";
	
	/**
	 * index
	 */
	/**首页轮播图*/
	public static final String INDEX_BANNERS = URI_HOST + "index/banners";
	/**标签*/
	public static final String INDEX_THEMES = URI_HOST + "index/themes";
	/**首页工作列表*/
	public static final String JOB_LISTBYHOME = URI_HOST + "job/listByHome";
	/**首页推荐工作*/
	public static final String JOB_RECOMMEND = URI_HOST + "job/recommend";
	
	/**
	 * job
	 */
	/**工作查询*/
	public static final String JOB_QUERY = URI_HOST + "job/query";
	/**地图周围工作查询*/
	public static final String JOB_QUERYAROUND = URI_HOST + "job/queryaround";
	/**工作详情*/
	public static final String JOB_DETAIL = URI_HOST + "job/detail";
	/**工作的留言*/
	public static final String COMMENT_QUERYBYJOB = URI_HOST +"comment/querybyjob";
	/**某企业的留言*/
	public static final String COMMENT_QUERYBYCORP = URI_HOST + "comment/querybycorp";
	
	/**工作申请*/
	public static final String JOB_APPLY = URI_HOST +"job/apply";
	
	/**工作评价*/
	public static final String COMMENT_SUBMIT = URI_HOST + "comment/submit";
	/**工作取消申请*/
	public static final String JOB_UNAPPLY = URI_HOST + "job/unapply";
	
	/**
	 * user
	 */
	/**用户消息*/
	public static final String USER_MSG = URI_HOST +"user/msg";
	/**我的简历信息*/
	public static final String USER_RESUME = URI_HOST +"user/userinfo";
	/**我关注的企业*/
	public static final String USER_MYATTENTIONS = URI_HOST +"user/myattentions";
	/**关注企业*/
	public static final String MY_ADD_ATTENTION = URI_HOST + "user/followcorp";
	/**我取消关注公司*/
	public static final String MY_CANCLE_ATTENTION = URI_HOST + "user/unfollowcorp";
	/**消息已读*/
	public static final String USER_READMSG = URI_HOST + "user/readmsg";
	/**编辑我的简历*/
	public static final String USER_INFO = URI_HOST +"user/editmyresume";
	/**提交认证信息*/
	public static final String TRUE_NAME = URI_HOST + "user/submitverifyinfo";
	/**获取用户认证信息*/
	public static final String USERVERIFYINFO = URI_HOST +"user/userverifyinfo";
	/**用户资料*/
	public static final String USERPROFILE = URI_HOST +"user/userprofile";
	/**认证状态*/
	public static final String VERIFYSTATUS = URI_HOST +"user/verifystatus";
	/**
	 * corp
	 */
	/**企业信息*/
	public static final String CORP_detail = URI_HOST +"corp/detail";
	/**企业工作（v120）*/
	public static final String JOB_QUERYBYCORP_V = URI_HOST +"job/queryByCorp_v120";
	/**企业工作*/
	public static final String JOB_QUERYBYCORP = URI_HOST +"job/querybycorp";
	/**签到工作*/
	public static final String USER_SIGN = URI_HOST +"job/sign";
	/**工作提醒*/
	public static final String JOB_REMIND = URI_HOST +"job/remind";
	/**回复工作提醒*/
	public static final String REPLY_JOB_REMIND = URI_HOST +"job/replyremind";
	/**工作咨询*/
	public static final String JOB_ADVISORY = URI_HOST +"job/consultation";
	/**(我的)工作咨询*/
	public static final String MY_ADVISORY = URI_HOST +"user/consultation";
	/**提交工作咨询*/
	public static final String SUBMIT_JOB_ADVISORY = URI_HOST +"job/submitconsultation";
	/**工作举报*/
	public static final String JOB_QUERYBYUSER = URI_HOST +"system/report";
	/**
	 * account
	 */
	/**帐户信息查询*/
	public static final String ACCOUNT_WALLETINFO = URI_HOST +"account/walletinfo";
	/**提现*/
	public static final String ACCOUNT_PREWITHDRAW = URI_HOST +"account/prewithdraw";
	/**账户列表*/
	public static final String ACCOUNT_GETBANKS = URI_HOST +"account/accountlist";
	/**验证提现密码*/
	public static final String CHECK_PAY_PW = URI_HOST +"account/checkpaypw";
	/**删除银行卡*/
	public static final String ACCOUNT_DELBANK = URI_HOST +"account/delbank";
	/**添加银行卡*/
	public static final String ACCOUNT_ADDBANK = URI_HOST +"account/addbank";
	/**红包*/
	public static final String ACCOUNT_REDPACKET = URI_HOST +"account/redpacket";
	/**引导页面*/
	public static final String SYSTEM_GUIDE = URI_HOST +"system/guide";
	/**修改支付密码*/
	public static final String ACCOUNT_CHANGEPW = URI_HOST +"account/changepw";
	/**修改登录密码*/
	public static final String USER_CHANGEPW = URI_HOST +"user/changepw";
	/**找回支付密码*/
	public static final String ACCOUNT_CHANGEPW_PAY = URI_HOST +"account/findpw";
	/**支付明细*/
	public static final String ACCOUNT_DETAILS = URI_HOST +"account/details";
	
	public static final String COMMENT_QUERYBYUSER = URI_HOST + "comment/querybyuser";
	
	/**
	 * Resolves to the same address as BANK_SUPPORT below.
	 */
	public static final String DICT_DICTENTRY = URI_HOST +"dict/dictentry";
	
	public static final String DICT_SCHOOLS = URI_HOST +"dict/schools";
	
	/**
	 * Same address as DICT_DISTRICTS.
	 */
	public static final String DICT_DISTICT = URI_HOST +"dict/districts";
	/**反馈意见*/
	public static final String SYSTEM_REPORT = URI_HOST + "system/bf";
	/**我关注的工作*/
	public static final String JOB_MYATTENTION = URI_HOST + "job/myattention";
	/**银行卡列表*/
	public static final String BANK_SUPPORT = URI_HOST +"dict/dictentry";
	/**提交银行卡信息*/
	public static final String Add_BANK_Card = URI_HOST + "account/addbank";
	/**添加支付宝账号*/
	public static final String Add_ALIACOUNT = URI_HOST +"account/addaliacount";
	/**提现到银行卡*/
	public static final String GET_WITHDRAW = URI_HOST + "account/baichuancashoutbank";
	
	/**
	 * Sibling of GET_WITHDRAW: only the final path segment differs.
	 */
	public static final String GET_WITHDRAW_ALI = URI_HOST + "account/baichuancashoutali";
	/**提交反馈意见*/
	public static final String FEEDBACK =  URI_HOST + "system/bf";
	/**工作查询*/
	public static final String JOB_QUERY_V120 =  URI_HOST + "job/query";
	/**删除银行卡*/
	public static final String DELETE_BANK_CARD = URI_HOST + "account/delbank";
	/**删除支付宝*/
	public static final String DELETE_ALIPAY =  URI_HOST +"account/delaliacount";
	/**学生工作*/
	public static final String STU_WORK = URI_HOST +"job/querybyuser";
	/**学生收入*/
	public static final String STU_WORKMONEY = URI_HOST + "user/mypayroll";
	
	public static final String SYSTEM_CAPPVERSION = URI_HOST +"system/cappversion";
	/**签到信息*/
	public static final String STU_CHECKS = URI_HOST +"job/checkininfo";
	public static final String JOB_CHECKS = URI_HOST + "job/checkin";
	
	/**IM接口*/
	public static final String IM_GETTOKEN =URI_HOST + "im/getToken";
	public static final String IM_GETUSERINFO = URI_HOST + "im/getUserInfo";
	
	/**电话咨询*/
	public static final String TELINQUIRY = URI_HOST + "job/telInquiry";



	/**
	 * Joins the values in the fixed order v, userid, token, data. Nothing is URL-encoded, so
	 * callers must encode data themselves, and a null argument appears as the text null through
	 * string concatenation. A ? is always added, so uri must not already carry a query string.
	 * Example: "x", "1", "7", "t", "d" gives "x?v=1&userid=7&token=t&data=d".
	 */
	public static final String getUriParam(String uri, String version,
			String userid, String token, String data) {
		String newURI = uri + "?v=" + version + "&userid=" + userid
				+ "&token=" + token + "&data=" + data;
		return newURI;
	}

	/**
	 * The four-argument form without data: "x", "1", "7", "t" gives "x?v=1&userid=7&token=t".
	 */
	public static final String getUriParam(String uri, String version,
			String userid, String token) {
		String newURI = uri + "?v=" + version + "&userid=" + userid
				+ "&token=" + token;
		return newURI;
	}
	/**
	 * Fixes the version at 1 and reads the current user from the Activity's application. That
	 * application must be a TanluCApplication, or the cast throws ClassCastException. As a side
	 * effect it stores the application and user in the static fields for other code to read.
	 */
	public static final String getUriParam(String uri,Activity activity, String data) {
		String newURI = "";
		tanluapplication = (TanluCApplication) activity.getApplication();
		user = tanluapplication.getUser_2();
		// With no user, userid and token are dropped entirely rather than sent empty: uri "x" with
		// data "d" gives "x?v=1&data=d".
		if(null != user){
			newURI = uri + "?v=1" + "&userid=" + user.getUserid()
					+ "&token=" + user.getToken() + "&data=" + data;
		}else{
			newURI = uri + "?v=1" + "&data=" + data;
		}
		return newURI;
	}
	
	/**
	 * 接口参数定义
	 * @param uri 接口地址
	 * @param activity 
	 * @return 每个接口请求结尾 ?v=1&userid=xxx&token=xxxx
	 */
	public static final String getUriParam(String uri,Activity activity) {
		String newURI = "";
		// Same application cast and same overwrite of the static fields as the three-argument form
		// above.
		tanluapplication = (TanluCApplication) activity.getApplication();
		user = tanluapplication.getUser_2();
		// With a user, uri "x" for user id 7 and token t gives "x?v=1&userid=7&token=t".
		if(null != user){
			newURI = uri + "?v=1" + "&userid=" + user.getUserid()
					+ "&token=" + user.getToken() ;
		}else{
			// Without a user the query holds only the version, e.g. "x?v=1".
			newURI = uri + "?v=1";
		}
		return newURI;
	}
	
	public static final String LOGIN_DATA = "tanlu";
	public static final String ISFIRST = "isFirst";
	
	public static final String USER_CITYID = "usercityid";
	public static final String USER_CITYNAME = "usercity";
	public static final String USER_CITYPROVID = "usercityprovid";
	
	/**
	 * Only the string values act as keys: renaming a constant is harmless, but editing its text
	 * means lookups use a different key. The text of USER_ID and USER_TOKEN differs from their
	 * constant names.
	 */
	public static final String USER_ID = "username";
	public static final String USER_TOKEN = "password";

	/**
	 * Opens the general settings screen on API levels above 10 and the wireless settings screen
	 * otherwise. A null context returns at once without any effect.
	 */
	public static void startToSettings(Context context) {
		if(null==context){
			return;
		}
		// The try covers only the path for API levels above 10. If starting the general settings
		// throws, the stack trace is printed and the method returns without falling back to the
		// wireless screen.
		try{
			// 进入系统设置界面
			if(Build.VERSION.SDK_INT>10)
		     {
				context.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
				// Returning here keeps the wireless-settings start below from also running on
				// newer API levels.
				return;
			}
		}catch(Exception e){
			e.printStackTrace();
			return;
		}
		// Reached only when SDK_INT is 10 or lower. It sits outside the try, so any exception from
		// startActivity here propagates to the caller.
		context.startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
	}
}
