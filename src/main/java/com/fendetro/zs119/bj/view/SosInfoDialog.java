/*
 * Information dialog with one button that simply dismisses it; nothing is passed back to the
 * caller.
 */
package com.fendetro.zs119.bj.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.fendetro.zs119.bj.R;

/**
 * 一键呼救：求救信息已上传的提示框
 */
public class SosInfoDialog extends Dialog {

	public SosInfoDialog(Context context) {
		super(context, R.style.Theme_dialog);
		setContentView(R.layout.sos_info_dialog);
		findViewById(R.id.sos_info_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
