/*
 * Department weekly ranking with two tabs, this week and history, held as fragments in a
 * ViewPager. onResume calls requestData, which posts type "0" and, only after that succeeds, posts
 * type "1". Each reply is handed as raw JSON to the matching fragment field when that field is
 * set. Headers and pager are kept in step both ways: header clicks move the pager, and page
 * changes recolour the headers and swap the underline.
 */
package com.fendetro.zs119.bj.activity.lawguess;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.itotem.android.utils.LogUtil;
import com.itotem.android.utils.ToastAlone;
import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.fragment.lawguess.HistoryListFragment;
import com.fendetro.zs119.bj.fragment.lawguess.ThisWeekListFragment;
import com.fendetro.zs119.bj.util.ProgressDialogUtil;
import com.fendetro.zs119.bj.util.UrlUtil;
import com.fendetro.zs119.bj.view.TitleLayout;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.branch_rank)
public class BranchRankActivity extends ItotemBaseActivity implements OnClickListener{

	@ViewInject(R.id.ll_thisweek)
	private LinearLayout ll_thisweek;
	@ViewInject(R.id.tv_thisweek)
	private TextView tv_thisweek;
	@ViewInject(R.id.view_thisweek)
	private View  view_thisweek;
	@ViewInject(R.id.ll_history)
	private LinearLayout ll_history;
	@ViewInject(R.id.tv_history)
	private TextView tv_history;
	@ViewInject(R.id.view_history)
	private View view_history;
	@ViewInject(R.id.law_title)
	private TitleLayout law_title;
	@ViewInject(R.id.viewpager_personal)
	private ViewPager viewpager_personal;
	
	/**
	 * The add order fixes page indices at 0 for this week and 1 for history, which instantiateItem
	 * and both tab handlers rely on.
	 */
	private List<Fragment> fragmentList=new ArrayList<Fragment>();
	private FragmentManager fragmentManager;
	private ThisWeekListFragment thisWeekListFragment;
	private HistoryListFragment historyListFragment;

	private ProgressDialogUtil dialogUtil;
	
	@Override
	protected void initView() {
		law_title.setTitleName("个人积分榜");
		law_title.setLeft1Show(true);
		law_title.setLeft1(R.drawable.back_selector);
		law_title.setRight1Show(true);
		law_title.setRight1(R.drawable.doubt);
	}

	@Override
	protected void initData() {
		// The title carries the department name from stored preferences inside full-width
		// brackets.
		law_title.setTitleName("排名赛周榜（"+spUtil.getDeptName()+"）");
		law_title.setLeft1Show(true);
		law_title.setLeft1(R.drawable.back_selector);
		law_title.setRight1Show(true);
		law_title.setRight1(R.drawable.doubt);
		
		dialogUtil = new ProgressDialogUtil(this);
		// With only two pages, a limit of 2 keeps both fragments alive, so neither field points at
		// a destroyed page while the other tab is shown.
		viewpager_personal.setOffscreenPageLimit(2);
		// The fragments are created once and returned as-is by getItem. When the screen is
		// recreated the pager keeps the restored fragments instead, so instantiateItem points these
		// fields at the pages it actually shows.
		thisWeekListFragment=new ThisWeekListFragment(this);
		historyListFragment=new HistoryListFragment(this);
		fragmentManager=getSupportFragmentManager();
		fragmentList.add(thisWeekListFragment);
		fragmentList.add(historyListFragment);
		FragmentPagerAdapter fragmentPagerAdapter=new FragmentPagerAdapter(fragmentManager) {
			@Override
			public int getCount() {
				return fragmentList.size();
			}
			
			@Override
			public Fragment getItem(int position) {
				return fragmentList.get(position);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				Object fragment = super.instantiateItem(container, position);
				// Only positions 0 and 1 exist, so any other position is the history page, and
				// each cast matches the fragmentList order.
				if (position == 0) {
					thisWeekListFragment = (ThisWeekListFragment) fragment;
				} else {
					historyListFragment = (HistoryListFragment) fragment;
				}
				return fragment;
			}
		};
		viewpager_personal.setAdapter(fragmentPagerAdapter);
		viewpager_personal.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Page 0 turns the this-week header dark yellow with its underline shown. Any
				// other page does the same for history, and the other header goes black with its
				// underline hidden.
				if (position==0) {
					tv_thisweek.setTextColor(getResources().getColor(R.color.color_yellow_dark));
					tv_history.setTextColor(getResources().getColor(R.color.color_black));
					view_thisweek.setVisibility(View.VISIBLE);
					view_history.setVisibility(View.INVISIBLE);
				}else {
					tv_history.setTextColor(getResources().getColor(R.color.color_yellow_dark));
					tv_thisweek.setTextColor(getResources().getColor(R.color.color_black));
					view_thisweek.setVisibility(View.INVISIBLE);
					view_history.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	protected void setListener() {
		law_title.setLeft1Listener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		law_title.setRight1ClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext,FriendRankHelpActivity.class));
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from the help screen reloads both lists.
		requestData();
	}
	
	@OnClick(R.id.ll_thisweek)
	public void click_thisweek(View v){
			// The underline is set directly because setCurrentItem on the page already shown does
			// not fire onPageSelected.
			viewpager_personal.setCurrentItem(0);
			view_thisweek.setVisibility(View.VISIBLE);
			view_history.setVisibility(View.INVISIBLE);
	}
	
	@OnClick(R.id.ll_history)
	public void click_history(View v){
		viewpager_personal.setCurrentItem(1);
		view_thisweek.setVisibility(View.INVISIBLE);
		view_history.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After these are nulled, a reply that arrives late is dropped by the null checks in
		// requestData.
		historyListFragment=null;
		thisWeekListFragment=null;
	}

	@Override
	public void onClick(View v) {
		
	}
	
	private void requestData(){
		// Only the first request shows and dismisses the dialog; the history request runs without
		// one.
		dialogUtil.showProgressDialog();
		RequestParams paramsweek = new RequestParams();
		paramsweek.add("userId", spUtil.getUserId());
		paramsweek.add("type", "0");
		asyncHttpClient.post(UrlUtil.getDeptRank(), paramsweek, new AsyncHttpResponseHandler(){
		    @Override
		    public void onSuccess(String content) {
		    	dialogUtil.dismissProgressDialog();
		    	// If the field is null the reply is ignored, but the dialog is still dismissed
		    	// above.
		    	if (thisWeekListFragment!=null) {
		    		LogUtil.i("callback", content);
		    		thisWeekListFragment.setJSONData(content);
		    	}
		    	RequestParams paramshistory = new RequestParams();
		    	paramshistory.add("userId", spUtil.getUserId());
		    	paramshistory.add("type", "1");
		    	// The history request is chained inside the week request's success, so a week
		    	// failure means history is never asked for. This handler has no failure override,
		    	// so history errors show nothing.
		    	asyncHttpClient.post(UrlUtil.getDeptRank(), paramshistory, new AsyncHttpResponseHandler(){
		    		@Override
		    		public void onSuccess(String content) {
		    			if (historyListFragment!=null) {
		    				LogUtil.i("callback", content);
		    				historyListFragment.setJSONData(content);
		    			}
		    		}
		    	});
		    }
		    @Override
	    	public void onFailure(int statusCode, Throwable error, String content) {
		    	dialogUtil.dismissProgressDialog();
		    	// The toast shows only the HTTP status code of the week request.
		    	ToastAlone.show(BranchRankActivity.this, "statusCode = "+statusCode);
		    }
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Only request code 1 together with result code 21 reruns initData; every other result is
	    // ignored.
	    if (requestCode == 1 && resultCode == 21) {
	        initData();
	    }
	}
}
