// Stand-in for the iTotem library's ToastAlone: one Toast, reused for every message.
package com.itotem.android.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastAlone {
	private static Toast toast;
	private static Context app;

	public static void show(Context context, String text) {
		Context c = context.getApplicationContext();
		if (toast == null || app != c) {
			app = c;
			toast = Toast.makeText(c, text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}
		toast.show();
	}

	public static void show(Context context, int resId) {
		show(context, context.getString(resId));
	}
}
