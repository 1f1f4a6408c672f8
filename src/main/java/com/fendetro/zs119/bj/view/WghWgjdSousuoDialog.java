/*
 * Search dialog: the caller attaches a listener to the search button and reads the typed query
 * with getEText, which returns the text in the box at the moment of the call.
 */
package com.fendetro.zs119.bj.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.fendetro.zs119.bj.R;

/**
 * 网格监督-搜索框
 */
public class WghWgjdSousuoDialog extends Dialog {
	private EditText sousuo_edit;

	public WghWgjdSousuoDialog(Context context) {
		super(context, R.style.dialog_header);
		setContentView(R.layout.wgh_wgjd_sousuo_dialog);
		sousuo_edit = (EditText) findViewById(R.id.sousuo_edit);
	}

	public void setSousuoListener(View.OnClickListener listener) {
		findViewById(R.id.sousuo_btn).setOnClickListener(listener);
	}

	public String getEText() {
		return sousuo_edit.getText().toString();
	}
}
