/*
 * Text-only dialog whose title and body are set together through setText after it is built.
 */
package com.fendetro.zs119.bj.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.fendetro.zs119.bj.R;

/**
 * 未登录时说明网格化功能的对话框
 */
public class WghUnloginDialog extends Dialog {

	public WghUnloginDialog(Context context) {
		super(context, R.style.dialog_header);
		setContentView(R.layout.wgh_unlogin_dialog);
	}

	public void setText(String title, String content) {
		((TextView) findViewById(R.id.unlogin_title)).setText(title);
		((TextView) findViewById(R.id.unlogin_content)).setText(content);
	}
}
