/*
 * TextView subclass that adds no behavior and only passes its layout attributes to the base
 * constructor.
 */
package com.fendetro.zs119.bj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 带图标的文字按钮（图标由布局的drawableTop等给出）
 */
public class TextViewPlus extends TextView {

	public TextViewPlus(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
