/*
 * Keeps a per-user coin ledger in shared preferences. Each interaction is appended as a JSON log
 * entry, and balances and daily earn and spend allowances are adjusted locally. The log is posted
 * to the server, which replies with the day's allowances and share count. init must run first,
 * because every method reads the static spUtil it sets, and initDayMaxCoin resets per-day values
 * when the date changes.
 */
package com.fendetro.zs119.bj.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.itotem.android.utils.ToastAlone;
import com.fendetro.zs119.bj.FendetroApplication;
import com.fendetro.zs119.bj.bean.CoinBean;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 金币工具类，
 * 
 */
@SuppressLint("SimpleDateFormat")
public class CoinUtil {
	private static SharedPreferencesUtil spUtil;

	public static void init(Context mContext) {
		if (spUtil == null) {
			spUtil = SharedPreferencesUtil.getInstance(mContext);
		}
	}

	/**
	 * 保存每次交互行为的日志
	 * 
	 * @param event_id
	 *            事件标识
	 */
	public static void saveCoinLog(String event_id) {

		CoinBean bean = new CoinBean();
		bean.setEvent_id(event_id);
		bean.setUserid(spUtil.getUserId());
		bean.setCoin_time(new Date().getTime() / 1000 + "");
		bean.setAppid(FendetroApplication.mAppVersion);
		List<CoinBean> list = null;
		String coinLog = spUtil.getCoinLog(spUtil.getUserId());
		Gson gson = new Gson();
		try {
			// The stored log is a JSON array of CoinBean; a log that parses to null, such as an
			// empty string, is replaced by an empty list so the new entry starts a fresh array.
			list = gson.fromJson(coinLog, new TypeToken<List<CoinBean>>() {
			}.getType());
			if (list == null) {
				list = new ArrayList<>();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		list.add(bean);
		// The whole list is rewritten under the current user id on every call, so it grows until
		// an upload trims it.
		spUtil.setCoinLog(gson.toJson(list), spUtil.getUserId());
		
		// Entries saved without a user id stay local; with one, each save triggers an upload with
		// no callback.
		if(!TextUtils.isEmpty(spUtil.getUserId())){
			updateCoinLog(null);
		}
	}

	/**
	 * 获取金币日志
	 */
	public static List<CoinBean> getCoinLog(String userid) {
		List<CoinBean> list = null;
		Gson gson = new Gson();
		try {
			list = gson.fromJson(spUtil.getCoinLog(userid),
					new TypeToken<List<CoinBean>>() {
					}.getType());
			if (list == null) {
				list = new ArrayList<CoinBean>();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 清空本地金币日志
	 * 
	 */
	public static void cleanCoinLog() {
		spUtil.setCoinLog("", spUtil.getUserId());
	}

	public interface CoinCallBack {
		void onSuccess();

		void onFail();
	}

	/**
	 * 上传本地金币日志到服务器（本地日志为空时只获取金币信息），
	 * 成功后保存每日获得金币数量、消耗金币数量，并清除已上传的本地金币日志
	 */
	public static void updateCoinLog(final CoinCallBack callback) {
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams strParams = new RequestParams();
		// Counted before the request so the success handler knows how many leading entries went
		// out, even if saveCoinLog appends more while the request is in flight.
		final int sent = getCoinLog(spUtil.getUserId()).size();
		// With no stored log the request only asks for the user's coin info; otherwise the raw
		// JSON log is sent as coin_log.
		if (TextUtils.isEmpty(spUtil.getCoinLog(spUtil.getUserId()))) {
			strParams.put("userId", spUtil.getUserId());
			strParams.put("get_coin_info", "1");
		} else {
			strParams.put("coin_log", spUtil.getCoinLog(spUtil.getUserId()));
		}

		asyncHttpClient.post(UrlUtil.getUploadCoinLog(), strParams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String content) {
						try {
							JSONObject obj = new JSONObject(content);
							String result = obj.getString("result");
							if ("1".equals(result)) {
								JSONObject dataobj = obj.getJSONObject("data");
								spUtil.setEarnCoinNum(
										dataobj.getInt("today_getcoin"),
										spUtil.getUserId());
								spUtil.setSpendCoinNum(
										dataobj.getInt("today_xhcoin"),
										spUtil.getUserId());
								spUtil.setSNSNum(spUtil.getUserId(),
										dataobj.getInt("sns"));
								// The entries sent are removed only after the server accepts them, so
								// entries from failed uploads, and those saved meanwhile, are sent
								// next time.
								List<CoinBean> rest = getCoinLog(spUtil.getUserId());
								// For example, with 3 entries sent and 5 stored now, the first 3
								// are removed and the 2 newer ones kept; min guards against a log
								// that shrank meanwhile, such as after cleanCoinLog.
								rest.subList(0, Math.min(sent, rest.size())).clear();
								// An emptied log is stored as an empty string so the next call
								// takes the info-only branch.
								spUtil.setCoinLog(rest.isEmpty() ? "" : new Gson().toJson(rest), spUtil.getUserId());
								if (callback != null) {
									callback.onSuccess();
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
							if (callback != null) {
								callback.onFail();
							}
						}
					}
					
					

					@Override
					public void onFailure(Throwable error, String content) {
						if (callback != null) {
							callback.onFail();
						}
					}

				});

	}

	/**
	 * 消耗金币， 检测当前是否还能继续消费， 如果能，修改金币的值
	 */
	public static int spendCoin(int coinNum) {
		// Returns 1 when the balance is too small and 2 when the stored remaining daily spend
		// allowance is, e.g. balance 300, spend 500; either way nothing changes. Otherwise 0.
		int oldNum = spUtil.getSpendCoinNum(spUtil.getUserId());
		int curNum = oldNum - coinNum;
		int userNum = spUtil.getUserCoinNum(spUtil.getUserId());
		if (coinNum > userNum) {
			return 1;
		} else if (curNum < 0) {
			return 2;
		} else {
			spUtil.setUserCoinNum(userNum - coinNum, spUtil.getUserId());
			spUtil.setSpendCoinNum(curNum, spUtil.getUserId());
			return 0;
		}
	}

	/**
	 * 添加金币， 检测当前是否还能继续获取， 如果能，修改金币的值
	 */
	public static int earnCoin(int coinNum) {
		// Unlike spendCoin there is no balance check. It returns 2 when the remaining daily earn
		// allowance is below coinNum (allowance 300, earn 500 gives -200). Otherwise it raises the
		// balance, lowers the allowance and returns 0.
		int oldNum = spUtil.getEarnCoinNum(spUtil.getUserId());
		int curNum = oldNum - coinNum;
		int userNum = spUtil.getUserCoinNum(spUtil.getUserId());
		if (curNum < 0) {
			return 2;
		} else {
			spUtil.setUserCoinNum(userNum + coinNum, spUtil.getUserId());
			spUtil.setEarnCoinNum(curNum, spUtil.getUserId());
			return 0;
		}
	}

	/**
	 * 启动时，检测当前日期和保存的日期，如果不同，清零一些数据
	 */
	public static void initDayMaxCoin() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String dateStr = sdf.format(new Date());
		// Calls clearPerDayCoin for the current user only when the stored day differs from today's
		// yyyy-MM-dd, then stores today so later calls the same day do nothing.
		if (!dateStr.equals(spUtil.getCoinDate())) {
			spUtil.clearPerDayCoin(spUtil.getUserId());
			spUtil.setCoinDate(dateStr);
		}
	}

	public static void checkSNSCoin(Context mContext) {
		switch (spUtil.getSNSNum(spUtil.getUserId())) {
		case 0:
			// The share count is set to 1 before coins are granted, so later shares that day reach
			// the default branch even when earnCoin refused the reward.
			spUtil.setSNSNum(spUtil.getUserId(), 1);
			// earnCoin returns only 0 or 2, and only on 0 is the award logged as sns_1.
			switch (CoinUtil.earnCoin(500)) {
			case 0:
				CoinUtil.saveCoinLog("sns_1");
				ToastAlone.show(mContext, "分享成功！这是您今日第一次分享，获得"+500+"枚金币奖励！");
				break;
			case 2:
				ToastAlone.show(mContext, "您已经达到今日金币获取上限！明天再试吧！");
				break;
			}
			break;
		default:
			ToastAlone.show(mContext, "分享成功！每天只有第一次分享才有金币获得哦！");
			break;
		}
	}

}
