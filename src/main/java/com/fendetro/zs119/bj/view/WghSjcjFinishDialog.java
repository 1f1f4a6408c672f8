/*
 * Completion dialog that cannot be cancelled; its only exit is the button, which dismisses it and
 * then calls the caller's callback.
 */
package com.fendetro.zs119.bj.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.fendetro.zs119.bj.R;

/**
 * 责任人首次采集完成：提示去打印二维码
 */
public class WghSjcjFinishDialog extends Dialog {

	public interface NextClickListener {
		void onClick();
	}

	public WghSjcjFinishDialog(Context context, final NextClickListener listener) {
		super(context, R.style.dialog_header);
		setContentView(R.layout.wgh_sjcj_finish_dialog);
		// Neither the back key nor an outside tap closes it, so the callback always runs when the
		// dialog goes away.
		setCancelable(false);
		findViewById(R.id.finish_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onClick();
			}
		});
	}
}
