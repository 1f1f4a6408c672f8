// Stand-in for the iTotem library's PublicUtil: manifest meta-data, network state, keyboard, phone numbers, dates.
package com.itotem.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PublicUtil {
	/** The application's manifest <meta-data> value as a String, or null. */
	public static String getMetaData(Context context, String key) {
		try {
			Bundle md = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			Object v = md == null ? null : md.get(key);
			return v == null ? null : v.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void hideSoftMethod(Activity activity) {
		View v = activity.getCurrentFocus();
		if (v == null) v = activity.getWindow().getDecorView();
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/** A mainland mobile number: 11 digits starting 13-19. */
	public static boolean isCellphone(String phone) {
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}

	/** Milliseconds formatted with the pattern. */
	public static String timeStamp2DateFormatString(long millis, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}

	/** A timestamp in seconds (as the server sends it) formatted with the pattern; "" when it is no number. */
	public static String TimeStamp2Date(String seconds, String pattern) {
		try {
			return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(seconds.trim()) * 1000));
		} catch (NumberFormatException e) {
			return "";
		}
	}
}
