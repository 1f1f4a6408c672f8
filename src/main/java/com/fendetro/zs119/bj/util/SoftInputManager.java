/*
 * Hides or shows the soft keyboard for an activity. Any exception is caught and printed, so the
 * caller never sees a failure.
 */
package com.fendetro.zs119.bj.util;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class SoftInputManager {
	/**
	 * 隐藏软键盘
	 * @param mContext
	 */
	public static void hideSoftInput(Activity mContext){
		try {
			InputMethodManager im = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			// With no focused view, getCurrentFocus gives null; the resulting exception is caught,
			// so the keyboard stays as it is.
			im.hideSoftInputFromWindow(mContext.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 显示软键盘
	 * @param mContext
	 */
	public static void showSoftInput(Activity mContext){
		try {
			InputMethodManager im = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			// toggleSoftInput flips the current state, so calling it while the keyboard is open
			// hides it.
			im.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
