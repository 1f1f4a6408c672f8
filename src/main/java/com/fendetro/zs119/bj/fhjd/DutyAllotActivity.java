/*
 * Loads today's duty users and all users from the server, shows the duty users in one grid and the
 * remaining users in the other, and lets the user accept or redo the allocation. getFhjdDutyUser
 * replaces mPerBeans and mAllPerBeans with the response lists. The two buttons later pass those
 * lists as "dutyBeans" to ShowDutyPersonActivity or ReAllotActivity. Both launches use
 * REQUEST_CODE, and an OK result closes this screen. Until the response arrives both lists are
 * empty, so accepting only shows a toast.
 */
package com.fendetro.zs119.bj.fhjd;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.itotem.android.utils.LogUtil;
import com.itotem.android.utils.ToastAlone;
import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.adapter.DutyPersonAdapter;
import com.fendetro.zs119.bj.bean.BaseDataBean;
import com.fendetro.zs119.bj.bean.DutyPersonBean;
import com.fendetro.zs119.bj.bean.JrrwfpDataBean;
import com.fendetro.zs119.bj.util.ProgressDialogUtil;
import com.fendetro.zs119.bj.util.UrlUtil;
import com.fendetro.zs119.bj.view.TitleLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 消防监督——人员分配——今日任务分配
 */
public class DutyAllotActivity extends ItotemBaseActivity {

	private TitleLayout duty_title;
	private GridView today_person_gridview;
	private GridView today_other_person_gridview;
	private Button re_allot;
	private Button user_this_allot;

	private DutyPersonAdapter mPerAdapter;
	private DutyPersonAdapter mOtherPerAdpater;

	private ArrayList<DutyPersonBean> mPerBeans; // 分配人员的rybean
	/**
	 * Replaced by the response's allUser list, which may be null; re-allot passes it as is.
	 */
	private ArrayList<DutyPersonBean> mAllPerBeans;


	private static final int REQUEST_CODE = 100;
	List<String> username = new ArrayList<String>();
	List<String> dutyUsername = new ArrayList<String>();

	@Override
	protected void initView() {
		setContentView(R.layout.duty_allot_layout);
		duty_title = (TitleLayout) findViewById(R.id.duty_title);
		today_person_gridview = (GridView) findViewById(R.id.today_person_gridview);
		today_other_person_gridview = (GridView) findViewById(R.id.today_other_person_gridview);
		re_allot = (Button) findViewById(R.id.re_allot);
		user_this_allot = (Button) findViewById(R.id.user_this_allot);
	}

	@Override
	protected void initData() {
		duty_title.setTitleName(R.string.today_rwfp_str);
		duty_title.setLeft1(R.drawable.selector_btn_back);
		duty_title.setLeft1Show(true);
        mPerAdapter = new DutyPersonAdapter(mContext);
		mOtherPerAdpater = new DutyPersonAdapter(mContext);
		today_person_gridview.setAdapter(mPerAdapter);
		today_other_person_gridview.setAdapter(mOtherPerAdpater);
		mPerBeans = new ArrayList<DutyPersonBean>();
		mAllPerBeans = new ArrayList<DutyPersonBean>();
		getFhjdDutyUser();
	}

	@Override
	protected void setListener() {
		duty_title.setLeft1Listener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		re_allot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent itent = new Intent();
				itent.putExtra("dutyBeans", mAllPerBeans);
				itent.putExtra("from_re", true);
                itent.setClass(mContext,ReAllotActivity.class);
				// Started through mContext with REQUEST_CODE, so an OK return ends in
				// onActivityResult and closes this screen.
				mContext.startActivityForResult(itent, REQUEST_CODE);
			}
		});

		user_this_allot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // mPerBeans is null when the response had no dutyUser, and empty before any
                // response, so both cases stop here.
                if(null == mPerBeans || mPerBeans.isEmpty()){
					ToastAlone.show(mContext,"无相关任务人员，请重新分配");
                }else{
					Intent itent = new Intent();
					itent.putExtra("dutyBeans", mPerBeans);
					itent.putExtra("from_re", false);
                    itent.setClass(mContext,ShowDutyPersonActivity.class);
					mContext.startActivityForResult(itent, REQUEST_CODE);
				}

			}
		});

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(REQUEST_CODE == requestCode && RESULT_OK == resultCode){
            finish();
        }
	}

	/**
	 * 获取用户列表接口
	 */
	private void getFhjdDutyUser() {

		final ProgressDialogUtil dialogUtil = new ProgressDialogUtil(mContext);
		RequestParams params = new RequestParams();
		params.put("userId", spUtil.getUserId());
		// The classes parameter is always sent empty.
		params.put("classes", "");
		LogUtil.w("cxm", "userId=" + spUtil.getUserId());
		asyncHttpClient.post(UrlUtil.getFhjdDutyUser(), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						dialogUtil.showProgressDialog();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String response) {
						LogUtil.v("cxm", "getFhjdDutyUser==" + response);
						Gson gson = new Gson();
						BaseDataBean<JrrwfpDataBean> result = null;
						Type resultType = new TypeToken<BaseDataBean<JrrwfpDataBean>>() {
						}.getType();
						try {
							result = gson.fromJson(response, resultType);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						LogUtil.i("cxm", "result---=" + result);
						// Any result other than "0" counts as success; a parse failure leaves
						// result null and falls to the failure toast.
						if (null != result
								&& !"0".equals(result.getResult().toString())) {
							JrrwfpDataBean jrrwfpDataBean = result.getData();
							
							/*
							 * 任务人员
							 */
							ArrayList<DutyPersonBean> dutyUserlBeans = jrrwfpDataBean.getDutyUser();
							// Assigned even when null, which the accept button's null check
							// handles.
							mPerBeans = dutyUserlBeans;
							ArrayList<DutyPersonBean> allUserDetailBeans = jrrwfpDataBean.getAllUser();
							mAllPerBeans = allUserDetailBeans;
							ArrayList<DutyPersonBean> otherPersons = new ArrayList<DutyPersonBean>();
							
							// With no dutyUser list the duty grid keeps its earlier data and the
							// other grid gets every user.
							if(null == dutyUserlBeans){
								otherPersons = allUserDetailBeans;
							}else {
								mPerAdapter.setData(dutyUserlBeans);
								// When allUser is null but dutyUser is not, the other grid is
								// cleared.
								if (null != allUserDetailBeans){
									
									int perLength = dutyUserlBeans.size();
									int allLength = allUserDetailBeans.size();
									
									// An empty duty list means nobody is excluded, so every user
									// goes to the other grid.
									if(dutyUserlBeans.isEmpty()){
										otherPersons = allUserDetailBeans;
									}else {
										// For each user the inner loop scans duty users: a
										// non-matching id adds the user, a matching id removes it
										// again and stops. Example: duty ids {3, 2}, user 2 is
										// added at i=0 and removed at i=1, while user 1 is added
										// and stays. contains and remove rely on DutyPersonBean's
										// equals.
										for (int j = 0; j < allLength; j++) {
											DutyPersonBean allBean = allUserDetailBeans.get(j);
											LogUtil.e("cxm", "allBean_username="+allBean.getUsername());

											for (int i = 0; i < perLength; i++) {
												if(dutyUserlBeans.get(i).getId().equals(allBean.getId())){
													if(otherPersons.contains(allBean)){
														otherPersons.remove(allBean);
													}
													break;
												}else {
													if(!otherPersons.contains(allBean)){
														otherPersons.add(allBean);
													}
												}
											}

										}
										
									}
								}	
							}
							
							// Set in every success branch, so with a null allUser list the other
							// grid is emptied.
							mOtherPerAdpater.setData(otherPersons);
							
						} else {
							// Reached when the body did not parse or the result was "0".
							ToastAlone.show(mContext, R.string.loading_fail);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable error, String content) {
						super.onFailure(statusCode, headers, error, content);
						// Network failure shows a toast and leaves both grids and lists as they
						// were.
						ToastAlone.show(mContext, "获取数据失败");
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dialogUtil.dismissProgressDialog();
						
					}
					
				});
	}
}
