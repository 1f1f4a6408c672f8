/*
 * Instruction dialog that, when it closes, turns off the first-entry flag stored in the app's
 * preferences, so later code reading that flag sees false.
 */
package com.fendetro.zs119.bj.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.util.SharedPreferencesUtil;

/**
 * 防火监督使用说明；关闭后不再在进入时自动弹出
 */
public class FhjdEnterDialog extends Dialog {

	public FhjdEnterDialog(final Activity activity) {
		super(activity, R.style.Theme_dialog);
		setContentView(R.layout.fhjd_enter_dialog);
		findViewById(R.id.enter_know_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// The flag is cleared in the dismiss listener, not the button handler, so the back key and
		// any other way of closing the dialog also clear it.
		setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				SharedPreferencesUtil.getInstance(activity).setIs_First_Enter_Fhjd(false);
			}
		});
	}
}
