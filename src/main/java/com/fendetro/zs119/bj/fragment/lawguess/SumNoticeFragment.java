/*
 * Loads the overall personal ranking on its own. initData posts the user id and type 1 to the
 * personal rank endpoint. On a result of 1, it shows the user's rank, parses the rank array with
 * Gson into TeamWithinNotice rows and sets a new adapter. onCreateView binds the views, so it has
 * to run before initData and setListener touch them. Tapping a row opens the user info page,
 * passing that row's int userId.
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
import com.fendetro.zs119.bj.bean.TeamWithinNotice;
import com.fendetro.zs119.bj.util.UrlUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 总榜Fragment：自己载入users/personalRank（type=1，所有参赛者）并列出名次
 */
@SuppressLint("ValidFragment")
public class SumNoticeFragment extends ItotemBaseFragment {

	private View view;
	@ViewInject(R.id.lv_person_notice)
	private ListView lv_person_notice;
	@ViewInject(R.id.tv_ranking)
	private TextView tv_ranking;
	private PersonalNoticeActivity personalNoticeActivity;
	/**
	 * Starts empty and is replaced only after a successful load.
	 */
	private List<TeamWithinNotice> notices = new ArrayList<TeamWithinNotice>();

	public SumNoticeFragment(PersonalNoticeActivity personalNoticeActivity) {
		this.personalNoticeActivity = personalNoticeActivity;
	}

	/**
	 * The system restores the page with this one after a recreation; the host is then taken in
	 * onCreateView.
	 */
	public SumNoticeFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The cast assumes a PersonalNoticeActivity host; any other host throws
		// ClassCastException.
		personalNoticeActivity = (PersonalNoticeActivity) getActivity();
		view = View.inflate(personalNoticeActivity, R.layout.team_within_notice, null);
		ViewUtils.inject(this, view);
		// The shared team_within_notice layout has team-count and end-time labels, which the
		// overall board hides.
		view.findViewById(R.id.tv_teamAmount).setVisibility(View.GONE);
		view.findViewById(R.id.tv_endtime).setVisibility(View.GONE);
		return view;
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {
		RequestParams params = new RequestParams();
		// spUtil and asyncHttpClient are not declared here; they come from ItotemBaseFragment.
		params.add("userId", spUtil.getUserId());
		params.add("type", "1");
		// The callback runs after the response arrives, and until then the list shows nothing.
		asyncHttpClient.post(UrlUtil.personalRank(), params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				try {
					JSONObject json = new JSONObject(content);
					// result is read with getInt, which accepts both 1 and "1", whereas
					// HistoryListFragment compares it with the string "1".
					if (json.getInt("result") == 1) {
						JSONObject data = json.getJSONObject("data");
						tv_ranking.setText("第" + data.getInt("myRank") + "名");
						// rank is read back as a JSON string and parsed by Gson. The TypeToken
						// keeps the element type, so rows become TeamWithinNotice objects.
						notices = new Gson().fromJson(data.getString("rank"), new TypeToken<List<TeamWithinNotice>>() {
						}.getType());
						// A new adapter is built on the fresh list, so the click handler and the
						// adapter index the same rows.
						lv_person_notice.setAdapter(new TeamWithinNoticeAdapter(personalNoticeActivity, notices, 0, false));
					} else {
						ToastAlone.show(personalNoticeActivity, json.getString("msg"));
					}
				} catch (Exception e) {
					// Any failure, such as a missing myRank, is only logged and leaves the
					// previous rows in place.
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void setListener() {
		lv_person_notice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(personalNoticeActivity, RankUserInfoActivity.class);
				intent.putExtra("userId", notices.get(position).getUserId());
				startActivity(intent);
			}
		});
	}
}
