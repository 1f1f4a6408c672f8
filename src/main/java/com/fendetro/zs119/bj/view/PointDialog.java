/*
 * Notice dialog with one OK button; the caller decides what the button does, and the dialog adds
 * no closing behavior of its own.
 */
package com.fendetro.zs119.bj.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.fendetro.zs119.bj.R;

/**
 * 本周答题机会已用完的提示
 */
public class PointDialog extends Dialog {

	public PointDialog(Context context) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.point_dialog);
	}

	public void setBtnOkListener(View.OnClickListener listener) {
		findViewById(R.id.btn_ok).setOnClickListener(listener);
	}
}
