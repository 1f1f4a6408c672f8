/*
 * Shows the team ranking for the user's department and lets the user open any ranked user's
 * details. initData sets up the title bar, posts the user id to the department-rank endpoint and
 * attaches the list adapter. The response handler rebuilds branchList, shows the deadline and the
 * user's own place, then hands the list to the adapter. Tapping a row opens RankUserInfoActivity
 * for that row's user, and a return with result code 21 reruns initData to reload everything.
 */
package com.fendetro.zs119.bj.activity.lawguess;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.itotem.android.utils.ToastAlone;
import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.adapter.BranchRankAdapter;
import com.fendetro.zs119.bj.bean.BranchRankBean;
import com.fendetro.zs119.bj.util.ProgressDialogUtil;
import com.fendetro.zs119.bj.util.SharedPreferencesUtil;
import com.fendetro.zs119.bj.util.UrlUtil;
import com.fendetro.zs119.bj.view.TitleLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sina.weibo.sdk.log.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分队排行榜
 */
public class BranchRankActivity2 extends ItotemBaseActivity implements View.OnClickListener {

	private ProgressDialogUtil dialogUtil;
	private TitleLayout title_layout;
	private ListView branch_rank_list;
	private BranchRankAdapter mAdapter;
	private TextView highest_rank;// 你当前的排名
	private TextView over_time;// 截止日期
	/**
	 * Rebuilt on every getData; the row click handler indexes it by list position, so its order
	 * must match the data given to the adapter.
	 */
	private ArrayList<BranchRankBean> branchList;

	private String myRank;// 我的排名
	private String end;// 截止时间

	@Override
	protected void initView() {
		setContentView(R.layout.branch_rank);
		dialogUtil = new ProgressDialogUtil(this);
		title_layout = (TitleLayout) findViewById(R.id.title_layout);
		branch_rank_list = (ListView) findViewById(R.id.branch_rank_list);
		highest_rank = (TextView) findViewById(R.id.highest_rank);
		over_time = (TextView) findViewById(R.id.over_time);
	}

	@Override
	protected void initData() {
		title_layout.setTitleName("排行榜（" + spUtil.getDeptName() + "）");
		title_layout.setLeft1Show(true);
		title_layout.setLeft1(R.drawable.back_selector);
		title_layout.setRight1Show(true);
		title_layout.setRight1(R.drawable.doubt);
		// The response handler runs after this method returns, so mAdapter is assigned before
		// onSuccess calls setData on it.
		getData();
		mAdapter = new BranchRankAdapter(this);
		branch_rank_list.setAdapter(mAdapter);
	}

	private void getData() {
		branchList = new ArrayList<BranchRankBean>();
		RequestParams strParams = new RequestParams();
		strParams.add("userId", spUtil.getUserId());
		asyncHttpClient.post(UrlUtil.getDeptRank(), strParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String json) {
				Log.i("callback", String.valueOf(json));
				try {
					if (json != null && !"".equals(json)) {
						JSONObject obj = new JSONObject(json);
						if ("1".equals(obj.getString("result"))) {
							JSONObject jsonData = obj.getJSONObject("data");
							myRank = jsonData.getString("myRank");
							end = jsonData.getString("end");
							DateFormat formatter = new SimpleDateFormat("M月dd日HH时mm分");
							Calendar calendar = Calendar.getInstance();
							calendar.setTimeInMillis(Long.parseLong(end) * 1000);
							over_time.setText("截止日期：" + formatter.format(calendar.getTime()));
							JSONArray beans = jsonData.getJSONArray("rank");
							for (int i = 0; i < beans.length(); i++) {
								JSONObject bean = beans.getJSONObject(i);
								// The shown place is the array index plus one, so a match at i = 2
								// displays 第3名. If the user is not in the list, highest_rank keeps
								// whatever text it had.
								if (SharedPreferencesUtil.getInstance(BranchRankActivity2.this).getUserId().equals(bean.getString("userId"))) {
									highest_rank.setText("你当前排名：第" + (i + 1) + "名");
								}
								BranchRankBean branchRankBean = new BranchRankBean();
								branchRankBean.setUserId(bean.getString("userId"));
								branchRankBean.setPoint(bean.getString("point"));
								branchRankBean.setAvatar(bean.getString("avatar"));
								branchRankBean.setUsername(bean.getString("username"));
								branchList.add(branchRankBean);
							}
						} else {
							ToastAlone.show(mContext, "网络错误！");
						}
					}
					// Reached even when the body is empty or result is not "1", which gives the
					// adapter an empty list. A JSONException skips this call, and the adapter
					// keeps its old rows.
					mAdapter.setData(branchList);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dialogUtil.dismissProgressDialog();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				ToastAlone.show(mContext, "加载失败，请检查网络");
				dialogUtil.dismissProgressDialog();
			}

			@Override
			public void onStart() {
				dialogUtil.showProgressDialog();
				super.onStart();
			}

			@Override
			public void onFinish() {
				dialogUtil.dismissProgressDialog();
				super.onFinish();
			}

		});
	}

	@Override
	protected void setListener() {
		title_layout.setLeft1Listener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		title_layout.setRight1ClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, FriendRankHelpActivity.class));
			}
		});
		branch_rank_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(BranchRankActivity2.this, RankUserInfoActivity.class);
				// The id is parsed as an int, so a non-numeric userId throws NumberFormatException
				// here.
				intent.putExtra("userId", Integer.parseInt(branchList.get(position).getUserId()));
				startActivityForResult(intent, 1);
			}
		});
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == 21) {
			initData();
		}
	}

}
