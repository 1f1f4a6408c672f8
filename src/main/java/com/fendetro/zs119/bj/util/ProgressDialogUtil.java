/*
 * Wraps one LoadindDialog created for a given activity and shows, hides or relabels it. Each of
 * the three display methods does nothing once the activity is finishing, so the dialog is not
 * touched after the activity starts to close.
 */
package com.fendetro.zs119.bj.util;

import android.app.Activity;
import android.content.DialogInterface;

import com.fendetro.zs119.bj.view.LoadindDialog;

public class ProgressDialogUtil {
	
	private Activity activity;
	public LoadindDialog loadingDialog;
	
	public ProgressDialogUtil(Activity context){
		this.activity = context;
		loadingDialog = new LoadindDialog(context);
	};
	
	/**
	 * 显示加载框
	 */
	public void showProgressDialog() {
		if(activity.isFinishing())
			return;

		if (loadingDialog != null) {
			if (!loadingDialog.isShowing()) {
				loadingDialog.show();
			}
		}
	}
	
	/**
	 * 隐藏加载框
	 */
	public void dismissProgressDialog() {
		if(activity.isFinishing())
			return ;

		if (loadingDialog != null) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
	}
	
	/**
	 * 设置加载提示显示
	 */
	public void setDialogText(String text){
		if(activity.isFinishing())
			return;
		
		if (loadingDialog != null) {
			if (!loadingDialog.isShowing()) {
				// The text is applied only while the dialog is hidden, so it must be set before
				// showProgressDialog to take effect.
				loadingDialog.setShowText(text);
			}
		}
	}
	
	/** Dialog消失时的监听 */
	public void setDismissListener(DialogInterface.OnDismissListener listener){
		// Unlike the other methods, this one runs even when the activity is finishing.
		loadingDialog.setOnDismissListener(listener);
	}
}
