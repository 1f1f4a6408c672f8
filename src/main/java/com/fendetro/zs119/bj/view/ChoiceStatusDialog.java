/*
 * Dialog holding a radio group: the constructor inflates the layout and finds the group, and the
 * caller receives selection changes through the listener it registers.
 */
package com.fendetro.zs119.bj.view;

import android.app.Activity;
import android.app.Dialog;
import android.widget.RadioGroup;

import com.fendetro.zs119.bj.R;

/**
 * 巡查结果选择框：正常（normal_radiobtn）或异常（abnormal_radiobtn）
 */
public class ChoiceStatusDialog extends Dialog {

	private RadioGroup statusGroup;

	public ChoiceStatusDialog(Activity activity) {
		super(activity, R.style.Theme_dialog);
		setContentView(R.layout.choice_status_dialog);
		statusGroup = (RadioGroup) findViewById(R.id.status_radiogroup);
	}

	public void setRadioGroupListener(RadioGroup.OnCheckedChangeListener listener) {
		// A RadioGroup keeps one checked-change listener, so each call replaces the previous one.
		statusGroup.setOnCheckedChangeListener(listener);
	}
}
