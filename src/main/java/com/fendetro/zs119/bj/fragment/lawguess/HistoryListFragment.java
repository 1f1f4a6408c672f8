/*
 * Shows the team's all-time ranking. setJSONData receives a raw JSON response from outside this
 * class, rebuilds the row list, marks the current user's place and hands the list to the adapter.
 * onCreateView must run first, since it inflates the layout and injects the views that initData,
 * setListener and setJSONData use. Tapping a row opens the user info page with that row's user id
 * as an int.
 */
package com.fendetro.zs119.bj.fragment.lawguess;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.itotem.android.utils.ToastAlone;
import com.fendetro.zs119.bj.ItotemBaseFragment;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.activity.lawguess.BranchRankActivity;
import com.fendetro.zs119.bj.activity.lawguess.RankUserInfoActivity;
import com.fendetro.zs119.bj.adapter.BranchRankAdapter;
import com.fendetro.zs119.bj.bean.BranchRankBean;
import com.fendetro.zs119.bj.util.SharedPreferencesUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史排行Fragment：users/rank（type=1）的队内历史积分排名
 */
@SuppressLint("ValidFragment")
public class HistoryListFragment extends ItotemBaseFragment {

	private View view;
	@ViewInject(R.id.highest_rank)
	private TextView highest_rank;
	@ViewInject(R.id.over_time)
	private TextView over_time;
	@ViewInject(R.id.branch_rank_list)
	private ListView branch_rank_list;
	private BranchRankAdapter mAdapter;
	private BranchRankActivity brankRankActivity;
	/**
	 * Replaced on each setJSONData call. Item clicks index into this list, so it has to match what
	 * the adapter shows.
	 */
	private ArrayList<BranchRankBean> branchList = new ArrayList<BranchRankBean>();

	public HistoryListFragment(BranchRankActivity branchRankActivity) {
		this.brankRankActivity = branchRankActivity;
	}

	/**
	 * The system restores the page with this one after a recreation; the host is then taken in
	 * onCreateView.
	 */
	public HistoryListFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cast assumes the host is a BranchRankActivity; any other host throws
		// ClassCastException here.
		brankRankActivity = (BranchRankActivity) getActivity();
		// Inflated without a parent. ViewUtils.inject then binds the @ViewInject fields from this
		// view, so they are null before this point.
		view = View.inflate(brankRankActivity, R.layout.thisweek_rank, null);
		ViewUtils.inject(this, view);
		// The reused thisweek_rank layout has an over_time label, which this page hides.
		over_time.setVisibility(View.GONE);
		return view;
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {
		// initData only attaches an empty adapter; rows arrive later through setJSONData.
		mAdapter = new BranchRankAdapter(brankRankActivity);
		branch_rank_list.setAdapter(mAdapter);
	}

	@Override
	protected void setListener() {
		branch_rank_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(brankRankActivity, RankUserInfoActivity.class);
				// The user id is parsed from its string form, so a non-numeric id throws
				// NumberFormatException here.
				intent.putExtra("userId", Integer.parseInt(branchList.get(position).getUserId()));
				startActivity(intent);
			}
		});
	}

	public void setJSONData(String response) {
		// A new list object is assigned rather than the old one cleared.
		branchList = new ArrayList<BranchRankBean>();
		try {
			JSONObject obj = new JSONObject(response);
			if ("1".equals(obj.getString("result"))) {
				JSONArray beans = obj.getJSONObject("data").getJSONArray("rank");
				for (int i = 0; i < beans.length(); i++) {
					JSONObject bean = beans.getJSONObject(i);
					// Ids are compared as strings, and the rank is the array position plus one, so
					// the server's order is taken as the ranking; the third entry, i = 2, shows
					// 第3名. If the user is absent, the label keeps its previous text.
					if (SharedPreferencesUtil.getInstance(brankRankActivity).getUserId().equals(bean.getString("userId"))) {
						highest_rank.setText("你的历史排名：第" + (i + 1) + "名");
					}
					BranchRankBean branchRankBean = new BranchRankBean();
					branchRankBean.setUserId(bean.getString("userId"));
					branchRankBean.setPoint(bean.getString("point"));
					branchRankBean.setAvatar(bean.getString("avatar"));
					branchRankBean.setUsername(bean.getString("username"));
					branchList.add(branchRankBean);
				}
			} else {
				ToastAlone.show(brankRankActivity, obj.getString("msg"));
			}
			// Runs on both branches, so a result other than "1" shows the message and then sets an
			// empty list.
			mAdapter.setData(branchList);
		} catch (JSONException e) {
			// Any JSON error is only logged, and the adapter keeps its previous rows.
			e.printStackTrace();
		}
	}
}
