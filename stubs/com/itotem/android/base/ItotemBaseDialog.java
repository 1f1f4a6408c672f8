// Stand-in for the iTotem library's base dialog: sets the layout with the style, then initView, initData, setListener.
package com.itotem.android.base;

import android.app.Dialog;
import android.content.Context;

public abstract class ItotemBaseDialog extends Dialog {
	public ItotemBaseDialog(Context context, int layoutRes, int styleRes) {
		super(context, styleRes);
		setContentView(layoutRes);
		initView();
		initData();
		setListener();
	}

	protected abstract void initView();

	protected abstract void initData();

	protected abstract void setListener();
}
