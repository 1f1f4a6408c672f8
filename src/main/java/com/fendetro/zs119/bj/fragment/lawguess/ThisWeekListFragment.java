/*
 * Shows the weekly branch ranking. A server response passed to setJSONData writes the week's
 * deadline, builds a BranchRankBean for each entry of the rank array, marks the current user's
 * place and hands the list to the adapter created in initData. Clicking a row opens that user's
 * profile, taking the id from the same list. setJSONData writes to the views and the adapter
 * directly, so onCreateView and initData must have run first.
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
import com.fendetro.zs119.bj.util.ProgressDialogUtil;
import com.fendetro.zs119.bj.util.SharedPreferencesUtil;
import com.fendetro.zs119.bj.view.TitleLayout;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**  
 * 本周排行Fragment
 *  
 */
@SuppressLint("ValidFragment")
public class ThisWeekListFragment extends ItotemBaseFragment {
	/**
	 * Static, so every instance shares it; each onCreateView sets it back to true.
	 */
	public static boolean isRequest = true;
	private View view;
	@ViewInject(R.id.title_layout)
	private TitleLayout title_layout;
	@ViewInject(R.id.highest_rank)
	private TextView highest_rank;
	@ViewInject(R.id.over_time)
	private TextView over_time;
	@ViewInject(R.id.branch_rank_list)
	private ListView branch_rank_list;
	/**
	 * Read from the response, but the place shown on screen is computed from the entry's array
	 * index instead.
	 */
	private String myRank;// 当前排名
	private String end;// 该周结束时间
	private ProgressDialogUtil dialogUtil;
	private BranchRankAdapter mAdapter;
	private BranchRankActivity brankRankActivity;
	private ArrayList<BranchRankBean> branchList;

	@Override
	protected void initView() {

	}

	@Override
	protected void initData() {
		mAdapter = new BranchRankAdapter(brankRankActivity);
		branch_rank_list.setAdapter(mAdapter);
	}

	@Override
	protected void setListener() {
		branch_rank_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(brankRankActivity ,RankUserInfoActivity.class);
				// The id is kept as a string and parsed to an int here, so a non-numeric id throws
				// NumberFormatException.
				intent.putExtra("userId", Integer.parseInt(branchList.get(position).getUserId()));
				startActivity(intent);
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	public ThisWeekListFragment(BranchRankActivity branchRankActivity) {
		this.brankRankActivity = branchRankActivity;
	}

	/**
	 * The system restores the page with this one after a recreation; the host is then taken in
	 * onCreateView.
	 */
	public ThisWeekListFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Takes the host from the attached activity so the no-argument path also has one; the cast
		// requires the host to be a BranchRankActivity.
		brankRankActivity = (BranchRankActivity) getActivity();
		isRequest = true;
		view = View.inflate(brankRankActivity, R.layout.thisweek_rank, null);
		ViewUtils.inject(this, view);
		dialogUtil = new ProgressDialogUtil(getActivity());
		return view;
	}

	public void setJSONData(String response) {
		// 得到服务返回来的JSon数据
		branchList = new ArrayList<BranchRankBean>();
		try {
			JSONObject obj = new JSONObject(response);
			// result is read as a string, so a numeric 1 in the JSON also matches "1".
			if("1".equals(obj.getString("result"))){
				JSONObject dataObj = obj.getJSONObject("data");
				myRank = dataObj.getString("myRank");
				end = dataObj.getString("end");
				
				DateFormat formatter = new SimpleDateFormat("M月dd日HH时mm分");
				Calendar calendar = Calendar.getInstance();

				// end is in seconds; multiplying by 1000 converts it to the milliseconds Calendar
				// uses, e.g. 60 becomes 60000.
				calendar.setTimeInMillis(Long.parseLong(end) * 1000);

				over_time.setText("截止日期："+formatter.format(calendar.getTime()));
				JSONArray beans = dataObj.getJSONArray("rank");
				for(int i=0;i<beans.length();i++){
					JSONObject bean = beans.getJSONObject(i);
					// A match at index i shows place i+1, so the third entry shows 第3名; if the
					// user is absent the text keeps its earlier value.
					if(SharedPreferencesUtil.getInstance(brankRankActivity).getUserId().equals(bean.getString("userId"))){
						highest_rank.setText("你当前排名：第"+(i+1)+"名");
					}
					BranchRankBean branchRankBean = new BranchRankBean();
					branchRankBean.setUserId(bean.getString("userId"));
					branchRankBean.setPoint(bean.getString("point"));
					branchRankBean.setAvatar(bean.getString("avatar"));
					branchRankBean.setUsername(bean.getString("username"));
					branchList.add(branchRankBean);
					
				}
			}else{
				ToastAlone.show(brankRankActivity, obj.getString("msg"));
				
			}
			// Runs on both branches, so a result other than 1 clears the list with the empty list.
			// A JSONException skips this call, and the adapter keeps its old rows.
			mAdapter.setData(branchList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		}
	
}
