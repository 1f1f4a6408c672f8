/*
 * Confirmation dialog with a message, a remaining-chance line and two buttons, using a theme
 * chosen by the caller. Setters fill in the texts. Each button setter attaches the caller's
 * listener and, when the text is non-empty, also replaces the label from the layout.
 */
package com.fendetro.zs119.bj.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fendetro.zs119.bj.R;

/**
 * 摇到试卷后的确认框：试卷说明、本周剩余机会，左“取消”、右“开始答题”（按钮文字为空时保留默认文字）
 */
public class StyleAlertDialog extends Dialog {

	private TextView tv_msg, tv_chance;
	private Button btn_positive, btn_negative;

	public StyleAlertDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.style_alert_dialog);
		tv_msg = (TextView) findViewById(R.id.tv_msg);
		tv_chance = (TextView) findViewById(R.id.tv_chance);
		btn_positive = (Button) findViewById(R.id.btn_positive);
		btn_negative = (Button) findViewById(R.id.btn_negative);
	}

	public void setTitleMsg(String msg) {
		tv_msg.setText(msg);
	}

	public void setRemainChanceText(String chance) {
		// For example, chance "2" shows "本周还剩2次机会".
		tv_chance.setText("本周还剩" + chance + "次机会");
	}

	public void setPositiveButton(String text, View.OnClickListener listener) {
		// Null or empty text keeps the label from the layout; the listener is attached either way,
		// and passing null removes any earlier one.
		if (!TextUtils.isEmpty(text)) {
			btn_positive.setText(text);
		}
		btn_positive.setOnClickListener(listener);
	}

	public void setNegativeButton(String text, View.OnClickListener listener) {
		if (!TextUtils.isEmpty(text)) {
			btn_negative.setText(text);
		}
		btn_negative.setOnClickListener(listener);
	}
}
