/*
 * List adapter over a caller-supplied list of Achievement, showing each name and its count
 * prefixed with "×" in the law_list_item row layout. The list is held by reference, so callers
 * must call notifyDataSetChanged after changing it.
 */
package com.fendetro.zs119.bj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.bean.Achievement;

import java.util.List;

/**
 * 单项奖列表：奖项名与获得次数
 */
public class AchievementAdapter extends BaseAdapter {

	private Context mContext;
	private List<Achievement> data;

	public AchievementAdapter(Context context, List<Achievement> data) {
		mContext = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Achievement getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are inflated once and reused; both text views are rewritten on every call, so a
			// recycled row never shows stale text.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.law_list_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(data.get(position).getName());
		((TextView) convertView.findViewById(R.id.tv_value)).setText("×" + data.get(position).getCount());
		return convertView;
	}
}
