/*
 * Holds app-wide values: folder paths built under one root on external storage, the keys for
 * request signing and question decryption, the daily coin limits, and a mutable static role for
 * fire supervision. Every path is a string or File computed once, when the class first loads, so
 * the storage root is read at that moment and not again.
 */
package com.fendetro.zs119.bj;

import android.os.Environment;

import java.io.File;

/**
 * 全局常量：本地存放目录、接口与题库密钥、每日金币额度、防火监督当前角色
 */
public class Constant {

	/** 应用在SD卡上的根目录 */
	public static final String LEGALD_AILY_SD = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fendetro";
	/**
	 * These are only path strings and nothing here creates the folders, so code that writes into
	 * them calls mkdirs first, as SelectPicActivity does.
	 */
	public static final String VIDEO_DIR = LEGALD_AILY_SD + "/video";
	public static final String QRCODE_DIR = LEGALD_AILY_SD + "/qrcode";
	public static final String CAMERA_DIR = LEGALD_AILY_SD + "/camera";
	public static final String imageDir = LEGALD_AILY_SD + "/image";
	/** 头像 */
	public static final File imagePath = new File(imageDir, "avatar.jpg");

	/** 网格化图片目录 */
	public static final String WGH_DIR = LEGALD_AILY_SD + "/wgh";
	public static final String WGH_YYZZ_DIR = WGH_DIR + "/yyzz";// 营业执照
	public static final String WGH_MMZP_DIR = WGH_DIR + "/mmzp";// 门面照片
	public static final String WGH_NBZP_DIR = WGH_DIR + "/nbzp";// 内部照片
	public static final String WGH_YD_DIR = WGH_DIR + "/yd";// 烟道照片
	public static final String WGH_SSJC_DIR = WGH_DIR + "/ssjc";// 消防设施
	public static final String WGH_PXYX_DIR = WGH_DIR + "/pxyx";// 培训证照
	/**
	 * Sits beside WGH_DIR, not inside it, so it is not one of the grid photo subfolders.
	 */
	public static final String WGH_UPLOAD_DIR = LEGALD_AILY_SD + "/wgh_upload";

	/** 接口参数加密的密钥：encry_time = md5(time + interface_KEY) */
	public static final String interface_KEY = "zs119bj#interface";
	/** 题库题目与选项的AES密钥（16字节） */
	public static final String question_KEY = "zs119bjQuestion!";

	/**
	 * 每天可获得与可消费的金币额度。奖励整笔入账（CoinUtil.earnCoin），最大一笔是“大法官”头衔2900，
	 * 一天里还可能有学府毕业（最多1000）和首次分享（500）；消费额度够一关10道题都用100金币的道具
	 */
	public static final int day_earncoin = 5000;
	public static final int day_spendcoin = 1000;

	/** 防火监督当前用户的角色 */
	public static UserType mUserType;
}
