// Stand-in for Android-PullToRefresh's PullToRefreshBase: a layout around a refreshable view that calls its
// refresh listener when the user pulls past the start (down) or the end (up) of the content, as the
// ptr:ptrMode attribute allows (res/values/attrs_ptr.xml; default pullFromStart).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	private static final int START = 1, END = 2;

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final int mode, slop;
	private final T refreshableView;
	private OnRefreshListener<T> listener;
	private OnRefreshListener2<T> listener2;
	private boolean refreshing;
	private int pulling;
	private float downY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] { context.getResources().getIdentifier("ptrMode", "attr", context.getPackageName()) });
		mode = a.getInt(0, START);
		a.recycle();
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	/** Shows or hides the refreshing indicator. */
	protected abstract void onRefreshing(boolean refreshing);

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> l) {
		listener = l;
		listener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> l) {
		listener2 = l;
		listener = null;
	}

	/** Refreshes as a pull from the start does (onPullDownToRefresh / onRefresh). */
	public final void setRefreshing() {
		refresh(START);
	}

	public final void onRefreshComplete() {
		refreshing = false;
		onRefreshing(false);
	}

	private void refresh(int from) {
		if (refreshing) return;
		refreshing = true;
		onRefreshing(true);
		if (listener != null) listener.onRefresh(this);
		else if (listener2 != null && from == START) listener2.onPullDownToRefresh(this);
		else if (listener2 != null) listener2.onPullUpToRefresh(this);
	}

	/** A drag down at the start or up at the end, released beyond the touch slop, refreshes. */
	private void track(MotionEvent ev) {
		float dy = ev.getY() - downY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulling = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (pulling == 0 && !refreshing) {
				if (dy > slop && (mode & START) != 0 && isReadyForPullStart()) pulling = START;
				else if (dy < -slop && (mode & END) != 0 && isReadyForPullEnd()) pulling = END;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (pulling == START ? dy > slop : pulling == END && dy < -slop) refresh(pulling);
		case MotionEvent.ACTION_CANCEL:
			pulling = 0;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		track(ev);
		return pulling != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		track(ev);
		return true;
	}
}
