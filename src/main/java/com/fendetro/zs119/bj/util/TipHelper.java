/*
 * Plays a vibration pattern on the system vibrator, either looping from index 0 or playing once
 * (repeat index -1).
 */
package com.fendetro.zs119.bj.util;

import android.content.Context;
import android.os.Vibrator;

public class TipHelper {

	/** 按节奏震动，isRepeat为true时从头重复 */
	public static void Vibrate(Context context, long[] pattern, boolean isRepeat) {
		Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		vib.vibrate(pattern, isRepeat ? 0 : -1);
	}
}
