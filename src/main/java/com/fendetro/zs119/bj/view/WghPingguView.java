/*
 * Horizontal bar view: it fills its whole area with a background color, then paints a part
 * starting from the left whose width is progress percent of the view width.
 */
package com.fendetro.zs119.bj.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.fendetro.zs119.bj.R;

/**
 * 消防安全评估：自查率进度条（0到100）
 */
public class WghPingguView extends View {
	private int progress;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WghPingguView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCurrentProgress(int progress) {
		this.progress = progress;
		// invalidate schedules onDraw, so the new value appears on the next frame.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(getResources().getColor(R.color.wgh_pinggu_bg));
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		paint.setColor(getResources().getColor(R.color.wgh_pinggu_progress));
		// Example: width 300 and progress 40 fill up to x = 300 × 40 / 100 = 120; progress is used
		// as given, with no limiting to 0–100 here.
		canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
	}
}
