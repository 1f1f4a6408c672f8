/*
 * Static helpers for titles, levels and stage stars, plus a server sync. Titles and levels are
 * numbered 1 to 9: names come from the string resources title_<n> and level_<n>, and coin rewards
 * and requirements come from fixed tables. A title's star target is its coin value divided by 20.
 * The levelIsOpen checks walk StarInfoBean's checkpoint list, where the first level must total 9
 * and each later level 18. RequestMyanswerState chains two POSTs, user info then star info,
 * storing gold and progress in SharedPreferencesUtil and signalling a Handler with message 10000
 * once progress is saved.
 */
package com.fendetro.zs119.bj.util;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendetro.zs119.bj.bean.CheckPointBean;
import com.fendetro.zs119.bj.bean.CoinBean;
import com.fendetro.zs119.bj.bean.GameUserBean;
import com.fendetro.zs119.bj.bean.StarInfoBean;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏事件 紧急职令 工具类
 * 
 */
public class JJZLUtil {

	/**
	 * 获取头衔数字
	 * @param curTitleStr
	 * @return
	 */
	public static int getTitleNum(String curTitleStr) {
		// Any string other than the nine known names, null included, gives 0, which the coin and
		// star tables map to 0.
		int titleNum = 0;
		try {
			if ("积极分子".equals(curTitleStr)) {
				titleNum = 1;
			}else if ("学法能人".equals(curTitleStr)) {
				titleNum = 2;
			}else if ("学法达人".equals(curTitleStr)) {
				titleNum = 3;
			}else if ("学法牛人".equals(curTitleStr)) {
				titleNum = 4;
			}else if ("法界高人".equals(curTitleStr)) {
				titleNum = 5;
			}else if ("法界神人".equals(curTitleStr)) {
				titleNum = 6;
			}else if ("法界超人".equals(curTitleStr)) {
				titleNum = 7;
			}else if ("学官".equals(curTitleStr)) {
				titleNum = 8;
			}else if ("大法官".equals(curTitleStr)) {
				titleNum = 9;
			}
		} catch (Exception e) {
		}
		return titleNum;
	}
	/**
	 * 获取头衔
	 * @param curTitleNum
	 * @param mContext
	 * @return
	 */
	public static String getTitleName(int curTitleNum,Context mContext) {
		String showStr = null;
		try {
			// getIdentifier returns 0 for a missing resource and getString(0) throws, so a number
			// with no title_<n> string yields null here.
			showStr = mContext.getString(mContext.getResources().getIdentifier("title_"+curTitleNum, "string", mContext.getPackageName()));
		} catch (Exception e) {
		}
		return showStr;
	}
	
	/**
	 * 获取头衔所需星星数（金币数除以20）
	 * @param curTitleNum
	 * @return
	 */
	public static int getTitleStar(int curTitleNum) {
		// Integer division: title 1 needs 60/20 = 3 stars and title 9 needs 2900/20 = 145.
		return getTitleCoin(curTitleNum)/20;
	}
	
	/**
	 * 获取头衔金币数
	 * @param curTitleNum
	 * @return
	 */
	public static int getTitleCoin(int curTitleNum) {
		// Numbers outside 1 to 9, including the 0 returned for unknown titles, give 0 coins.
		int coinNum = 0;
		switch (curTitleNum) {
		case 1:
			coinNum = 60;
			break;
		case 2:
			coinNum = 200;
			break;
		case 3:
			coinNum = 400;
			break;
		case 4:
			coinNum = 600;
			break;
		case 5:
			coinNum = 800;
			break;
		case 6:
			coinNum = 1200;
			break;
		case 7:
			coinNum = 1800;
			break;
		case 8:
			coinNum = 2400;
			break;
		case 9:
			coinNum = 2900;
			break;
		default:
			break;
		}
		
		return coinNum;
	}
	/**
	 * 获取职级
	 * @param curLevelNum
	 * @param mContext
	 * @return
	 */
	public static String getLevelName(int curLevelNum,Context mContext) {
		String showStr = null;
		try {
			// Same lookup as getTitleName with the level_ prefix; it returns null when the
			// resource is missing.
			showStr = mContext.getString(mContext.getResources().getIdentifier("level_"+curLevelNum, "string", mContext.getPackageName()));
		} catch (Exception e) {
		}
		return showStr;
	}
	
	/**
	 * 获取职级金币数
	 * @param curLevelNum
	 * @return
	 */
	public static int getLevelCoin(int curLevelNum) {
		int coinNum = 0;
		 switch (curLevelNum) {
         case 1:
                 coinNum = 100;
                 break;
         case 2:
                 coinNum = 200;
                 break;
         case 3:
                 coinNum = 300;
                 break;
         case 4:
                 coinNum = 400;
                 break;
         case 5:
                 coinNum = 500;
                 break;
         case 6:
                 coinNum = 600;
                 break;
         case 7:
                 coinNum = 700;
                 break;
         case 8:
                 coinNum = 800;
                 break;
         case 9:
                 coinNum = 1000;
                 break;
         default:
                 break;
		 }
		return coinNum;

	}
	
	/**
	 * 获取职级升级条件金币数
	 * @param curLevelNum
	 * @return
	 */
	public static int getLevelTotalCoin(int curLevelNum) {
		// A table separate from getLevelCoin; it matches the title coins except levels 6 and 7,
		// which have 1000 and 1200 instead of 1200 and 1800. Numbers outside 1 to 9 give 0.
		int coinNum = 0;
		 switch (curLevelNum) {
		case 1:
			coinNum = 60;
			break;
		case 2:
			coinNum = 200;
			break;
		case 3:
			coinNum = 400;
			break;
		case 4:
			coinNum = 600;
			break;
		case 5:
			coinNum = 800;
			break;
		case 6:
			coinNum = 1000;
			break;
		case 7:
			coinNum = 1200;
			break;
		case 8:
			coinNum = 2400;
			break;
		case 9:
			coinNum = 2900;
			break;
		default:
			break;
		}
		return coinNum;
	}
	
	/**
	 * 累计当前职级各关卡得分（第1级只计前三关）
	 * @param curLeve
	 * @param checkPointBean
	 * @return
	 */
	public static int getLevelLastCoin(int curLeve, CheckPointBean checkPointBean) {
		String checkpoint1 = checkPointBean.getCheckpoint1();
		String checkpoint2 = checkPointBean.getCheckpoint2();
		String checkpoint3 = checkPointBean.getCheckpoint3();
		int point1 = JJZLUtil.strToInt(checkpoint1);
		int point2 = JJZLUtil.strToInt(checkpoint2);
		int point3 = JJZLUtil.strToInt(checkpoint3);
		int sumPoint = point1 + point2 + point3;
		// Level 1 sums three checkpoints and every other level six, e.g. values 3, 3 and 2 at
		// level 1 give 8 and checkpoints 4 to 6 are ignored.
		if (curLeve != 1) {
			String checkpoint4 = checkPointBean.getCheckpoint4();
			String checkpoint5 = checkPointBean.getCheckpoint5();
			String checkpoint6 = checkPointBean.getCheckpoint6();
			int point4 = JJZLUtil.strToInt(checkpoint4);
			int point5 = JJZLUtil.strToInt(checkpoint5);
			int point6 = JJZLUtil.strToInt(checkpoint6);
			sumPoint += point4 + point5 + point6;
		}
		return sumPoint;
	}
	
	/**
	 * 字符串转整形   添加空值处理 避免出现空串
	 * @param str
	 * @return
	 */
	public static int strToInt(String str) {
		int strInt = 0;
		// Null or blank gives 0; otherwise the untrimmed string goes to parseInt, which throws
		// NumberFormatException on anything that is not a plain integer.
		if (str == null || "".equals(str.trim())) {
			strInt = 0;
		}else {
			strInt = Integer.parseInt(str);
		}
		return strInt;
	}
	
	/**
	 * 判断从第一关到当前关卡是否已经是全部三星通过（判断游戏是否开启）
	 * @param starInfoBean
	 * @return
	 */
	public static boolean levelIsOpen(int lockedNum,StarInfoBean starInfoBean){
		// The last lockedNum entries are skipped: with 9 entries and lockedNum 3, indices 0 to 5
		// are checked.
		int levelSize = starInfoBean.getCheckpoint_str().size();
		boolean result = true;
		// The loop stops at the first level short of its full total; when no index is checked, the
		// result stays true.
		for (int i = 0; i < levelSize-lockedNum; i++) {
			CheckPointBean checkPointBean = starInfoBean.getCheckpoint_str().get(i);
			int sumPoint = checkPointBean.getSumPoint();
			if (i == 0) {
				if (sumPoint != 9) {
					result = false;
					break;
				}
			}else {
				if (sumPoint != 18) {
					result = false;
					break;
				}
			}
		}
		return result;
	}	
	/**
	 * 判断从第一关到当前关卡是否已经是全部三星通过（判断游戏是否开启）
	 * @param starInfoBean
	 * @return
	 */
	public static boolean levelIsOpen(int lockedNum,StarInfoBean starInfoBean,int levelNum){
		int levelSize = starInfoBean.getCheckpoint_str().size();
		boolean result = true;
		for (int i = 0; i < levelSize-lockedNum; i++) {
			CheckPointBean checkPointBean = starInfoBean.getCheckpoint_str().get(i);
			// The last checked entry is judged by getTop5SumPoint plus the levelNum argument, e.g.
			// 15 plus 3 reaches 18; it needs no break because it is the final index.
			if (i == levelSize-lockedNum-1) {
				int sumPoint = checkPointBean.getTop5SumPoint() + levelNum;
				if (sumPoint == 18) {
					result = true;
				}else {
					result = false;
				}
			}else {
				int sumPoint = checkPointBean.getSumPoint();
				if (i == 0) {
					if (sumPoint != 9) {
						result = false;
						break;
					}
				}else {
					if (sumPoint != 18) {
						result = false;
						break;
					}
				}
			}
			
		}
		return result;
	}
	/**
	 * 判断从第一关到当前关卡是否已经是全部三星通过（判断游戏是否开启）
	 * @param starInfoBean
	 * @return
	 */
	public static boolean levelIsOpen2(StarInfoBean starInfoBean,int starNum,int levelNum){
		// Exactly six entries are always checked, so the list needs at least six or get throws
		// IndexOutOfBoundsException.
		int levelSize = 6;
		boolean result = true;
		for (int i = 0; i < levelSize; i++) {
			CheckPointBean checkPointBean = starInfoBean.getCheckpoint_str().get(i);
			// The entry at levelNum - 1 adds the pending starNum: for index 0, getTop2SumPoint
			// plus starNum must equal 9, otherwise getTop5SumPoint plus starNum must equal 18.
			if (i == levelNum-1) {
				if (i==0) {
					int sumPoint = checkPointBean.getTop2SumPoint() + starNum;
					if (sumPoint != 9) {
						result = false;
						break;
					}
				}else{
					int sumPoint = checkPointBean.getTop5SumPoint() + starNum;
					if(sumPoint != 18){
						result = false;
						break;
					}
				}
			}else {
				int sumPoint = checkPointBean.getSumPoint();
				if (i == 0) {
					if (sumPoint != 9) {
						result = false;
						break;
					}
				}else {
					if (sumPoint != 18) {
						result = false;
						break;
					}
				}
			}
			
		}
		return result;
	}
	/**
	 * 获取开启当前关卡需要的星星数提示
	 * @param levelNum
	 * @return
	 */
	public static String getLevelTitieHint(int levelNum){
		String title = "所有关卡达到满星,开启博士研究生院关卡";
		// Levels 7 and 8 have their own hint; every other number gets the default text.
		if (levelNum == 7) {
			title = "所有关卡达到满星,开启博士后工作站关卡";
		}else if (levelNum == 8) {
			title = "所有关卡达到满星,开启院长工作站关卡";
		}
		return title;
	}
	
	
	
	/**
	 * 请求最新答题信息（金币与关卡进度）
	 * @param spUtil
	 */
	public static void RequestMyanswerState(final SharedPreferencesUtil spUtil) {
		// Same sync with no Handler, so nothing is signalled when it finishes.
		RequestMyanswerState(spUtil,null);
	}
	/**
	 * 请求最新答题信息（金币与关卡进度）
	 * @param spUtil
	 */
	public static void RequestMyanswerState(final SharedPreferencesUtil spUtil,final Handler handler) {
		// Nothing is requested when the user is not logged in.
		if (spUtil.getIsLogin()) {
			final AsyncHttpClient asyncHttpClient = new AsyncHttpClient(); 
			RequestParams mParams = new RequestParams();
			mParams.add("userId", spUtil.getUserId());
			// The star request is nested in this success callback, so progress is fetched only
			// after user info returns result 1; both calls reuse this client.
			asyncHttpClient.post(UrlUtil.getGameUserInfo(), mParams, new AsyncHttpResponseHandler(){
				private GameUserBean gameUserBean;
				@Override
				public void onSuccess(String content) {
					try {
						Log.e("qzdLog", "获取最新关卡进度 getGameUserInfo = "+content);
						JSONObject jsonObject = new JSONObject(content);
						// result is read as an int and then turned into a string, so a non-numeric
						// result throws JSONException, which is caught below.
						String result = jsonObject.getInt("result")+"";
						if("1".equals(result)){
							String jsonData = jsonObject.getString("data");
							Gson gson = new Gson();
							gameUserBean = gson.fromJson(jsonData, GameUserBean.class);
							// A gold that is no whole number (null, empty, decimal) keeps the stored
							// coins; the progress below is fetched all the same.
							if (gameUserBean != null && String.valueOf(gameUserBean.getGold()).matches("\\d+")) {
								int gold = Integer.parseInt(gameUserBean.getGold());
								Log.e("qzdLog", "获取服务器金币: "+gold);
								// 游戏获取金币流程
								spUtil.setUserCoinNum(gold, spUtil.getUserId());
							}
							/** 获取最新关卡进度与金币数 */
							RequestParams strParams = new RequestParams();
							strParams.put("userId", spUtil.getUserId());
							asyncHttpClient.post(UrlUtil.getStarInfo(), strParams, new AsyncHttpResponseHandler() {
								@Override
								public void onSuccess(String json) {
									Log.e("qzdLog", "获取最新关卡进度 getStarInfo = " + json);
									try {
										if (!TextUtils.isEmpty(json) && !"null".equals(json)) {
											JSONObject obj = new JSONObject(json);
											String result = obj.getString("result");
											if ("1".equals(result)) {
												String mystate = obj.getString("data");
												JSONObject datas = new JSONObject(mystate);
												String checkpointStr = datas.getString("checkpoint_str");
												// 空数据，用原始数据顶替,避免为空时报异常
												if (TextUtils.isEmpty(checkpointStr) || "null".equals(checkpointStr)) {
													Gson gson = new Gson();
													StarInfoBean starInfoBean = gson.fromJson(spUtil.getMyanswerStateJson(""), new TypeToken<StarInfoBean>(){}.getType());
													starInfoBean.setPhone(spUtil.getRegisterPhone());
													spUtil.setMyanswerStateJson(spUtil.getRegisterPhone(),gson.toJson(starInfoBean));
													// 游戏获取金币流程
													List<CoinBean> beans = CoinUtil.getCoinLog("");
													for (CoinBean coinBean : beans) {
														coinBean.setUserid(spUtil.getUserId());
													}
													spUtil.setCoinLog(new Gson().toJson(beans),spUtil.getUserId());
												} else {
													spUtil.setMyanswerStateJson(spUtil.getRegisterPhone(),mystate);
												}
												// Message 10000 is sent only after progress has been
												// stored, on either branch.
												if (handler != null) {
													handler.sendEmptyMessage(10000);
												}
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
								
								@Override
								public void onFailure(Throwable error, String content) {
									error.printStackTrace();
									// A failed star request records storage status 1 in the
									// preferences.
									spUtil.addUserStorageStatus(1);
								}
							});
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
				
			});
		}
	}
	
	
}
