package com.fendetro.zs119.bj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendetro.zs119.bj.bean.DeptBean;

import java.util.List;

/**
 * 队伍列表（队名-队号）
 */
public class DeptAdapter extends BaseAdapter {

	private Context mContext;
	private List<DeptBean> data;

	public DeptAdapter(Context context, List<DeptBean> data) {
		mContext = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public DeptBean getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_spinner_item, parent, false);
		}
		((TextView) convertView).setText(data.get(position).getDepartment_name() + "-" + data.get(position).getGroup() + "队");
		return convertView;
	}
}
