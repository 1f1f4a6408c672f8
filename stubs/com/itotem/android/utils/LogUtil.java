// Stand-in for the iTotem library's LogUtil: writes through android.util.Log when the configuration shows logs.
package com.itotem.android.utils;

import android.util.Log;

import com.itotem.android.ItotemLogConfiguration;

public class LogUtil {
	private static ItotemLogConfiguration cfg;

	public static void init(ItotemLogConfiguration configuration) {
		cfg = configuration;
	}

	private static boolean on() {
		return cfg != null && cfg.showLog;
	}

	private static String tag() {
		return cfg.logTag;
	}

	public static void v(String msg) { if (on()) Log.v(tag(), msg); }
	public static void v(String tag, String msg) { if (on()) Log.v(tag, msg); }
	public static void d(String msg) { if (on()) Log.d(tag(), msg); }
	public static void i(String msg) { if (on()) Log.i(tag(), msg); }
	public static void i(String tag, String msg) { if (on()) Log.i(tag, msg); }
	public static void w(String tag, String msg) { if (on()) Log.w(tag, msg); }
	public static void e(String msg) { if (on()) Log.e(tag(), msg); }
	public static void e(String tag, String msg) { if (on()) Log.e(tag, msg); }
}
