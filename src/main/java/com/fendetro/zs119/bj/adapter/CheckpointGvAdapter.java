/*
 * Grid adapter for level checkpoints: setData picks 3 cells for level "1" and 6 for any other
 * level, and each cell shows its number and three stars filled by its star count. A cell is open
 * when it is the first or the previous cell has at least one star. Closed cells read "未开启" and are
 * disabled.
 */
package com.fendetro.zs119.bj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.fendetro.zs119.bj.R;

/**
 * 关卡格子：每格是一关及其星数。幼儿园3关，其余等级6关；第一关总是开放，之后的关在前一关得星后开放，未开放的格子不可用
 */
public class CheckpointGvAdapter extends BaseAdapter {

	private Context mContext;
	private List<Integer> stars = new ArrayList<Integer>();
	private int count;

	public CheckpointGvAdapter(Context context) {
		mContext = context;
	}

	public void setData(String level, List<Integer> stars) {
		this.stars = stars;
		// stars must hold at least count entries, since getView reads stars.get(position) for
		// every cell.
		count = "1".equals(level) ? 3 : 6;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Integer getItem(int position) {
		return stars.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.checkpoint_gv_item, parent, false);
		}
		// Example: stars 2,0,0 open cell 1 (the first) and cell 2 (the previous has 2), while cell
		// 3 stays closed because cell 2 has 0.
		boolean open = position == 0 || stars.get(position - 1) > 0;
		TextView name = (TextView) convertView.findViewById(R.id.tv_checkpoint);
		TextView star = (TextView) convertView.findViewById(R.id.tv_star);
		name.setText(open ? "第" + (position + 1) + "关" : "未开启");
		StringBuilder sb = new StringBuilder();
		// Always three symbols: a count of 2 gives ★★☆, and counts above 3 still give three filled
		// stars.
		for (int i = 0; i < 3; i++) {
			sb.append(i < stars.get(position) ? "★" : "☆");
		}
		star.setText(sb.toString());
		convertView.setEnabled(open);
		return convertView;
	}
}
