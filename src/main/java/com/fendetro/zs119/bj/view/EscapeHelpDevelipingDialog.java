/*
 * Builds the whole dialog in the constructor: inflates the layout, fills in the text and wires the
 * button, so it is ready to show straight away.
 */
package com.fendetro.zs119.bj.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fendetro.zs119.bj.R;

/**
 * 功能开发中的提示框：显示传入的说明文字；返回键、点外部或“知道了”都取消它
 */
public class EscapeHelpDevelipingDialog extends Dialog {

	public EscapeHelpDevelipingDialog(Context context, String text) {
		super(context, R.style.Theme_dialog);
		setContentView(R.layout.escape_developing_dialog);
		setCanceledOnTouchOutside(true);
		((TextView) findViewById(R.id.developing_text)).setText(text);
		findViewById(R.id.developing_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cancel rather than dismiss, so a cancel listener set by the caller also fires
				// here, as it does for the back key and outside taps.
				cancel();
			}
		});
	}
}
