/*
 * Keeps the app's settings, login data, per-user counters and media paths in one private
 * SharedPreferences file, and every caller shares a single instance of this class. The first
 * getInstance call that passes a non-null Context opens the file and one Editor and keeps both in
 * static fields that every accessor then uses. Each setter puts its value into that shared Editor
 * and calls commit(), so the value is on disk before the setter returns. Most getters return a
 * fixed default when the key is absent. Some keys are built at call time from a phone number, a
 * user id or a string the caller gives, and several methods call getUserId() to choose the current
 * user's key.
 */
package com.fendetro.zs119.bj.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.fendetro.zs119.bj.Constant;
import com.fendetro.zs119.bj.R;

/**
 * SharedPreferences工具类
 */
public final class SharedPreferencesUtil {
    /**
     * Name of the private preferences file that getInstance opens; every key in this class lives
     * in this one file.
     */
    private static final String NAME = "fendetro";
    private static final String TYPE = "type";
    /**
     * getIsLogin reads this entry, and so do the methods that build per-user keys from
     * getUserId(); an empty or "-1" value counts as logged out.
     */
    private static final String USERID = "userId"; // 用户id
    private static final String PRO_INTENT_IDE = "pro_intent_ide"; // act_id 活动标识

    private static final String REGISTER_PHONE = "register_phone"; // 注册手机号
    private static final String END_TIME = "end_time"; // 结束时间
    private static final String REGISTER_POSITION = "register_position"; // 注册地址
    private static final String REGISTER_PROVINCE = "register_province"; // 注册时省会
    private static final String REGISTER_IMEI = "register_imei"; // 注册imei码
    private static final String ATTRIBUTION = "attribution"; // 手机归属地（非中国）



    /**
     * Stored as a real boolean, while HELP1, CITY_CHOICE and YHKP_HELP1 keep their yes/no state as
     * strings.
     */
    private static final String IS_UPLOADBAIDUUSERID_SUCCESS = "is_uploadbaiduuserid_success"; // 是否上传百度推送的userid成功
    /**
     * Stored as a String; getHelp1 returns the text "false" when nothing was saved, so callers
     * must compare strings, not booleans.
     */
    private static final String HELP1 = "help1"; // 救助
    private static final String CITY_CHOICE = "city_choice";
    private static final String CHOICE_CITY = "choice_city";    //挑选的城市
    private static final String YHKP_HELP1 = "yhkp_help1"; // 救助(隐患)
    private static final String USERS_CITY_INFO = "users_city_info"; // 用户城市名称
    /**
     * 群组信息
     */
    private static final String GROUP_NAME = "group_name";
    private static final String GROUP_ID = "group_id";

    /**
     * 用户信息
     */
    private static final String ID = "id_card";
    private static final String NICK = "nick";
    private static final String USERNAME = "username";
    private static final String MAIL = "mail";
    private static final String WORK = "work";
    private static final String YHKP_HELP_ONOFF = "yhkp_help_onoff"; // 隐患的开关
    private static final String JOB = "job";
    private static final String ESCAPE_TYPE = "escape_type"; // 救助类型
    /**
     * 救助短信设置
     */
    private static final String SMS_HELP = "sms_help";
    private static final String SMS_HELP_START = "sms_help_start";
    private static final String SMS_HELP_TYPE = "sms_help_type";
    private static final String SMS_HELP_TRY_TYPE = "sms_help_try_type";
    private static final String SMS_HELP_CONTENT_JJQK = "sms_help_content_jjqk";
    private static final String SMS_HELP_CONTENT_ZYFZ = "sms_help_content_zyfz";
    private static final String SMS_HELP_CONTENT_JBHSS = "sms_help_content_jbhss";
    private static final String SMS_HELP_HELLO_PHONE = "sms_help_hello_phone";
    /**
     * A count that is kept as text; its getter returns "" when unset, so any parsing must handle
     * that case.
     */
    private static final String SMS_HELP_LIST_SIZE = "sms_help_list_size";
    private static final String SMS_HELP_AUTO_CALL_PHONE = "sms_help_auto_call_phone";
    /**
     * 上传数据参数
     */
    private static final String LIGHT_MODE = "light_mode";
    private static final String NOPIC_MODE = "nopic_mode";
    private static final String PEPLE_NUM = "peple_num";
    private static final String TEXT_SIZE = "text_size";
    // 新浪微博帐户名称
    private static final String SINA_WEIBO_USERNAME = "sina_weibo_username";
    private static final String QQ_WEIBO_USERNAME = "qq_weibo_username";
    // 腾讯微博帐户名称(qq微博和腾讯微博同时存在)
    private static final String QQ_WEIBO_JSON = "qq_weibo_json";
    // 期刊设置
    private static final String QIKAN_TEXT_SIZE_MODEL = "qikan_textsize_mode";
    /**
     * An int; its getter returns -1 when no brightness was saved.
     */
    private static final String QIKAN_SCREEN_BRIGHTNESS = "qikan_screen_brightness";

    /**
     * Used as a prefix: setIsSign stores under "is_sign" followed by the phone, while most
     * per-phone keys here put the phone first.
     */
    private static final String ISSIGN = "is_sign";
    private static final String BAIDUPUSH_USER_ID = "baidupush_user_id";
    private static final String DEVICE_TOKEN = "device_token";

    //存取隐患图片音视频路径
    private static final String YHKP_IMAGE_PATH = "yhkp_image_path";
    private static final String YHKP_VIDEO_PATH = "yhkp_video_path";
    private static final String YHKP_VOICE_PATH = "yhkp_voice_path";
    /**
     * Eight picture slots, 01 to 08, each with its own key and its own setter and getter; each
     * getter returns "" when unset.
     */
    private static final String YHKP_PIC01_PATH = "yhkp_pic01_path";
    private static final String YHKP_PIC02_PATH = "yhkp_pic02_path";
    private static final String YHKP_PIC03_PATH = "yhkp_pic03_path";
    private static final String YHKP_PIC04_PATH = "yhkp_pic04_path";
    private static final String YHKP_PIC05_PATH = "yhkp_pic05_path";
    private static final String YHKP_PIC06_PATH = "yhkp_pic06_path";
    private static final String YHKP_PIC07_PATH = "yhkp_pic07_path";
    private static final String YHKP_PIC08_PATH = "yhkp_pic08_path";
    /**
     * Its getter defaults to true, so a fresh install reports a first entry until the flag is set
     * to false.
     */
    private static final String IS_FIRST_ENTER_FHJD = "is_first_enter_fhjd";
    private static final String GUIZHOU_CITYPICK = "guizhou_citypick";
    private static final String ADDR = "addr";
    private static final String GPS_ADDR = "gps_addr";
    //三方验证码
    private static final String YZM = "yzm";
    private static final String USER_AREA = "user_area";
    private static final String WGH_HELP = "wgh_help";




    /**
     * 外观救助联系人和关系
     */
    private static final String USER_JOB_ID = "user_job_id";    //获取用户打开的关系
    private static final String USER_WGH_ID = "wgh_id";
    /**
     * Context from the most recent getInstance call, replaced on every call, even by null;
     * getMyanswerStateJson reads a string resource through it.
     */
    private static Context myContext;
    /**
     * Opened once, from the first non-null Context, and never reopened; every getter reads through
     * it.
     */
    private static SharedPreferences saveInfo;
    /**
     * One Editor shared by every setter: each puts its value into it and then commits, so one
     * commit writes everything pending in it.
     */
    private static SharedPreferences.Editor saveEditor;
    /**
     * These two are instance fields, not static constants; they hold the keys for the law-section
     * first-entry flag and the stored law database version.
     */
    private String LAW_HELP = "law_help";
    private String LAW_DB_VERSION = "law_db_version";
    /**
     * Created eagerly when the class loads; getInstance always returns this one object.
     */
    private static SharedPreferencesUtil sharedPreferencesUtil = new SharedPreferencesUtil();

    /**
     * Private, so the static instance above is the only one.
     */
    private SharedPreferencesUtil() {
    }

    /**
     * Keeps the Context in a static field and opens the "fendetro" file only on the first call
     * that gets a non-null Context. Later calls reuse that file and editor even if they pass a
     * different Context. Until one call has a non-null Context, saveInfo and saveEditor stay null
     * and every accessor throws NullPointerException.
     */
    public static SharedPreferencesUtil getInstance(Context context) {
        myContext = context;
        // The saveInfo check makes the file open only once; the myContext check keeps a null
        // argument from reaching getSharedPreferences.
        if (saveInfo == null && myContext != null) {
            // MODE_PRIVATE limits the file to this app.
            saveInfo = myContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
            // edit() is called only here, so the same Editor object serves every setter for the
            // life of the process.
            saveEditor = saveInfo.edit();
        }
        return sharedPreferencesUtil;
    }


    /******************************
     * 隐患上传项路径 start
     ******************************/

    public void setYhkpVoicePath(String yhkp_voice_path) {
        // commit() writes to disk on the calling thread before it returns, so a later read, even
        // after a restart, sees the new path.
        saveEditor.putString(YHKP_VOICE_PATH, yhkp_voice_path);
        saveEditor.commit();
    }

    public String getYhkpVoicePath() {
        // Returns "" when no path was saved; every path getter in this group uses the same
        // default.
        return saveInfo.getString(YHKP_VOICE_PATH, "");
    }

    public void setYhkpVideoPath(String yhkp_video_path) {
        saveEditor.putString(YHKP_VIDEO_PATH, yhkp_video_path);
        saveEditor.commit();
    }

    public String getYhkpVideoPath() {
        return saveInfo.getString(YHKP_VIDEO_PATH, "");
    }

    public void setYhkpImagePath(String yhkp_image_path) {
        saveEditor.putString(YHKP_IMAGE_PATH, yhkp_image_path);
        saveEditor.commit();
    }

    public String getYhkpImagePath() {
        return saveInfo.getString(YHKP_IMAGE_PATH, "");
    }

    public void setYhkpPic01Path(String yhkp_pic01_path) {
        saveEditor.putString(YHKP_PIC01_PATH, yhkp_pic01_path);
        saveEditor.commit();
    }

    public String getYhkpPic01Path() {
        return saveInfo.getString(YHKP_PIC01_PATH, "");
    }

    public void setYhkpPic02Path(String yhkp_pic02_path) {
        saveEditor.putString(YHKP_PIC02_PATH, yhkp_pic02_path);
        saveEditor.commit();
    }

    public String getYhkpPic02Path() {
        return saveInfo.getString(YHKP_PIC02_PATH, "");
    }

    public void setYhkpPic03Path(String yhkp_pic03_path) {
        saveEditor.putString(YHKP_PIC03_PATH, yhkp_pic03_path);
        saveEditor.commit();
    }

    public String getYhkpPic03Path() {
        return saveInfo.getString(YHKP_PIC03_PATH, "");
    }

    public void setYhkpPic04Path(String yhkp_pic04_path) {
        saveEditor.putString(YHKP_PIC04_PATH, yhkp_pic04_path);
        saveEditor.commit();
    }

    public String getYhkpPic04Path() {
        return saveInfo.getString(YHKP_PIC04_PATH, "");
    }

    public void setYhkpPic05Path(String yhkp_pic05_path) {
        saveEditor.putString(YHKP_PIC05_PATH, yhkp_pic05_path);
        saveEditor.commit();
    }

    public String getYhkpPic05Path() {
        return saveInfo.getString(YHKP_PIC05_PATH, "");
    }

    public void setYhkpPic06Path(String yhkp_pic06_path) {
        saveEditor.putString(YHKP_PIC06_PATH, yhkp_pic06_path);
        saveEditor.commit();
    }

    public String getYhkpPic06Path() {
        return saveInfo.getString(YHKP_PIC06_PATH, "");
    }

    public void setYhkpPic07Path(String yhkp_pic07_path) {
        saveEditor.putString(YHKP_PIC07_PATH, yhkp_pic07_path);
        saveEditor.commit();
    }

    public String getYhkpPic07Path() {
        return saveInfo.getString(YHKP_PIC07_PATH, "");
    }

    public void setYhkpPic08Path(String yhkp_pic08_path) {
        saveEditor.putString(YHKP_PIC08_PATH, yhkp_pic08_path);
        saveEditor.commit();
    }

    public String getYhkpPic08Path() {
        return saveInfo.getString(YHKP_PIC08_PATH, "");
    }

    /******************************
     * 隐患上传项路径 stop
     ******************************/

    /**
     * 是否读过某篇文章
     *
     * @param nid
     */
    public void putReadedNews(String nid) {
        // The article id itself is the key, with no prefix, so these entries share one namespace
        // with every fixed key in this file; the value 1 marks the article as read.
        saveEditor.putInt(nid, 1);
        saveEditor.commit();
    }

    /**
     * 是否读过nid的文章
     *
     * @param nid
     */
    public boolean getReadedNews(String nid) {
        // An id that was never stored reads as 0, so it counts as unread; only exactly 1 counts as
        // read.
        int readed = saveInfo.getInt(nid, 0);
        return readed == 1 ? true : false;
    }

    public void setSinaWeiBoUserName(String str) {
        saveEditor.putString(SINA_WEIBO_USERNAME, str);
        saveEditor.commit();
    }

    public String getSinaWeiboUsername() {
        return saveInfo.getString(SINA_WEIBO_USERNAME, "");
    }

    public void setPepleNum(String pepleNum) {
        saveEditor.putString(PEPLE_NUM, pepleNum);
        saveEditor.commit();
    }

    public String getPepleNum() {
        return saveInfo.getString(PEPLE_NUM, "");
    }

    public void setTextSize(String textSize) {
        saveEditor.putString(TEXT_SIZE, textSize);
        saveEditor.commit();
    }

    public String getTextSize() {
        return saveInfo.getString(TEXT_SIZE, "");
    }

    public void setLightMode(boolean isLight) {
        saveEditor.putBoolean(LIGHT_MODE, isLight);
        saveEditor.commit();
    }

    public boolean getLightMode() {
        return saveInfo.getBoolean(LIGHT_MODE, false);
    }

    public void setNopic_Mode(boolean noPic) {
        saveEditor.putBoolean(NOPIC_MODE, noPic);
        saveEditor.commit();
    }

    public boolean getNopic_Mode() {
        return saveInfo.getBoolean(NOPIC_MODE, false);
    }

    public void setQQWeiBoJson(String str) {
        saveEditor.putString(QQ_WEIBO_JSON, str);
        saveEditor.commit();
    }

    public String getQQWeiBoJson() {
        return saveInfo.getString(QQ_WEIBO_JSON, "");
    }

    public void setQQWeiBoName(String str) {
        saveEditor.putString(QQ_WEIBO_USERNAME, str);
        saveEditor.commit();
    }

    public String getQQWeiboUsername() {
        return saveInfo.getString(QQ_WEIBO_USERNAME, "");
    }

    public void setQiKanTextSizeMode(int mode) {
        saveEditor.putInt(QIKAN_TEXT_SIZE_MODEL, mode);
        saveEditor.commit();
    }

    public int getQikanTextSizeModel() {
        // Returns -1 when no mode was saved, so callers can tell "unset" from any stored mode.
        return saveInfo.getInt(QIKAN_TEXT_SIZE_MODEL, -1);
    }

    public void setQiKanScreenBrightness(int brightness) {
        saveEditor.putInt(QIKAN_SCREEN_BRIGHTNESS, brightness);
        saveEditor.commit();
    }

    public int getQiKanScreenBrightness() {
        return saveInfo.getInt(QIKAN_SCREEN_BRIGHTNESS, -1);
    }

    /**
     * 是否显示过紧急救助的提示
     *
     * @param str
     */
    public void setHelp1(String str) {
        saveEditor.putString(HELP1, str);
        saveEditor.commit();
    }

    public String getHelp1() {
        // The default is the string "false", not a boolean, so a fresh install reads as "hint not
        // yet shown".
        return saveInfo.getString(HELP1, "false");
    }

    public void setGuizhouCitySuc(boolean success) {
        saveEditor.putBoolean(GUIZHOU_CITYPICK, success);
        saveEditor.commit();
    }

    public boolean getGuizhouCitySuc() {
        return saveInfo.getBoolean(GUIZHOU_CITYPICK, false);
    }

    /**
     * 是否成功触发定位操作
     *
     * @param str
     */
    public void setCityChoice(String str) {
        saveEditor.putString(CITY_CHOICE, str);
        saveEditor.commit();
    }

    public String getCityChoice() {
        // Like getHelp1, this returns the text "false" until setCityChoice stores something.
        return saveInfo.getString(CITY_CHOICE, "false");
    }

    /**
     * 存取选择的城市
     *
     * @param str
     */
    public void setChoiceCity(String str) {
        saveEditor.putString(CHOICE_CITY, str);
        saveEditor.commit();
    }

    public String getChoiceCity() {
        return saveInfo.getString(CHOICE_CITY, "");
    }

    /**
     * 是否显示过隐患紧急救助的提示
     *
     * @param str
     */
    public void setYhkpHelp1(String str) {
        saveEditor.putString(YHKP_HELP1, str);
        saveEditor.commit();
    }

    public String getYhkpHelp1() {
        // Same rule as getHelp1: the string "false" until a value is stored.
        return saveInfo.getString(YHKP_HELP1, "false");
    }

    public void setSMSHlep(String str) {
        saveEditor.putString(SMS_HELP, str);
        saveEditor.commit();
    }

    public String getSMSHlep() {
        return saveInfo.getString(SMS_HELP, "");
    }

    public void setSMSHlepSTART(String str) {
        saveEditor.putString(SMS_HELP_START, str);
        saveEditor.commit();
    }

    public String getSMSHlepSTART() {
        // Defaults to "0" when never set, while the type getters below default to "1".
        return saveInfo.getString(SMS_HELP_START, "0");
    }

    public void setSMS_HELP_TYPE(String str) {
        saveEditor.putString(SMS_HELP_TYPE, str);
        saveEditor.commit();
    }

    public String getSMS_HELP_TYPE() {
        return saveInfo.getString(SMS_HELP_TYPE, "1");
    }

    public void setSMS_HELP_TRY_TYPE(String str) {
        saveEditor.putString(SMS_HELP_TRY_TYPE, str);
        saveEditor.commit();
    }

    public String getSMS_HELP_TRY_TYPE() {
        return saveInfo.getString(SMS_HELP_TRY_TYPE, "1");
    }

    public void setSMS_HELP_CONTENT_JJQK(String str) {
        saveEditor.putString(SMS_HELP_CONTENT_JJQK, str);
        saveEditor.commit();
    }

    public String getSMS_HELP_CONTENT_JJQK() {
        // Returns this built-in message only while the key is absent; once a value is stored, even
        // "", the stored value is returned instead.
        return saveInfo.getString(SMS_HELP_CONTENT_JJQK,
                "我遭遇紧急危险情况，现在不方便打电话，但我的手机可自动接听，尽快联系我或请代我寻求帮助。");
    }

    public void setSMS_HELP_CONTENT_ZYFZ(String str) {
        saveEditor.putString(SMS_HELP_CONTENT_ZYFZ, str);
        saveEditor.commit();
    }

    public String getSMS_HELP_CONTENT_ZYFZ() {
        // Same fallback rule as getSMS_HELP_CONTENT_JJQK, with its own built-in message.
        return saveInfo.getString(SMS_HELP_CONTENT_ZYFZ, "我正遭遇犯罪，现在不方便打电话，但我的手机可自动接听，尽快联系我或代我寻求帮助。");
    }

    public void setSMS_HELP_CONTENT_JBHSS(String str) {
        saveEditor.putString(SMS_HELP_CONTENT_JBHSS, str);
        saveEditor.commit();
    }

    public String getSMS_HELP_CONTENT_JBHSS() {
        // Same fallback rule again: a stored value, even an empty one, replaces the built-in text.
        return saveInfo.getString(SMS_HELP_CONTENT_JBHSS, "我现在遭遇急病（受伤），请立刻联系我，如联系不上我，请代我寻求帮助。");
    }

    public void setSMS_HELP_HELLO_PHONE(String str) {
        saveEditor.putString(SMS_HELP_HELLO_PHONE, str);
        saveEditor.commit();
    }

    public String getSMS_HELP_HELLO_PHONE() {
        return saveInfo.getString(SMS_HELP_HELLO_PHONE, "");
    }

    public void setSMS_HELP_LIST_SIZE(String str) {
        saveEditor.putString(SMS_HELP_LIST_SIZE, str);
        saveEditor.commit();
    }

    public String getSMS_HELP_LIST_SIZE() {
        return saveInfo.getString(SMS_HELP_LIST_SIZE, "");
    }

    public void setSMS_HELP_AUTO_CALL_PHONE(String str) {
        saveEditor.putString(SMS_HELP_AUTO_CALL_PHONE, str);
        saveEditor.commit();
    }

    public String getSMS_HELP_AUTO_CALL_PHONE() {
        return saveInfo.getString(SMS_HELP_AUTO_CALL_PHONE, "");
    }

    public void setType(String type) {
        saveEditor.putString(TYPE, type);
        saveEditor.commit();
    }

    public String getType() {
        return saveInfo.getString(TYPE, "");
    }

    /**
     * 设置用户id
     *
     * @param userId
     */
    public void setUserId(String userId) {
        saveEditor.putString(USERID, userId);
        // Storing "" or "-1" here makes getIsLogin report logged out, and moves every key built
        // from getUserId() (storage status, award, consume gold) to a different entry.
        saveEditor.commit();
    }

    /**
     * 获取用户id
     *
     * @return
     */
    public String getUserId() {
        return saveInfo.getString(USERID, "");
    }

    /**
     * 设置活动标识码
     */
    public void setPro_intent_ide(String pro_intent_ide) {
        saveEditor.putString(PRO_INTENT_IDE, pro_intent_ide);
        saveEditor.commit();
    }

    /**
     * 获取活动标识码
     *
     * @return
     */
    public String getPro_intent_ide() {
        return saveInfo.getString(PRO_INTENT_IDE, "");
    }

    /*----start 保存并取出注册后的手机，以便发送信息时的address----*/
    public void setRegisterPhone(String phoneId) {
        saveEditor.putString(REGISTER_PHONE, phoneId);
        saveEditor.commit();
    }

    public String getRegisterPhone() {
        return saveInfo.getString(REGISTER_PHONE, "");
    }

    public void setRegistPosition(String str) {
        saveEditor.putString(REGISTER_POSITION, str);
        saveEditor.commit();
    }

    public String getRegisterPosition() {
        return saveInfo.getString(REGISTER_POSITION, "");
    }

    public String getRegisterProvince() {
        return saveInfo.getString(REGISTER_PROVINCE, "");
    }

    public void setRegistProvince(String str) {
        saveEditor.putString(REGISTER_PROVINCE, str);
        saveEditor.commit();
    }

    /*----end 保存并取出注册后的手机，以便发送信息时的address----*/
    /**
     * 存取群组名称
     *
     * @param groupName
     */
    public void setGroupName(String groupName) {
        saveEditor.putString(GROUP_NAME, groupName);
        saveEditor.commit();
    }

    public String getGroupName() {
        return saveInfo.getString(GROUP_NAME, "");
    }

    /**
     * 存取群组id
     *
     * @param repairGroupId
     */
    public void setGroupId(int repairGroupId) {
        saveEditor.putInt(GROUP_ID, repairGroupId);
        saveEditor.commit();
    }

    public int getGroupId() {
        // Returns -1 when no group id has been saved.
        return saveInfo.getInt(GROUP_ID, -1);
    }

    public void setAttribution(String str) {
        saveEditor.putString(ATTRIBUTION, str);
        saveEditor.commit();
    }

    public String getAttribution() {
        return saveInfo.getString(ATTRIBUTION, "");
    }

    public void setRegisterIMEI(String str) {
        saveEditor.putString(REGISTER_IMEI, str);
        saveEditor.commit();
    }

    public String getRegisterIMEI() {
        return saveInfo.getString(REGISTER_IMEI, "");
    }

    public void setEndTime(Long endTime) {
        // endTime is unboxed here, so a null argument throws NullPointerException before anything
        // is stored.
        saveEditor.putLong(END_TIME, endTime);
        saveEditor.commit();
    }

    public long getEndTime() {
        // Returns 0 when no end time was saved.
        return saveInfo.getLong(END_TIME, 0);
    }

    public void setIdNum(String id) {
        saveEditor.putString(ID, id);
        saveEditor.commit();
    }

    public String getIdNum() {
        return saveInfo.getString(ID, "");
    }

    public void setNick(String nick) {
        saveEditor.putString(NICK, nick);
        saveEditor.commit();
    }

    public String getNick() {
        return saveInfo.getString(NICK, "");
    }

    public void setUserName(String username) {
        saveEditor.putString(USERNAME, username);
        saveEditor.commit();
    }

    public String getUserName() {
        return saveInfo.getString(USERNAME, "");
    }

    public void setMail(String mail) {
        saveEditor.putString(MAIL, mail);
        saveEditor.commit();
    }

    public String getMail() {
        return saveInfo.getString(MAIL, "");
    }

    public void setWork(String work) {
        saveEditor.putString(WORK, work);
        saveEditor.commit();
    }

    public String getWork() {
        return saveInfo.getString(WORK, "");
    }

    public void setYhkp_help_ONOFF(String yhkp_help_onoff) {
        saveEditor.putString(YHKP_HELP_ONOFF, yhkp_help_onoff);
        saveEditor.commit();
    }

    public String getYhkp_help_ONOFF() {
        return saveInfo.getString(YHKP_HELP_ONOFF, "");
    }

    public void setJob(String job) {
        saveEditor.putString(JOB, job);
        saveEditor.commit();
    }

    public String getJob() {
        return saveInfo.getString(JOB, "");
    }

    public void setEscape_Type(String escape_type) {
        saveEditor.putString(ESCAPE_TYPE, escape_type);
        saveEditor.commit();
    }

    public String getEscape_Type() {
        return saveInfo.getString(ESCAPE_TYPE, "");
    }

    public void setLianXiRen(String value) {
        // Uses a literal key instead of a constant, as several accessors below do; the setter and
        // getter must keep the same literal.
        saveEditor.putString("lianxiren", value);
        saveEditor.commit();
    }

    public String getLianXiRen() {
        return saveInfo.getString("lianxiren", "");
    }

    public void setDangerType(String value) {
        saveEditor.putString("dangertype", value);
        saveEditor.commit();
    }

    public String getDangerType() {
        return saveInfo.getString("dangertype", "");
    }

    public void setHelpCheck(boolean value) {
        saveEditor.putBoolean("helpcheck", value);
        saveEditor.commit();
    }

    public boolean getHelpCheck() {
        // Defaults to false when never set.
        return saveInfo.getBoolean("helpcheck", false);
    }

    /**
     * 存取用户选择的城市名称
     */
    public void setUsers_city_info(String value) {
        saveEditor.putString(USERS_CITY_INFO, value);
        saveEditor.commit();
    }

    /**
     * 取出用户选择的城市名称
     */
    public String getUsers_city_info() {
        return saveInfo.getString(USERS_CITY_INFO, "");
    }

    public void clearUserInfo() {
        // Removes only the id card, mail and job entries; nick, user name, work and the user id
        // stay, so getIsLogin still gives the same result.
        saveEditor.remove(ID);
        saveEditor.remove(MAIL);
        saveEditor.remove(JOB);
        saveEditor.commit();
    }

    public String getYhkpVideoTime() {
        return saveInfo.getString("yhkp_video_time", "");
    }

    public void setYhkpVideoTime(String time) {
        saveEditor.putString("yhkp_video_time", time);
        saveEditor.commit();
    }

    public int getYhkpAudioTime() {
        // An int defaulting to 0, while the video time next to it is kept as a String.
        return saveInfo.getInt("yhkp_audio_time", 0);
    }

    public void setYhkpAudioTime(int time) {
        saveEditor.putInt("yhkp_audio_time", time);
        saveEditor.commit();
    }

    public String getYhkpVideoThumbPath() {
        // The getter and setter share the literal "yhkp_video_thunmb_path"; changing one without
        // the other loses the saved path.
        return saveInfo.getString("yhkp_video_thunmb_path", "");
    }

    public void setYhkpVideoThumbPath(String path) {
        saveEditor.putString("yhkp_video_thunmb_path", path);
        saveEditor.commit();
    }

    public void setVideoDuration(String dir_path, String duration) {
        // The caller's path string is itself the key, so each video directory gets its own entry
        // in the shared file.
        saveEditor.putString(dir_path, duration);
        saveEditor.commit();
    }

    public String getVideoDuration(String dir_path) {
        // Returns "" for a path that was never stored.
        return saveInfo.getString(dir_path, "");
    }

    public void setDeviceToken(String str) {
        saveEditor.putString(DEVICE_TOKEN, str);
        saveEditor.commit();
    }

    public String getDeviceToken() {
        return saveInfo.getString(DEVICE_TOKEN, "");
    }

    public void setBaiduUserId(String str) {
        saveEditor.putString(BAIDUPUSH_USER_ID, str);
        saveEditor.commit();
    }

    public String getBaiduUserId() {
        return saveInfo.getString(BAIDUPUSH_USER_ID, "");
    }

    public void setIsUploadBaiduUserIdScuccess(boolean success) {
        saveEditor.putBoolean(IS_UPLOADBAIDUUSERID_SUCCESS, success);
        saveEditor.commit();
    }

    public boolean getIsUploadBaiduUserIdScuccess() {
        // Defaults to false, so the upload counts as not yet done until it is marked.
        return saveInfo.getBoolean(IS_UPLOADBAIDUUSERID_SUCCESS, false);
    }

    public void setIs_First_Enter_Fhjd(boolean isFirst) {
        saveEditor.putBoolean(IS_FIRST_ENTER_FHJD, isFirst);
        saveEditor.commit();
    }

    public boolean getIs_First_Enter_Fhjd() {
        return saveInfo.getBoolean(IS_FIRST_ENTER_FHJD, true);
    }

    public void setYZM(String str) {
        saveEditor.putString(YZM, str);
        saveEditor.commit();
    }

    public String getYZM() {
        return saveInfo.getString(YZM, "");
    }

    public void setDeptID(String phone, String deptID) {
        // The key is the phone followed by "deptId": phone "p1" gives "p1deptId", and a null phone
        // gives "nulldeptId" through string concatenation.
        saveEditor.putString(phone + "deptId", deptID);
        saveEditor.commit();
    }

    public String getDeptID(String phone) {
        return saveInfo.getString(phone + "deptId", "");
    }

    public void setDeptName(String deptName) {
        // Unlike the dept id, the dept name has one shared key and is not kept per phone.
        saveEditor.putString("deptName", deptName);
        saveEditor.commit();
    }

    public String getDeptName() {
        return saveInfo.getString("deptName", "");
    }

    public void setCompanyID(String phone, String companyID) {
        saveEditor.putString(phone + "companyId", companyID);
        saveEditor.commit();
    }

    public String getCompanyID(String phone) {
        return saveInfo.getString(phone + "companyId", "");
    }

    public void setIsSign(String phone, boolean isSign) {
        // The key is "is_sign" followed by the phone, e.g. "is_signp1"; getIsSign builds the same
        // string and returns false when it is absent.
        saveEditor.putBoolean(ISSIGN + phone, isSign);
        saveEditor.commit();
    }

    public boolean getIsSign(String phone) {
        return saveInfo.getBoolean(ISSIGN + phone, false);
    }

    public void setSingleLogin(String singleStr) {
        saveEditor.putString("singlelogin", singleStr);
        saveEditor.commit();
    }

    public String getSingleLogin() {
        return saveInfo.getString("singlelogin", "");
    }

    public void setCoinLog(String coinlog, String userId) {
        // A null or empty id falls back to "-1", the same guest bucket the other coin methods use;
        // user "42" writes to "coinlog42".
        if (TextUtils.isEmpty(userId))
            userId = "-1";
        saveEditor.putString("coinlog" + userId, coinlog);
        saveEditor.commit();
    }

    public String getCoinLog(String userId) {
        if (TextUtils.isEmpty(userId))
            userId = "-1";
        return saveInfo.getString("coinlog" + userId, "");
    }

    public void setEarnCoinNum(int earnCoinNum, String userId) {
        if (TextUtils.isEmpty(userId))
            userId = "-1";
        // One daily earn count per user, under "day_earncoin" plus the id.
        saveEditor.putInt("day_earncoin" + userId, earnCoinNum);
        saveEditor.commit();
    }

    public int getEarnCoinNum(String userId) {
        if (TextUtils.isEmpty(userId))
            userId = "-1";
        // Returns 0 when never set, but clearPerDayCoin resets the count to Constant.day_earncoin,
        // so a reset user and a never-set user read differently.
        return saveInfo.getInt("day_earncoin" + userId, 0);
    }

    public void setSpendCoinNum(int spendCoinNum, String userId) {
        if (TextUtils.isEmpty(userId))
            userId = "-1";
        saveEditor.putInt("day_spendcoin" + userId, spendCoinNum);
        saveEditor.commit();
    }

    public int getSpendCoinNum(String userId) {
        if (TextUtils.isEmpty(userId))
            userId = "-1";
        return saveInfo.getInt("day_spendcoin" + userId, 0);
    }

    public void setSNSNum(String userId, int snsNum) {
        if (TextUtils.isEmpty(userId))
            userId = "-1";
        // Daily SNS count per user; clearPerDayCoin sets it back to 0.
        saveEditor.putInt("day_sns" + userId, snsNum);
        saveEditor.commit();
    }

    public int getSNSNum(String userId) {
        if (TextUtils.isEmpty(userId))
            userId = "-1";
        return saveInfo.getInt("day_sns" + userId, 0);
    }

    /**
     * @param num    用户所有的爱心币
     * @param userId 用户id
     */
    public void setUserCoinNum(int num, String userId) {
        // Same bucket rule, written another way: null or "" goes to "usercoin-1", which is the key
        // getUserCoinNum reads after mapping an empty id to "-1".
        if (userId != null && !"".equals(userId)) {
            saveEditor.putInt("usercoin" + userId, num);
        } else {
            saveEditor.putInt("usercoin-1", num);
        }
        saveEditor.commit();
    }

    public int getUserCoinNum(String userId) {
        if (TextUtils.isEmpty(userId))
            userId = "-1";
        // Returns 0 for a user whose total was never stored.
        return saveInfo.getInt("usercoin" + userId, 0);
    }

    public void setCoinDate(String coinDate) {
        // One date shared by all users, unlike the per-user counters around it.
        saveEditor.putString("coindate", coinDate);
        saveEditor.commit();
    }

    public String getCoinDate() {
        return saveInfo.getString("coindate", "");
    }

    //判空
    public void clearPerDayCoin(String userId) {
        // Maps an empty id to "-1" so the reset hits the same keys the daily getters read.
        if (TextUtils.isEmpty(userId))
            userId = "-1";
        // The SNS count goes to 0 and the earn and spend counts go to the Constant values; all
        // three are written in a single commit.
        saveEditor.putInt("day_sns" + userId, 0);
        saveEditor.putInt("day_earncoin" + userId, Constant.day_earncoin);
        saveEditor.putInt("day_spendcoin" + userId, Constant.day_spendcoin);
        saveEditor.commit();
    }

    /**
     * 是否显示了达到等级的通知
     *
     * @param isFlg
     */
    public void setShowLevelTitleDialog(boolean isFlg) {
        saveEditor.putBoolean("leveltitledialog", isFlg);
        saveEditor.commit();
    }


    public boolean isShowLevelTitleDialog() {
        // Defaults to false when never set.
        return saveInfo.getBoolean("leveltitledialog", false);
    }

    /**
     * 微法庭答题数据缓存
     *
     * @param myanswerstate_json
     */
    public void setMyanswerStateJson(String phoneNum, String myanswerstate_json) {
        saveEditor.putString("myanswerstate_json" + phoneNum, myanswerstate_json);
        saveEditor.commit();
    }

    /**
     * 微法庭答题数据缓存
     *
     * @return
     */
    public String getMyanswerStateJson(String phoneNum) {
        // The key is "myanswerstate_json" followed by the phone. The fallback resource is read
        // through myContext, so when a guest has no saved progress, the last getInstance call must
        // have passed a non-null Context.
        String json = saveInfo.getString("myanswerstate_json" + phoneNum, "");
        // 游客（键""）没有进度时（首次安装，或注销的用户没有进度），以初始状态jd_test开始
        return json.length() == 0 && "".equals(phoneNum) ? myContext.getString(R.string.jd_test) : json;
    }

    /**
     * 是否第一次使用
     */
    public void setFirstUse() {
        // Only ever writes false, so once this is called, getFirstUse returns false; no method
        // here sets the flag back to true.
        saveEditor.putBoolean("firstuse", false);
        saveEditor.commit();
    }

    public boolean getFirstUse() {
        // Defaults to true until setFirstUse has been called.
        return saveInfo.getBoolean("firstuse", true);
    }

    /**
     * 是否已经登录
     *
     * @return
     */
    public boolean getIsLogin() {
        // True only when the stored user id is neither empty nor "-1"; getUserId() reads the file
        // on each of its two calls here.
        if (!TextUtils.isEmpty(getUserId()) && !"-1".equals(getUserId())) {
            return true;
        }
        return false;
    }

    /**
     * 客户端存储空间状态
     *
     * @param flag 0 为不足  1为充足
     */
    public void addUserStorageStatus(int flag) {
        // Keyed by the user id at the time of the call, so a status saved for one user is not seen
        // after the user changes; with an empty id the key is just "user_storage".
        saveEditor.putInt("user_storage" + getUserId(), flag);
        saveEditor.commit();
    }

    public boolean getUserStorageStatus() {
        int flag = saveInfo.getInt("user_storage" + getUserId(), 0);
        // Only 1 means enough space; an unset key reads as 0 and so as not enough.
        return flag == 1 ? true : false;
    }

    public void setExamTotalScore(String phone, String totalScore) {
        // The key is the phone followed by "totalScore"; phone "p1" gives "p1totalScore".
        saveEditor.putString(phone + "totalScore", totalScore);
        saveEditor.commit();
    }

    public String getExamTotalScore(String phone) {
        return saveInfo.getString(phone + "totalScore", "");
    }

    public void setExamLevel(String phone, String examLevel) {
        // The key is the phone followed by "level"; phone "p1" gives "p1level".
        saveEditor.putString(phone + "level", examLevel);
        saveEditor.commit();
    }

    public String getExamLevel(String phone) {
        return saveInfo.getString(phone + "level", "");
    }

    /**
     * 存储是否下载过题目
     *
     * @param flag
     */
    public void setDownloadQuestionFlag(Boolean flag) {
        // A null Boolean throws NullPointerException here when it is unboxed for putBoolean.
        saveEditor.putBoolean("downloadquestionflag", flag);
        saveEditor.commit();
    }

    public Boolean getDownloadQuestionFlag() {
        // Boxes a primitive read, so the result is never null and is false when unset.
        return saveInfo.getBoolean("downloadquestionflag", false);
    }


    /**
     * 客户端成绩名次
     *
     * @param count
     */
    public void addUserAward(int count) {
        // Keyed by the current user id, like addUserStorageStatus; with an empty id the key is
        // just "user_award".
        saveEditor.putInt("user_award" + getUserId(), count);
        saveEditor.commit();
    }

    public int getUserAward() {
        return saveInfo.getInt("user_award" + getUserId(), 0);
    }


    /**
     * 记录当前用户的登陆情况 0 标识游客 1标示登陆用户 默认为-1 如果该值为-1则说明有用户发生变更 此时应该重新拉去用户数据
     *
     * @catagory 问答相关
     */
    public void setLocalUserSchedule(int userId) {
        // Despite its name, the parameter is stored as the schedule flag itself.
        saveEditor.putInt("user_local_schedule", userId);
        saveEditor.commit();

    }

    public int getLocalUserSchedule() {
        // Returns -1 when the key is absent, the same value the note above treats as a user
        // change.
        return saveInfo.getInt("user_local_schedule", -1);

    }


    // 金币消耗  应用到通用扣币规则。
    public synchronized void setConsumeGold(int gold) {
        // Reads the current user's running total; with an empty user id the key is the guest key
        // "user_consume_gold".
        int mGold = saveInfo.getInt("user_consume_gold" + getUserId(), 0);
        // A gold of 0 resets the total instead of adding nothing: stored 5 plus gold 3 gives 8,
        // while gold 0 stores 0. A negative gold lowers the total.
        if (gold == 0)
            mGold = 0;
        saveEditor.putInt("user_consume_gold" + getUserId(), mGold + gold);
        saveEditor.commit();
    }

    public synchronized int getConsumeGold() {
        // Starts from the guest's key "user_consume_gold" (setConsumeGold's key with no user id), which
        // getConsumeGold2 and setConsumeGold2 also use. The per-user key replaces it only when getIsLogin() is true.
        int mGold = saveInfo.getInt("user_consume_gold", 0);
        if (getIsLogin())
            mGold = saveInfo.getInt("user_consume_gold" + getUserId(), 0);
        return mGold;
    }

    public synchronized String getConsumeGold2() {
        // Reads only the guest's "user_consume_gold" key, whoever is logged in.
        int mGold = saveInfo.getInt("user_consume_gold", 0);
        return String.valueOf(mGold);
    }

    public synchronized void setConsumeGold2() {
        // Zeroes only the guest's "user_consume_gold" key. Per-user consume totals are left as
        // they are.
        saveEditor.putInt("user_consume_gold", 0);
        saveEditor.commit();
    }

    public void setOpenDNPMS(String phone, boolean open) {
        // Per-phone switches: the key is the phone followed by a suffix such as "opendnpms", and
        // each switch getter returns false when unset.
        saveEditor.putBoolean(phone + "opendnpms", open);
        saveEditor.commit();
    }

    public boolean getOpenDNPMS(String phone) {
        return saveInfo.getBoolean(phone + "opendnpms", false);
    }

    public void setOpenGRB(String phone, boolean open) {
        saveEditor.putBoolean(phone + "opengrb", open);
        saveEditor.commit();
    }

    public boolean getOpenGRB(String phone) {
        return saveInfo.getBoolean(phone + "opengrb", false);
    }

    public void setOpenTTS(String phone, boolean open) {
        saveEditor.putBoolean(phone + "opentts", open);
        saveEditor.commit();
    }

    public boolean getOpenTTS(String phone) {
        return saveInfo.getBoolean(phone + "opentts", false);
    }

    public void setOpenTZHY(String phone, boolean open) {
        saveEditor.putBoolean(phone + "opentzhy", open);
        saveEditor.commit();
    }

    public boolean getOpenTZHY(String phone) {
        return saveInfo.getBoolean(phone + "opentzhy", false);
    }

    public void setDNPWDialog(String phone, boolean show) {
        saveEditor.putBoolean(phone + "showdnpw", show);
        saveEditor.commit();
    }

    public boolean getDNPWDialog(String phone) {
        // Defaults differ by flag: this one and the DNPW-first, TTS, TTS-first and guide flags
        // default to true, while the GRB and TZHY dialog flags default to false.
        return saveInfo.getBoolean(phone + "showdnpw", true);
    }

    public void setGRBDialog(String phone, boolean show) {
        saveEditor.putBoolean(phone + "showgrb", show);
        saveEditor.commit();
    }

    public boolean getGRBDialog(String phone) {
        return saveInfo.getBoolean(phone + "showgrb", false);
    }

    public void setDNPWDialogFirst(String phone, boolean show) {
        saveEditor.putBoolean(phone + "showdnpwfirst", show);
        saveEditor.commit();
    }

    public boolean getDNPWDialogFirst(String phone) {
        return saveInfo.getBoolean(phone + "showdnpwfirst", true);
    }

    public void setTTSDialog(String phone, boolean show) {
        saveEditor.putBoolean(phone + "showtts", show);
        saveEditor.commit();
    }

    public boolean getTTSDialog(String phone) {
        return saveInfo.getBoolean(phone + "showtts", true);
    }

    public void setTTSDialogFirst(String phone, boolean show) {
        saveEditor.putBoolean(phone + "showttsfirst", show);
        saveEditor.commit();
    }

    public boolean getTTSDialogFirst(String phone) {
        return saveInfo.getBoolean(phone + "showttsfirst", true);
    }

    public void setTZHYDialog(String phone, boolean show) {
        saveEditor.putBoolean(phone + "showtzhy", show);
        saveEditor.commit();
    }

    public boolean getTZHYDialog(String phone) {
        return saveInfo.getBoolean(phone + "showtzhy", false);
    }

    public void setShowGuide(String phone, boolean show) {
        saveEditor.putBoolean(phone + "showguide", show);
        saveEditor.commit();
    }

    public boolean getShowGuide(String phone) {
        return saveInfo.getBoolean(phone + "showguide", true);
    }

    /**
     * 是否重启动Activity
     *
     * @param isRestart
     */
    public void setRestartApp(boolean isRestart) {
        saveEditor.putBoolean("restart", isRestart);
        saveEditor.commit();
    }

    public boolean getRestartApp() {
        // Defaults to false, so no restart is reported until one is set.
        return saveInfo.getBoolean("restart", false);
    }

    /**
     * 是否显示过外观救助的提示
     */
    public void setWghHelp(boolean shown) {
        saveEditor.putBoolean(WGH_HELP, shown);
        saveEditor.commit();
    }

    public boolean getWghHelp() {
        // Defaults to false, so the hint counts as not yet shown until setWghHelp(true).
        return saveInfo.getBoolean(WGH_HELP, false);
    }

    public boolean getIsfirtEnterLaw() {
        // Reads the instance-field key "law_help"; the default of true reports a first entry until
        // setIsFirstEnterLaw(false) is stored.
        return saveInfo.getBoolean(LAW_HELP, true);
    }

    public void setIsFirstEnterLaw(boolean isfirst) {
        saveEditor.putBoolean(LAW_HELP, isfirst);
        saveEditor.commit();
    }

    public String getDbVersion() {
        // Returns "1.0" when no version was stored, so an install that never saved a version reads
        // as having that one.
        return saveInfo.getString(LAW_DB_VERSION, "1.0");
    }

    public void setDbVersion(String dbVersion) {
        saveEditor.putString(LAW_DB_VERSION, dbVersion);
        saveEditor.commit();
    }

    public void setUserJobId(String str) {
        saveEditor.putString(USER_JOB_ID, str);
        saveEditor.commit();
    }

    public String getUserJobId() {
        // Returns "" when no relation has been saved.
        return saveInfo.getString(USER_JOB_ID, "");
    }

    public void setUserWghId(String str) {
        saveEditor.putString(USER_WGH_ID, str);
        saveEditor.commit();
    }

    public String getUserWghId() {
        // The stored key text is "wgh_id"; returns "" when unset.
        return saveInfo.getString(USER_WGH_ID, "");
    }

    public void setUserArea(String str) {
        saveEditor.putString(USER_AREA, str);
        saveEditor.commit();
    }

    public String getUserArea() {
        // Returns "" when no area has been saved.
        return saveInfo.getString(USER_AREA, "");
    }

}
