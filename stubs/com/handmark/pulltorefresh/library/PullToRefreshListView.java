// Stand-in for Android-PullToRefresh's PullToRefreshListView: a real ListView inside, with ONE header row
// (list positions start at 1) that shows a loading text while refreshing.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {
	private TextView loading;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = new ListView(context);
		FrameLayout header = new FrameLayout(context);
		// Unlike the library, whose indicator follows the finger and shows the pull state while
		// dragging, this stub gives no feedback during a pull and only shows this fixed text while
		// refreshing.
		loading = new TextView(context);
		loading.setText("正在加载...");
		loading.setGravity(Gravity.CENTER);
		loading.setPadding(0, 20, 0, 20);
		loading.setVisibility(View.GONE);
		header.addView(loading);
		lv.addHeaderView(header, null, false);
		return lv;
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView lv = getRefreshableView();
		return lv.getChildCount() == 0 || lv.getFirstVisiblePosition() == 0 && lv.getChildAt(0).getTop() >= 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView lv = getRefreshableView();
		int n = lv.getChildCount();
		return n == 0 || lv.getLastVisiblePosition() == lv.getCount() - 1 && lv.getChildAt(n - 1).getBottom() <= lv.getHeight();
	}

	@Override
	protected void onRefreshing(boolean refreshing) {
		loading.setVisibility(refreshing ? View.VISIBLE : View.GONE);
	}
}
