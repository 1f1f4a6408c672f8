/*
 * Fire safety assessment screen that shows seven self-check percentages, each as text and as a
 * progress view, plus a name and a month label. initData reads "ismain", which defaults to true.
 * When it is false, initData also takes a grid id and job id from the intent, then calls
 * getPingguInfo. That method posts the request and, on a response whose result is 1, passes the
 * parsed numbers to setPercents. Other results and JSON errors show a failure toast.
 */
package com.fendetro.zs119.bj.wgh;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.itotem.android.utils.PublicUtil;
import com.itotem.android.utils.ToastAlone;
import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.util.StringUtil;
import com.fendetro.zs119.bj.util.UrlUtil;
import com.fendetro.zs119.bj.view.TitleLayout;
import com.fendetro.zs119.bj.view.WghPingguView;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WghPingguActivity extends ItotemBaseActivity{

	private WghPingguView aqck_view_one;
	private WghPingguView sstd_view_two;
	private WghPingguView yjd_view_three;
	private WghPingguView yyd_view_four;
	private WghPingguView xhs_view_four;
	private WghPingguView mhq_view_four;
	private WghPingguView ssbz_view_four;
	private TextView percent_text_1;
	private TextView percent_text_2;
	private TextView percent_text_3;
	private TextView percent_text_4;
	private TextView percent_text_5;
	private TextView percent_text_6;
	private TextView percent_text_7;
	private TextView pinggu_name;
	private TextView date_text;
	private TitleLayout pinggu_title;
	private boolean isMain;//主页面还是管理员查看
	/**
	 * wgid and jobid are set, and later sent, only when isMain is false; in main mode they stay
	 * null.
	 */
	private String wgid;
	private String jobid;
	
	@Override
	protected void initView() {
		setContentView(R.layout.wgh_pinggu_layout);
		aqck_view_one = (WghPingguView)findViewById(R.id.aqck_view_one);
		sstd_view_two = (WghPingguView)findViewById(R.id.sstd_view_two);
		yjd_view_three = (WghPingguView)findViewById(R.id.yjd_view_three);
		yyd_view_four = (WghPingguView)findViewById(R.id.yyd_view_four);
		xhs_view_four = (WghPingguView)findViewById(R.id.xhs_view_four);
		mhq_view_four = (WghPingguView)findViewById(R.id.mhq_view_four);
		ssbz_view_four = (WghPingguView)findViewById(R.id.ssbz_view_four);
		percent_text_1 = (TextView)findViewById(R.id.percent_text_1);
		percent_text_2 = (TextView)findViewById(R.id.percent_text_2);
		percent_text_3 = (TextView)findViewById(R.id.percent_text_3);
		percent_text_4 = (TextView)findViewById(R.id.percent_text_4);
		percent_text_5 = (TextView)findViewById(R.id.percent_text_5);
		percent_text_6 = (TextView)findViewById(R.id.percent_text_6);
		percent_text_7 = (TextView)findViewById(R.id.percent_text_7);
		pinggu_name = (TextView)findViewById(R.id.pinggu_name);
		date_text = (TextView)findViewById(R.id.date_text);
		pinggu_title = (TitleLayout)findViewById(R.id.pinggu_title);
		}

	@Override
	protected void initData() {
		pinggu_title.setTitleName(R.string.wgh_main_xfaqpg);
		pinggu_title.setLeft1Show(true);
		pinggu_title.setLeft1(R.drawable.selector_btn_back);

		// Defaulting to true means a launch without the extra behaves like the main menu entry.
		isMain = getIntent().getBooleanExtra("ismain", true);
		if(!isMain){
			wgid = getIntent().getStringExtra("wgid");
			jobid = getIntent().getStringExtra("jobid");
			
		}
		getPingguInfo();
	}


	/**
	 * userId is always sent; wgId, wgArea and jobId are added only in the non-main view.
	 */
	private void getPingguInfo() {
		RequestParams params = new RequestParams();
		params.put("userId", spUtil.getUserId());
		if(!isMain){
			params.put("wgId", wgid);
			params.put("wgArea", spUtil.getUserArea());
			params.put("jobId", jobid);
		}
		asyncHttpClient.post(UrlUtil.getWghPingguInfo(), params, new AsyncHttpResponseHandler(){

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				// A null body ends the callback with no toast and no view change.
				if(responseBody!=null){
					String response = StringUtil.byteToStr(responseBody);
					try {
						JSONObject jsonObj = new JSONObject(response);
						// optInt returns 0 for a missing or non-numeric result, so such a response
						// takes the failure branch.
						if(jsonObj.optInt("result")==1){
							// Slots the response does not fill stay 0. For example, a num of
							// [80,60] displays 80%, 60% and then five 0% rows.
							int[] percentsArray = new int[7];
							// A result of 1 must come with a data object that holds a num array of
							// at most seven entries. Neither is null-checked, and the loop writes
							// by index with no bound check.
							JSONObject dataObj = jsonObj.optJSONObject("data");
							String name = dataObj.optString("name");
							JSONArray percents = dataObj.optJSONArray("num");
							int length = percents.length();
							for(int i=0;i<length;i++){
								// optInt turns any non-numeric entry into 0.
								percentsArray[i] = percents.optInt(i);
							}
							setPercents(percentsArray, name);
						}else{
							ToastAlone.show(mContext, "获取信息失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						ToastAlone.show(mContext, "获取信息失败");
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
			
			
		});
	}

	/**
	 * Index i fills percent_text_(i+1). The progress views follow this order: index 3 goes to
	 * ssbz, 4 to yyd, 5 to xhs and 6 to mhq, which is not the order their fields are declared.
	 */
	protected void setPercents(int[] percentsArray, String name) {
		percent_text_1.setText(percentsArray[0]+"%");
		percent_text_2.setText(percentsArray[1]+"%");
		percent_text_3.setText(percentsArray[2]+"%");
		percent_text_4.setText(percentsArray[3]+"%");
		percent_text_5.setText(percentsArray[4]+"%");
		percent_text_6.setText(percentsArray[5]+"%");
		percent_text_7.setText(percentsArray[6]+"%");
		aqck_view_one.setCurrentProgress(percentsArray[0]);
		sstd_view_two.setCurrentProgress(percentsArray[1]);
		yjd_view_three.setCurrentProgress(percentsArray[2]);
		ssbz_view_four.setCurrentProgress(percentsArray[3]);
		yyd_view_four.setCurrentProgress(percentsArray[4]);
		xhs_view_four.setCurrentProgress(percentsArray[5]);
		mhq_view_four.setCurrentProgress(percentsArray[6]);
		pinggu_name.setText(name);
		// The label comes from the device clock when the data is shown, as year and month, not
		// from the response.
		String date = PublicUtil.timeStamp2DateFormatString(System.currentTimeMillis(), "yyyy年MM月");
		date_text.setText(date+"自查率");
	}

	@Override
	protected void setListener() {
		pinggu_title.setLeft1Listener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}

			});		
	}

	@Override
	public void onClick(View v) {
		
	}

}
