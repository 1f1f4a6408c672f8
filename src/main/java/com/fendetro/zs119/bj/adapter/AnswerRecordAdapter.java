/*
 * Adapter for answer records, showing each record's time and its point followed by "分", reusing
 * the law_list_item row.
 */
package com.fendetro.zs119.bj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.bean.RecordBean;

import java.util.ArrayList;

/**
 * 答题记录：答题时间与得分
 */
public class AnswerRecordAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Starts empty, so getCount is 0 and the list can be shown before setData supplies records.
	 */
	private ArrayList<RecordBean.Record> data = new ArrayList<RecordBean.Record>();

	public AnswerRecordAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Keeps the given list by reference and redraws; passing null would make getCount throw.
	 */
	public void setData(ArrayList<RecordBean.Record> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public RecordBean.Record getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.law_list_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(data.get(position).time);
		((TextView) convertView.findViewById(R.id.tv_value)).setText(data.get(position).point + "分");
		return convertView;
	}
}
