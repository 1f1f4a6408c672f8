/*
 * Title bar that inflates its layout into itself and offers setters for the title text, color and
 * background, plus three optional buttons. Each button has separate setters for visibility,
 * content and click listener. Hiding a button uses GONE, so it takes up no space in the bar.
 */
package com.fendetro.zs119.bj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendetro.zs119.bj.R;

/**
 * 每个页面的标题栏：居中标题，左右各一个图标按钮，右侧一个文字按钮；按钮默认隐藏
 */
public class TitleLayout extends RelativeLayout {

	private ImageView left1;
	private ImageView right1;
	private TextView titleName;
	private TextView tvRight1;

	public TitleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflated with this RelativeLayout as the parent, so the four views looked up below are
		// its children.
		LayoutInflater.from(context).inflate(R.layout.title_layout, this, true);
		left1 = (ImageView) findViewById(R.id.title_left1);
		right1 = (ImageView) findViewById(R.id.title_right1);
		titleName = (TextView) findViewById(R.id.title_name);
		tvRight1 = (TextView) findViewById(R.id.title_tv_right1);
	}

	public void setTitleName(String name) {
		titleName.setText(name);
	}

	/**
	 * Takes a string resource id, not literal text.
	 */
	public void setTitleName(int strRes) {
		titleName.setText(strRes);
	}

	public void setTitleColor(int color) {
		titleName.setTextColor(color);
	}

	/**
	 * This setter and setTitleBg both replace the view's background, so whichever is called last
	 * wins.
	 */
	public void setTitleBgColor(int color) {
		setBackgroundColor(color);
	}

	public void setTitleBg(int drawableRes) {
		setBackgroundResource(drawableRes);
	}

	public void setLeft1Show(boolean show) {
		left1.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setLeft1(int drawableRes) {
		left1.setImageResource(drawableRes);
	}

	/**
	 * OnClickListener here is View.OnClickListener, reached through the RelativeLayout superclass.
	 */
	public void setLeft1Listener(OnClickListener listener) {
		left1.setOnClickListener(listener);
	}

	public void setRight1Show(boolean show) {
		right1.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setRight1(int drawableRes) {
		right1.setImageResource(drawableRes);
	}

	public void setRight1ClickListener(OnClickListener listener) {
		right1.setOnClickListener(listener);
	}

	public void setTvRight1Show(boolean show) {
		tvRight1.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setTvRight1(String text) {
		tvRight1.setText(text);
	}

	public void setTvRight1ClickListener(OnClickListener listener) {
		tvRight1.setOnClickListener(listener);
	}
}
