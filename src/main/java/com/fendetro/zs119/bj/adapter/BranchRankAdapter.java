/*
 * Adapter for the in-team ranking. The rank is the row position plus one, so the list must arrive
 * already sorted; each row also shows the username, the point with "分", and the avatar loaded
 * through the shared ImageLoader instance.
 */
package com.fendetro.zs119.bj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.bean.BranchRankBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 队内排名榜：名次、头像、名字、积分
 */
public class BranchRankAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<BranchRankBean> data = new ArrayList<BranchRankBean>();

	public BranchRankAdapter(Context context) {
		mContext = context;
	}

	public void setData(ArrayList<BranchRankBean> data) {
		// Keeps the list by reference and redraws; the initial empty list shows nothing until data
		// arrives.
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public BranchRankBean getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.rank_item, parent, false);
		}
		BranchRankBean bean = data.get(position);
		((TextView) convertView.findViewById(R.id.tv_rank)).setText((position + 1) + "");
		((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.getUsername());
		((TextView) convertView.findViewById(R.id.tv_point)).setText(bean.getPoint() + "分");
		// The library requires ImageLoader.getInstance() to have been initialised before the first
		// row is drawn.
		ImageLoader.getInstance().displayImage(bean.getAvatar(), (ImageView) convertView.findViewById(R.id.iv_avatar));
		return convertView;
	}
}
