/*
 * Progress dialog whose message is changed through setShowText; the layout and the text view are
 * bound once in the constructor.
 */
package com.fendetro.zs119.bj.view;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.fendetro.zs119.bj.R;

/**
 * 加载中提示框：转圈与一行提示文字
 */
public class LoadindDialog extends Dialog {

	private TextView loadingText;

	public LoadindDialog(Activity activity) {
		super(activity, R.style.Theme_dialog);
		setContentView(R.layout.loading_dialog);
		loadingText = (TextView) findViewById(R.id.loading_text);
	}

	public void setShowText(String text) {
		loadingText.setText(text);
	}
}
