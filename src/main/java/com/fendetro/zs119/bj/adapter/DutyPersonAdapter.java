/*
 * Grid adapter listing one username per cell for the duty staff, backed by its own list that
 * setData refills.
 */
package com.fendetro.zs119.bj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.bean.DutyPersonBean;

import java.util.ArrayList;

/**
 * 值班人员宫格：每格一个姓名
 */
public class DutyPersonAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ArrayList<DutyPersonBean> mList = new ArrayList<DutyPersonBean>();

	public DutyPersonAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/** 替换全部人员；null视为没有人员 */
	public void setData(ArrayList<DutyPersonBean> list) {
		// Copies into the adapter's own list, so later changes to the caller's list do not show
		// until setData runs again.
		mList.clear();
		if (list != null) {
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public DutyPersonBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent, so the layout attributes on the item's root are not
			// applied against the grid.
			convertView = mInflater.inflate(R.layout.duty_person_item, null);
		}
		((TextView) convertView.findViewById(R.id.person_name_text)).setText(getItem(position).getUsername());
		return convertView;
	}
}
