/*
 * Adapter for the personal points ranking shown by PersonalNoticeActivity. Each row's rank is its
 * position plus one, and ranks up to eligibilityRank are highlighted with the law_eligible colour.
 * When isZb is true, every row except the one whose userId matches the stored user id shows a kick
 * view. Clicking it passes the row's bean and isZb back to the activity's shotOff.
 */
package com.fendetro.zs119.bj.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.activity.lawguess.PersonalNoticeActivity;
import com.fendetro.zs119.bj.bean.TeamWithinNotice;
import com.fendetro.zs119.bj.util.SharedPreferencesUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 个人积分榜：前eligibilityRank名标为可参加团体赛；队长（isZb）看到队员行上的“踢出”
 */
public class TeamWithinNoticeAdapter extends BaseAdapter {

	private PersonalNoticeActivity activity;
	private List<TeamWithinNotice> data;
	private int eligibilityRank;
	private boolean isZb;

	public TeamWithinNoticeAdapter(PersonalNoticeActivity activity, List<TeamWithinNotice> data, int eligibilityRank, boolean isZb) {
		this.activity = activity;
		this.data = data;
		this.eligibilityRank = eligibilityRank;
		this.isZb = isZb;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public TeamWithinNotice getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.rank_item, parent, false);
		}
		final TeamWithinNotice bean = data.get(position);
		TextView rank = (TextView) convertView.findViewById(R.id.tv_rank);
		rank.setText((position + 1) + "");
		// With eligibilityRank 3, positions 0, 1 and 2 (ranks 1 to 3) get the colour; resource 0
		// clears the background on every other row, so recycled rows do not keep it.
		rank.setBackgroundResource(position < eligibilityRank ? R.color.law_eligible : 0);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.getUsername());
		((TextView) convertView.findViewById(R.id.tv_point)).setText(bean.getPoint() + "分");
		ImageLoader.getInstance().displayImage(bean.getAvatar(), (ImageView) convertView.findViewById(R.id.iv_avatar));
		TextView kick = (TextView) convertView.findViewById(R.id.tv_kick);
		// 队长不能踢出自己
		boolean self = SharedPreferencesUtil.getInstance(activity).getUserId().equals(bean.getUserId() + "");
		kick.setVisibility(isZb && !self ? View.VISIBLE : View.GONE);
		// A new listener is set on every bind, so a recycled row always acts on its current bean.
		kick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.shotOff(bean, isZb);
			}
		});
		return convertView;
	}
}
