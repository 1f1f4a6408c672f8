// Stand-in for the Sina Weibo SDK's Log: writes through android.util.Log.
package com.sina.weibo.sdk.log;

public class Log {
	public static void i(String tag, String msg) {
		android.util.Log.i(tag, msg);
	}
}
