/*
 * Shows a team's internal ranking. A server response passed to setJSONData supplies the user's
 * rank, the selection deadline, the number of eligible places and the ranked list. setData then
 * marks the current user's place, formats the deadline and requests the current user's game
 * profile. The list adapter is built only when that profile request succeeds, using the eligible
 * count and the profile's is_zb flag, so the list stays empty until both replies have arrived.
 * onCreateView must run before setJSONData, because setJSONData writes to the injected views
 * directly.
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.itotem.android.utils.ToastAlone;
import com.fendetro.zs119.bj.ItotemBaseFragment;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.activity.lawguess.PersonalNoticeActivity;
import com.fendetro.zs119.bj.activity.lawguess.RankUserInfoActivity;
import com.fendetro.zs119.bj.adapter.TeamWithinNoticeAdapter;
import com.fendetro.zs119.bj.bean.GameUserBean;
import com.fendetro.zs119.bj.bean.TeamWithinNotice;
import com.fendetro.zs119.bj.util.ProgressDialogUtil;
import com.fendetro.zs119.bj.util.SharedPreferencesUtil;
import com.fendetro.zs119.bj.util.UrlUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The suppression covers the constructor that takes the host activity; the no-argument constructor
 * handles recreation.
 */
@SuppressLint("ValidFragment")
public class TeamWithinNoticeFragment extends ItotemBaseFragment {
	/**
	 * Static, so every instance of this page shares it; each onCreateView sets it back to true.
	 */
	public static boolean isRequest = true;
	private View view;

	@ViewInject(R.id.lv_person_notice)
	private ListView lv_person_notice;
	@ViewInject(R.id.tv_ranking)
	private TextView tv_ranking;
	@ViewInject(R.id.tv_teamAmount)
	private TextView tv_teamAmount;
	@ViewInject(R.id.tv_endtime)
	private TextView tv_endtime;
	private List<TeamWithinNotice> teamWithinNotices;
	private ProgressDialogUtil dialogUtil;
	/**
	 * How many top places can join the team contest, read from eligibilityRank and passed on to
	 * the adapter.
	 */
	private int teamAmount = 0;
	private int myRank;
	private String end;
	private PersonalNoticeActivity personalNoticeActivity;
	private GameUserBean gameUserBean;
	/**
	 * Set from the profile's is_zb: "1" gives true and "0" gives false; any other value keeps the
	 * previous setting.
	 */
	private boolean isZb=false;

	public TeamWithinNoticeFragment(
			PersonalNoticeActivity personalNoticeActivity) {
		this.personalNoticeActivity = personalNoticeActivity;
	}

	/**
	 * The system restores the page with this one after a recreation; the host is then taken in
	 * onCreateView.
	 */
	public TeamWithinNoticeFragment() {
	}

	@Override
	protected void initView() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Takes the host from the attached activity so the no-argument path also has one; the cast
		// requires the host to be a PersonalNoticeActivity.
		personalNoticeActivity = (PersonalNoticeActivity) getActivity();
		isRequest = true;
		view = View.inflate(personalNoticeActivity, R.layout.team_within_notice,
				null);
		ViewUtils.inject(this, view);
		dialogUtil = new ProgressDialogUtil(getActivity());
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		requestData();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	private void requestData() {

	}

	/**
	 * Relies on setJSONData having filled teamWithinNotices and end. The profile request is
	 * asynchronous, so the rank and deadline text are set before its reply arrives.
	 */
	protected void setData() {
		getUserInfo();

		getMyRank();

		DateFormat formatter = new SimpleDateFormat("M月dd日HH时mm分");
		Calendar calendar = Calendar.getInstance();

		// end is in seconds, and multiplying by 1000 gives the milliseconds Calendar expects, e.g.
		// 90 becomes 90000.
		calendar.setTimeInMillis(Long.parseLong(end) * 1000);

		tv_endtime.setText("选拔截止时间:  " + formatter.format(calendar.getTime()));

	}

	/**
	 * Compares the stored user id with each entry's id as a string; a match at index i shows place
	 * i+1, so index 0 gives 第1名. With no match the text keeps its earlier value.
	 */
	private void getMyRank() {
		for (int i = 0; i < teamWithinNotices.size(); i++) {
			if (SharedPreferencesUtil.getInstance(personalNoticeActivity)
					.getUserId().equals(teamWithinNotices.get(i).getUserId()+"")) {				
				tv_ranking.setText("第"+(i+1)+"名");
			}
		}
	}

	private void getUserInfo() {
		RequestParams params = new RequestParams();
		params.add("userId", spUtil.getUserId());
		asyncHttpClient.post(UrlUtil.getGameUserInfo(), params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				try{
					JSONObject jsonObject = new JSONObject(content);
					int result = jsonObject.getInt("result");
					if(result == 1){
						String jsonData = jsonObject.getString("data");
						Gson gson = new Gson();
						gameUserBean = gson.fromJson(jsonData, GameUserBean.class);
						if(gameUserBean != null){
							if("1".equals(gameUserBean.getIs_zb())){
								isZb = true;
							}else if("0".equals(gameUserBean.getIs_zb())){
								isZb = false;
							}
						}
						// This is the only place the adapter is created, so a failed request or a
						// result other than 1 leaves the list without rows.
						TeamWithinNoticeAdapter teamWithinNoticeAdapter = new TeamWithinNoticeAdapter(
								personalNoticeActivity, teamWithinNotices, teamAmount,isZb);
						lv_person_notice.setAdapter(teamWithinNoticeAdapter);
					}else{
						ToastAlone.show(mContext, jsonObject.getString("msg"));
					}
				}catch(JSONException e){
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable error, final String content) {

			}
		});
	}
	@Override
	protected void initData() {

	}


	@Override
	protected void setListener() {
		lv_person_notice.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(personalNoticeActivity,RankUserInfoActivity.class);
				// Positions line up with teamWithinNotices because the adapter was built from that
				// same list.
				intent.putExtra("userId", teamWithinNotices.get(position).getUserId());
				startActivity(intent);
			}
		});
	}

	/**
	 * Expects result 1 with a data object holding myRank, end, eligibilityRank and rank; any other
	 * result shows the server's msg. A missing key raises JSONException, which is only logged, and
	 * the fields assigned before it keep their new values.
	 */
	public void setJSONData(String response) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			int result = jsonObject.getInt("result");
			if(result ==1){
				JSONObject dataObj = jsonObject.getJSONObject("data");
				myRank = dataObj.getInt("myRank");
				end = dataObj.getString("end");
				teamAmount =  dataObj.getInt("eligibilityRank");
				
						
				tv_teamAmount.setText("前"+teamAmount+"名可参加团体赛");
				Gson gson = new Gson();
				String rankjson = dataObj.getString("rank");
				
				TypeToken<List<TeamWithinNotice>> resultType = new TypeToken<List<TeamWithinNotice>>() {
				};
				teamWithinNotices = gson.fromJson(rankjson, resultType.getType());
				// setData runs only when the rank array parsed to a list.
				if (teamWithinNotices != null) {
					setData();
				}
				
			}else {
				ToastAlone.show(personalNoticeActivity, jsonObject.getString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
