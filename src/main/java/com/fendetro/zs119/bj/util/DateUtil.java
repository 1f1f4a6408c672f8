/*
 * Formats second counts and millisecond timestamps into Chinese countdown, relative-age and date
 * strings.
 */
package com.fendetro.zs119.bj.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {
	/**
	 * Splits left_time seconds into days, hours, minutes and seconds; for example 90061 gives
	 * 1天1时1分1秒. Any value under one hour yields the ended message, even if minutes remain.
	 */
	public static String getLeftTime(long left_time, boolean isDetail) {
		String result_time = "";
		long day_m = 24 * 60 * 60;
		long hour_m = 60 * 60;
		long min_m = 60;
		long day = left_time / day_m;
		long hour = (left_time % day_m) / hour_m;
		long min = (left_time % day_m % hour_m) / min_m;
		long sec = left_time % day_m % hour_m % min_m;

		if (isDetail) {
			result_time = day + "天" + hour + "时" + min + "分" + sec + "秒";
		} else {
			result_time = day + "天" + hour + "小时";
		}

		if (day == 0 && hour == 0) {
			result_time = "本周活动已结束";
		}
		return result_time;
	}

	/**
	 * time is in milliseconds; an invalid pattern or a null time is caught and yields an empty
	 * string.
	 */
	public static String TimeStamp2Date(Long time, String formats) {
		String date = "";
		try {
			SimpleDateFormat format = new SimpleDateFormat(formats,
					Locale.getDefault());
			date = format.format(new Date(time));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * Buckets elapsed seconds with integer division, months counted as 30 days; for example 20
	 * days (1728000 seconds) gives 2周前.
	 */
	public static String getLeaveTime(int seconds) {
		if (seconds < 60) {
			return "刚刚";
		} else if (seconds < 60 * 60) {
			return seconds / 60 + "分钟前";
		} else if (seconds < 60 * 60 * 24) {
			return seconds / 60 / 60 + "小时前";
		} else if (seconds < 60 * 60 * 24 * 7) {
			return seconds / 60 / 60 / 24 + "天前";
		} else if (seconds < 60 * 60 * 24 * 30) {
			return seconds / 60 / 60 / 24 / 7 + "周前";
		} else {
			return seconds / 60 / 60 / 24 / 30 + "月前";
		}
	}

	/**
	 * Truncates milliseconds to whole seconds.
	 */
	public static int msTos(long time) {
		return (int) (time / 1000);
	}
	
	/**
	 * 获取今天日期
	 * 
	 * @return
	 */
	public static String getTodayData() {
		String mYear;
		String mMonth;
		String mDay;
		String mWay;
		final Calendar c = Calendar.getInstance();
		// Fields are read in GMT+8 regardless of the device zone.
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		mYear = String.valueOf(c.get(Calendar.YEAR));
		mMonth = String.valueOf(c.get(Calendar.MONTH) + 1);// 获取当前月份
		mDay = String.valueOf(c.get(Calendar.DAY_OF_MONTH));// 获取当前月份的日期号码
		mWay = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
		// Calendar numbers Sunday as 1, so 1 maps to 天 to form 星期天.
		if ("1".equals(mWay)) {
			mWay = "天";
		} else if ("2".equals(mWay)) {
			mWay = "一";
		} else if ("3".equals(mWay)) {
			mWay = "二";
		} else if ("4".equals(mWay)) {
			mWay = "三";
		} else if ("5".equals(mWay)) {
			mWay = "四";
		} else if ("6".equals(mWay)) {
			mWay = "五";
		} else if ("7".equals(mWay)) {
			mWay = "六";
		}
		return new StringBuilder().append(mYear).append("年").append(mMonth)
				.append("月").append(mDay).append("日").append("  " + "星期")
				.append(mWay).toString();
	}
}
