/*
 * Builds the request URLs the app sends to its server. Each public getter joins a base address, an
 * endpoint path ending in '?', and a freshly made query of the form time=...&encry_time=... from
 * getInterfaceDesKey. Most getters take the base from getRootURL, which picks the staging or
 * production root by the isTest flag. A few use root_url or fhjd_test_url directly. The base
 * fields are fixed when the class loads, while the time parameter is recomputed on every call, so
 * each returned URL carries the time of the call that built it.
 */
package com.fendetro.zs119.bj.util;

import com.fendetro.zs119.bj.Constant;

import java.net.URLEncoder;
import java.util.Date;

public class UrlUtil {
	
	/**
	 * Not final, and nothing in this class assigns it again, so getRootURL returns test_root_url
	 * here. It must already hold its value when fhjd_test_url is initialized, for that field to
	 * follow it.
	 */
	private static boolean isTest = true;
	/**
	 * Both roots read the same system property, so when zs119.root_url is set they are equal and
	 * isTest makes no difference. The two different defaults apply only when the property is
	 * absent. Endpoint paths are appended without a separator, so a property value must end with
	 * '/' as the defaults do.
	 */
	private static String test_root_url = System.getProperty("zs119.root_url", "http://www.staging.example/index.php/");// 测试
	private static String root_url = System.getProperty("zs119.root_url", "http://www.app.example/index.php/");//正式
	/**
	 * Evaluated once during class initialization. Static initializers run in textual order, so
	 * this line sees isTest and both roots already assigned. Moved above them, it would capture
	 * null: isTest would still be false and root_url unassigned. A later change to isTest would
	 * not reach this field.
	 */
	private static String fhjd_test_url = getRootURL();
	/**
	 * Handed out as is by getImgURL. It has no time/encry_time query attached and does not depend
	 * on the root system property.
	 */
	private static String imag_url = "http://uc.staging.example/avatar.php";
	

	/**
	 * 接口参数加密
	 * @return
	 */
	private static String getInterfaceDesKey() {
		try {
			// Seconds since the epoch, taken by integer division of milliseconds, which truncates.
			// For example, 1234567 ms gives 1234.
			final long timeStamp = new Date().getTime() / 1000;
			// The digest input is the decimal seconds followed directly by the key, with no
			// separator. A time of 1234 and a key K give the string 1234K.
			final String key = timeStamp + Constant.interface_KEY;
			// The digest is URL-encoded before it goes into the query. Any reserved characters it
			// contains then cannot break the query string.
			final String encry_time = Md5Util.getMD5Str(key);
			//使用URLEncoder对其中的特殊字符进行处理  
			return "time=" + timeStamp + "&encry_time=" + URLEncoder.encode(encry_time, "UTF-8");
		} catch (Exception e) {
			// Any exception, such as an unsupported encoding name, ends up here.
			e.printStackTrace();
			// Every caller concatenates this result, and Java string concatenation turns null into
			// the text null. A failure therefore yields a URL ending in '?null' instead of an
			// exception reaching the caller.
			return null;
		}
	}
	/**获取img的URL，显示头像*/
	public static String getImgURL(){
		// Unlike the other getters, this returns a fixed address. No signed query is added.
		return imag_url;
	}

	/**
	 * Shared base for most getters. With isTest true as declared, it yields test_root_url.
	 */
	public static String getRootURL() {
		if (isTest)
			return test_root_url;
		else
			return root_url;
	}
	
	public static String getExamUrl() {
		// Worked example: with no property set and a time of 1234, the result is the staging
		// default, then exam/getexam?time=1234&encry_time= followed by the encoded digest of the
		// string 1234 plus the key.
		return getRootURL() + "exam/getexam?" + getInterfaceDesKey();
	}

	public static String getBetchExamUrl() {
		// Builds exactly the same path as getExamUrl; only the time can differ between two calls.
		return getRootURL() + "exam/getexam?" + getInterfaceDesKey();
	}

	public static String getAdUrl() {
		return getRootURL() + "exam/getad?" + getInterfaceDesKey();
	}

	public static String getReviewExamUrl() {
		return getRootURL() + "exam/reviewexam?" + getInterfaceDesKey();
	}

	public static String getExamLogUrl() {
		return getRootURL() + "exam/examlog?" + getInterfaceDesKey();
	}

	public static String getExamRankUrl() {
		return getRootURL() + "exam/examrank?" + getInterfaceDesKey();
	}

	public static String getUserInfoUrl() {
		return getRootURL() + "exam/getuser?" + getInterfaceDesKey();
	}

	public static String getUpdateUserInfoUrl() {
		return getRootURL() + "exam/updateuser?" + getInterfaceDesKey();
	}

	public static String getNewsUrl() {
		return getRootURL() + "firenews/getnews?" + getInterfaceDesKey();
	}

	public static String getGuideUrl() {
		// Same path as getHeaderUrl, so both return new/getheader with a fresh signed query.
		return getRootURL() + "new/getheader?" + getInterfaceDesKey();
	}

	public static String getNewsinfoUrl() {
		return getRootURL() + "new/getnewsinfo?" + getInterfaceDesKey();
	}
	
	public static String getNewNewsinfoUrl() {
		// 获取消防新闻详情的接口。
		return getRootURL() + "firenews/getnewsinfo?" + getInterfaceDesKey();
	}

	public static String getHeaderUrl() {
		return getRootURL() + "new/getheader?" + getInterfaceDesKey();
	}

	public static String getPushMessageUrl() {
		return getRootURL() + "message/index?" + getInterfaceDesKey();
	}

	public static String getSystemInfoUrl() {
		return getRootURL() + "firemsg/systemMessage?" + getInterfaceDesKey();
	}

	public static String getPersonInfoUrl() {
		return getRootURL() + "firemsg/personalMessage?" + getInterfaceDesKey();
	}

	public static String getAppVersionUrl() {
		return getRootURL() + "help/version?" + getInterfaceDesKey();
	}

	/**获取第一页的视频*/
	public static String getHomeVideoUrl() {
		// Uses root_url directly and bypasses isTest. Without the system property it goes to the
		// production default even while getRootURL returns the staging one.
		return root_url + "firevideo/all?" + getInterfaceDesKey();
	}

	public static String getVideoMore() {
		// Same base as getHomeVideoUrl, so these two video getters are the only ones that ignore
		// isTest.
		return root_url + "firevideo/one?" + getInterfaceDesKey();
	}

	public static String getActionCountInfoUrl() {
		return getRootURL() + "exam/actioncount?" + getInterfaceDesKey();
	}

	public static String getSendDiscussUrl() {
		return getRootURL() + "new/comment?" + getInterfaceDesKey();
	}

	public static String getCommentListUrl() {
		return getRootURL() + "new/commentList?" + getInterfaceDesKey();
	}
	
	public static String getBeianUrl() {
		return getRootURL() + "firebeian/add?" + getInterfaceDesKey();
	}

	public static String getBeianListUrl() {
		return getRootURL() + "firebeian/getlist?" + getInterfaceDesKey();
	}

	public static String getMsgListUrl() {
		return getRootURL() + "firemsg/getmsglist?" + getInterfaceDesKey();
	}

	public static String getMsgListDetailUrl() {
		return getRootURL() + "firemsg/getmsginfo?" + getInterfaceDesKey();
	}

	public static String getDangerAddUrl() {
		return getRootURL() + "firedanger/add?" + getInterfaceDesKey();
	}

	public static String getDangerListUrl() {
		return getRootURL() + "firedanger/getinfo?" + getInterfaceDesKey();
	}

	// users/reg
	public static String getUserRegUrl() {
		return getRootURL() + "users/reg?" + getInterfaceDesKey();
	}

	// users/login
	public static String getUserLoginUrl() {
		return getRootURL() + "users/login?" + getInterfaceDesKey();
	}

	/**新浪生成短网址*/
	public static String getShortUrl() {
		// Returned alone: no root is prefixed and no time/encry_time query is added, so callers
		// must supply any parameters themselves.
		return "http://api.t.sina.com.cn/short_url/shorten.json";
	}

	// users/phoneCheck
	public static String getCheckPhoneUrl() {
		return getRootURL() + "users/phoneCheck?" + getInterfaceDesKey();
	}

	// users/check
	public static String getBackPswUrl() {
		return getRootURL() + "users/check?" + getInterfaceDesKey();
	}

	// users/FindPassword
	public static String getBackPswNextUrl() {
		return getRootURL() + "users/FindPassword?" + getInterfaceDesKey();
	}

	// users/changePassword
	public static String getUpdatePswUrl() {
		return getRootURL() + "users/changePassword?" + getInterfaceDesKey();
	}

	public static String getChPassword() {
		// users/chPassword? 客户端二次修改密码
		return getRootURL() + "users/chPassword?" + getInterfaceDesKey();
	}

	// users/updateUserInfo
	public static String getUpdateUserInfo4zs119Url() {
		return getRootURL() + "users/updateUserInfo?" + getInterfaceDesKey();
	}

	public static String getUpdateUserCheckUrl() {
		// users/updateUserCheck
		return getRootURL() + "users/updateUserCheck?" + getInterfaceDesKey();
	}

	public static String getupdateConfidentialUrl() {
		// users/updateConfidential
		return getRootURL() + "users/updateConfidential?" + getInterfaceDesKey();
	}

	/**上传SOS信息*/
	public static String getfireonekeyAddUrl() {
		// Same path as getUploadSOSMess. Both reach fireonekey/add.
		return getRootURL() + "fireonekey/add?" + getInterfaceDesKey();
	}

	/**用户基本信息  用于显示紧急情况下的基本信息*/
	public static String getUserInformationUrl() {
		return getRootURL() + "users/getUserInformation?" + getInterfaceDesKey();
	}
	/**阻止逼死客户*/
	public static String getIsCall119(){
		// Paired with getLogoutSOS, which targets users/exitDial on the same root.
		return getRootURL() + "users/isDial?" + getInterfaceDesKey();
	}
	/**获取110 120的电话*/
	public static String getPolicePhone(){

		return getRootURL() + "firepolice/PoliceTelephone?" + getInterfaceDesKey();
	}
	/**阻止逼死用户 上传一键求救所需要的参数*/
	public static String getUploadSOSMess(){
		// Identical in shape to getfireonekeyAddUrl; only the time in the query differs between
		// calls.
		return getRootURL() + "fireonekey/add?" + getInterfaceDesKey();
	}
	/**阻止逼死用户   退出一键求救界面*/
	public static String getLogoutSOS(){
		return getRootURL() + "users/exitDial?" + getInterfaceDesKey();
	}
	/**灾后重建监管公告查询**/
	public static String getGgtzSearchUrl(){
		return getRootURL() + "fireSuperviseResult/list?" +getInterfaceDesKey();
	}
	/**进入160地区列表*/
	public static String getBeiJingYuYueUrl(){
		// Uses firetrain/index, while getXiaQuYuYueUrl uses firetrain/type. Both sit on the root
		// from getRootURL.
		return getRootURL()+"firetrain/index?" + getInterfaceDesKey();
	}
	public static String getXiaQuYuYueUrl(){
		return getRootURL()+"firetrain/type?" + getInterfaceDesKey();
	}
	/** 我的隐患排查  详情*/
	public static String getMyYhkpDetail(){
		return getRootURL()+"firedanger/GetInformation?" + getInterfaceDesKey();
	}
	/**首页的阵地视频*/
	public static String getHomePostion(){
		return getRootURL()+"firenews/GetIspostionNews?" + getInterfaceDesKey();
	}
	/**上传头像*/
	public static String uploadHeader(){
		return getRootURL()+"users/uploadAvatar?" + getInterfaceDesKey();
	}
	/**消防新闻--获取文化消防议题*/
	public static String getIssues(){
		return getRootURL()+"firenews/GetIssue?" + getInterfaceDesKey();
	}
	/**火灾自救--自救步骤添加*/
	public static String addFireescape(){
		return getRootURL()+"fireEscape/add?" + getInterfaceDesKey();
	}
	/**火灾自救--自救步骤列表*/
	public static String allFireescape(){
		return getRootURL()+"fireEscape/all?" + getInterfaceDesKey();
	}
	/**火灾自救--添加自救步骤*/
	public static String escFireescape(){
		return getRootURL()+"fireEscape/escapeing?" + getInterfaceDesKey();
	}
	/**查找用户已有资料*/
	public static String getEnterInfo(){
		return getRootURL()+"users/GetUserInfo?" + getInterfaceDesKey();
	}
/**星级*/
	public static String CountCapacity(){
		return getRootURL()+"users/record?" + getInterfaceDesKey();
	}
	/**检测是否有权限*/
	public static String firedangerCheck(){
		return getRootURL()+"firedanger/check?" + getInterfaceDesKey();
	}
	/**获得城市列表*/
	public static String usersCity(){
		return getRootURL()+"users/city?" + getInterfaceDesKey();
	}
	/**私信人的详情*/
	public static String getPersonDetail(){
		return getRootURL()+"firemsg/MsgInfo?" + getInterfaceDesKey();
	}
	/**获得层级*/
	public static String getDegree(){
		return getRootURL()+"users/getGroups?" + getInterfaceDesKey();
	}
	/**上传设备ID*/
	public static String getUploadDeviceToken(){
		return getRootURL()+"users/getUserDeviceToken?" + getInterfaceDesKey();
	}
	/**获取未读消息的条数*/
	public static String getUnReadMsg(){
		return getRootURL()+"firemsg/notRead?" + getInterfaceDesKey();
	}
	/**获得自救模拟视频的简介列表*/
	public static String getBkbxList(){
		return getRootURL()+"fireLAS/list?" + getInterfaceDesKey();
	}

	/**防火监督平台登录*/
	public static String getUserInfo(){
		// fhjd_test_url was copied from getRootURL at class load, so this getter and the other
		// fhjd getters use the same root. They would stop matching getRootURL only if isTest were
		// changed afterwards.
		return fhjd_test_url+"fhjdUser/getUserInfo?" + getInterfaceDesKey();
	}
	/**防火监督平台 获取职责人*/
	public static String getFhjdDutyUser(){
		return fhjd_test_url+"fhjdUser/getDutyUser?" + getInterfaceDesKey();
	}
	/**切换 取消职责*/
	public static String updateFhjdDutyUser(){
		return fhjd_test_url+"fhjdUser/updateDutyUser?" + getInterfaceDesKey();
	}
	/**获取当前 选择的时间 所对应的任务*/
	public static String getFhjdTask(){
		return fhjd_test_url+"fhjdTask/getTask?" + getInterfaceDesKey();
	}
	public static String getSameTask(){
		return fhjd_test_url+"fhjdTask/GetSameTask?" + getInterfaceDesKey();
	}
	/**获取当前 选择的时间 所对应的子任务*/
	public static String getFhjdSonTask(){
		return fhjd_test_url+"fhjdTask/getSonTask?" + getInterfaceDesKey();
	}
	/**任务提交*/
	public static String taskCommit(){
		// Different endpoint from commitTask: this one targets fhjdTask/taskCommit, while
		// commitTask targets fhjdTask/commitTask.
		return fhjd_test_url+"fhjdTask/taskCommit?" + getInterfaceDesKey();
	}
	/**生成归档文档并提交*/
	public static String commitTask(){
		return fhjd_test_url+"fhjdTask/commitTask?" + getInterfaceDesKey();
	}
	/**根据 月份或者是年份来获取已经提交的任务的日期*/
	public static String getFhjdDate(){
		return fhjd_test_url+"fhjdTask/getDate?" + getInterfaceDesKey();
	}
	/**防火监督  任务评论*/
	public static String FhjdAddComment(){
		return fhjd_test_url+"fhjdComment/addComment?" + getInterfaceDesKey();
	}
	public static String getFhjdComment(){
		return fhjd_test_url+"fhjdComment/getComment?" + getInterfaceDesKey();
	}
	/**获取保存的勾选项*/
	public static String getFormStatus(){
		return fhjd_test_url+"fhjdTask/recordStatus?" + getInterfaceDesKey();
	}
	/**生成归档文档、不提交*/
	public static String createForms(){
		// Targets fhjdTask/updateRecord, while commitTask uses fhjdTask/commitTask. The two differ
		// only in that path.
		return fhjd_test_url+"fhjdTask/updateRecord?" + getInterfaceDesKey();
	}
	/**获取今天的任务*/
	public static String getTodayDuty() {
		return fhjd_test_url+"fhjdTask/GetTodayTask?" + getInterfaceDesKey();
	}
	public static String locationDutys() {
		return fhjd_test_url+"fhjdTask/DingWei?" + getInterfaceDesKey();
	}
	/**获取未完成的归档文档*/
	public static String getUnreadBg() {
		return fhjd_test_url+"fhjdTask/GetRecordNum?" + getInterfaceDesKey();
	}
	/**获取未生成的归档文档*/
	public static String getUnCreateGb() {
		return fhjd_test_url+"fhjdTask/GetRecord?" + getInterfaceDesKey();
	}

	public static String getCheckFriends() {
		return getRootURL() + "users/CheckFriends?" + getInterfaceDesKey();
	}

	public static String getMessage() {
		return getRootURL() + "users/SendMessages?" + getInterfaceDesKey();
	}

	public static String getDepts() {
		return getRootURL() + "users/getDepartment?" + getInterfaceDesKey();
	}

	public static String getCompanys() {
		return getRootURL() + "users/getJob?" + getInterfaceDesKey();
	}
	
	/**获取答题详情，访问游戏首页*/
	public static String getStarInfo(){
		return getRootURL()+"game/getStar?" + getInterfaceDesKey();
	}
/**上传挑战答题星级记录*/
	public static String getUploadCoinLog() {
		return getRootURL()+"exam/UploadCoinLog?" + getInterfaceDesKey();
	}
	/**保存星级*/
	public static String getSaveStarInfo(){
		return getRootURL()+"exam/SaveStarInfo?" + getInterfaceDesKey();
	}
	/**获取游戏用户信息*/
	public static String getGameUserInfo(){
		return getRootURL()+"users/getGameUserInfo?" + getInterfaceDesKey();
	}
	/**修改游戏信息*/
	public static String updateGameUserInfo(){
		return getRootURL()+"users/updateGameUserInfo?" + getInterfaceDesKey();
	}
	/**登录*/
	public static String getLogin(){
		// Same path as getUserLoginUrl. Both reach users/login with a fresh signed query.
		return getRootURL()+"users/login?" + getInterfaceDesKey();
	}
	/**点亮星星*/
	public static String star() {
		return getRootURL()+"game/star?" + getInterfaceDesKey();
	}

	public static String getGameRewardUrl() {
		return getRootURL() + "game/reward?" + getInterfaceDesKey();
	}
	/**bage那里显示 还有几次答错的机会*/
	public static String getAnswerChance() {
		return getRootURL() + "users/getThisWeekAnswerNum?" + getInterfaceDesKey();
	}

	public static String getDeptRank() {
		return getRootURL() + "users/rank?" + getInterfaceDesKey();
	}

	public static String getDeclaration() {
		return getRootURL() + "users/getDeclaration?" + getInterfaceDesKey();
	}

	// users/achievement
	public static String achievement() {
		return getRootURL() + "users/achievement?" + getInterfaceDesKey();
	}
	/**答题详情接口*/
	public static String personalRank() {
		return getRootURL() + "users/personalRank?" + getInterfaceDesKey();
	}

	public static String getEncryQuestionUrl() {
		// The path and '?' are concatenated as separate strings. The result has the same shape as
		// the other getters.
		return getRootURL() + "exam/EncryptGetexam" + "?" + getInterfaceDesKey();
	}

	public static String getLogOut() {
		// Distinct from userExit, which targets users/userExit. Both are on the root from
		// getRootURL.
		return getRootURL() + "users/LogOut?" + getInterfaceDesKey();
	}

	
	public static String getDNPWSubAnswerUrl() {
		return getRootURL() + "game/answer?" + getInterfaceDesKey();
	}	
	public static String userExit(){
		return getRootURL()+"users/userExit?"+getInterfaceDesKey();
	}

	/**检查金币是否足够*/
	public static String checkgold() {
		return getRootURL()+"users/checkGold?"+getInterfaceDesKey();
	}

	public static String getSupportUrl() {
		return getRootURL() + "fireLAS/one?" + getInterfaceDesKey();
	}
	
	public static String winOrLose(){
		return getRootURL()+"game/WinOrLose?"+getInterfaceDesKey();
	}
	/**个体户--保存或修改单位*/
	public static String getWghAddUrl() {
		return getRootURL() + "wghJob/UpdateInfo?" + getInterfaceDesKey();
	}
	/**个体户--获取单位信息*/
	public static String getGsInfoUrl() {
		return getRootURL() + "wghJob/GetInfo?" + getInterfaceDesKey();
	}
	/**根据用户名称查询单位*/
	public static String getGetWg() {
		// Same path as getWghWg. Both build wghJob/GetWg.
		return getRootURL() + "wghJob/GetWg?" + getInterfaceDesKey();
	}
	/**
	 *安全评估,显示公司列表*/
	public static String getCompanyList() {
		return getRootURL() + "wghJob/list?" + getInterfaceDesKey();
	}
	/**个体安全--删除隐患*/
	public static String getDeleteCompany() {
		return getRootURL() + "wghJob/Delete?" + getInterfaceDesKey();
	}

	/**个体户 -- 个体安全用户信息*/
	public static String getWghUseInfo(){
		return getRootURL() + "wghUser/GetUserPermission?" + getInterfaceDesKey();
	}
	
	/**个体户--机构查询*/
	public static String getWghWg(){
		// Identical address to getGetWg apart from the time carried in the query.
		return getRootURL() + "wghJob/GetWg?" + getInterfaceDesKey();
	}
	/**个体户--账号验证*/
	public static String getRegistWg(){
		return getRootURL() + "wghUser/UserReg?" + getInterfaceDesKey();
	}
	/**获取防火巡查二维码列表*/
	public static String getWghQrcodeInfo(){
		return getRootURL() + "wghJob/GetQRCode?" + getInterfaceDesKey();
	}
	/**提交防火巡查记录*/
	public static String submitWghQrcodeInfo(){
		return getRootURL() + "wghJob/CommitQRCode?" + getInterfaceDesKey();
	}
	/**自评记录*/
	public static String getWghPingguInfo(){
		return getRootURL() + "wghJob/monthRecord?" + getInterfaceDesKey();
	}
	/**获取数据库版本号*/
	public static String getDbversion(){
		// Like every getter built on getRootURL, this follows isTest and the zs119.root_url
		// property. Each call also generates a new time/encry_time pair.
		return getRootURL() + "exam/version?" + getInterfaceDesKey();
	}
}
