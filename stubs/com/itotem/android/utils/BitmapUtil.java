// Stand-in for the iTotem library's BitmapUtil: decodes a drawable resource to a Bitmap.
package com.itotem.android.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {
	public static Bitmap picResId2Bitmap(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}
}
