/*
 * Upload dialog with two labels, a message and a progress value, each set by its own method.
 */
package com.fendetro.zs119.bj.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.fendetro.zs119.bj.R;

/**
 * 上传进度框：提示文字与已上传的百分比
 */
public class UpLoadindDialog extends Dialog {

	private TextView loadingText;
	private TextView uploadingText;

	public UpLoadindDialog(Context context) {
		super(context, R.style.Theme_dialog);
		setContentView(R.layout.uploading_dialog);
		loadingText = (TextView) findViewById(R.id.loading_text);
		uploadingText = (TextView) findViewById(R.id.uploading_text);
	}

	public void setShowText(String text) {
		loadingText.setText(text);
	}

	/**
	 * Shows the string exactly as given, so the caller formats it, e.g. "45%"; no percent sign is
	 * added here.
	 */
	public void setUploadingText(String percent) {
		uploadingText.setText(percent);
	}
}
