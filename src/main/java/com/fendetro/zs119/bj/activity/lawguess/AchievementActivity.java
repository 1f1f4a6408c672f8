/*
 * Shows twelve fixed award rows with a count for each. All counts start at "0", and a server reply
 * made of name-count pairs then updates them. initData seeds the name-to-count map and the list,
 * binds the adapter and posts the request. The reply updates the map and refills the same list in
 * the fixed name order. Tapping a row opens a popup with the reward text at that row's index, and
 * a scroll or the screen's destruction closes it.
 */
package com.fendetro.zs119.bj.activity.lawguess;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.itotem.android.utils.ToastAlone;
import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.adapter.AchievementAdapter;
import com.fendetro.zs119.bj.bean.Achievement;
import com.fendetro.zs119.bj.util.DensityUtil;
import com.fendetro.zs119.bj.util.ProgressDialogUtil;
import com.fendetro.zs119.bj.util.UrlUtil;
import com.fendetro.zs119.bj.view.TitleLayout;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

@ContentView(R.layout.achievement_list)
public class AchievementActivity extends ItotemBaseActivity{

	@ViewInject(R.id.title_layout)
	private TitleLayout title_layout;
	@ViewInject(R.id.lv_achievement)
	private ListView lv_achievement;
	
	private AchievementAdapter achievementAdapter;
	/**
	 * Backing list given to the adapter. It is emptied and refilled in place, never replaced, so
	 * the adapter keeps reading the same list object.
	 */
	private List<Achievement> achievementList=new ArrayList<Achievement>();
	
	private ProgressDialogUtil dialog;
	/**
	 * Taken from the launching Intent, with 0 when the extra is absent, and sent as is in the
	 * request.
	 */
	private int userId;
	/**
	 * Maps award name to count as text. The keys start as every name in jiangName with "0", and
	 * server pairs overwrite those keys or add new ones.
	 */
	private HashMap<String, String> map;
	
	private PopupWindow popup;
	/**
	 * Reward text per row, matched to jiangName by index, so the two arrays must keep the same
	 * order and length.
	 */
	private String[] prompt = {"2积分,200金币(每周限1次)", "2积分,200金币(每周限1次)", "2积分,300金币(每周限1次)", "2积分,200金币(每周限1次)",
            "3积分,200金币(每周限1次)","2积分,200金币(每周限1次)", "1积分,100金币(每月限1次)", "2积分,200金币(每月限1次)","5积分,500金币(每月限1次)","5积分,800金币(每周限1次)","5积分,500金币(每周限1次)","2积分,300金币(每周限1次)"};
	private String[] jiangName={"完美过关奖","进步最快奖","连续上榜奖","奋斗奖","高效奖","130分奖","2连胜奖","3连胜奖","5连胜奖","最快获胜奖","零封对手奖","大胜奖"};

	@Override
	protected void initView() {
		userId=getIntent().getIntExtra("userId", 0);
		title_layout.setTitleName("单项奖");
		title_layout.setLeft1Show(true);
		title_layout.setLeft1(R.drawable.back_selector);
		title_layout.setRight1Show(true);
		title_layout.setRight1(R.drawable.doubt);
		dialog=new ProgressDialogUtil(this);
	}

	@Override
	protected void initData() {
		map=new HashMap<String, String>();
		// Seeding every name with "0" means a name the server leaves out still shows a count
		// instead of null.
		for (int i = 0; i < jiangName.length; i++) {
			map.put(jiangName[i], "0");
			achievementList.add(new Achievement(jiangName[i], "0"));
		}
		achievementAdapter=new AchievementAdapter(this, achievementList);
		lv_achievement.setAdapter(achievementAdapter);
		// Called after the adapter is bound, so the reply refreshes rows that are already on
		// screen.
		getAchievement();
		
	}

	@Override
	protected void setListener() {
		title_layout.setLeft1Listener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		title_layout.setRight1ClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AchievementActivity.this,AchievementHelpActivity.class));
			}
		});
		
		lv_achievement.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// showAchievementPop overwrites the popup field. Closing the old window first
				// keeps one popup at a time, so none is left open without a reference.
				dismissPopWindow();
				showAchievementPop(view,position);
			}
		});
		
		lv_achievement.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// The popup sits at fixed screen coordinates and would drift from its row once the
				// list moves, so any scroll closes it.
				dismissPopWindow();
			}
		});
		
	}
	
	 private void dismissPopWindow() {
	        if (popup != null && popup.isShowing()) {
	            popup.dismiss();
	        }
	    }
	
	/**
	 * 空实现
	 */
	@Override
	public void onClick(View v) {
		
	}
	
	/**
     * 显示提示框
     * @param v
     */
    public void showAchievementPop(View v,int position) {
        View root = getLayoutInflater().inflate(R.layout.achievement_toast, null);
        // text view
        TextView tishi = (TextView) root.findViewById(R.id.tishi_jiangli);
        // position indexes prompt directly, which relies on the list never having more rows than
        // prompt has entries.
        tishi.setText("每次奖励："+prompt[position]);
        // 生成泡泡
        popup = new PopupWindow(root, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // 获取点击坐标
        int[] location = new int[2];
        v.getLocationOnScreen(location);	// 	将起始点的XY坐标放入数组		  
        int margin = DensityUtil.dip2px(mContext, 15);	// 设置顶部边距
        // y is the row top minus the row height plus the margin. For example, a row at y=600 with
        // height 120 and a margin of 45 px gives 525, so the popup starts above the tapped row.
        popup.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1] - v.getHeight() + margin);
        popup.setBackgroundDrawable(new ColorDrawable(android.R.color.transparent));
    }
    
    public void getAchievement() {
    	// Shown before the post, and dismissed in both onSuccess and onFailure.
    	dialog.showProgressDialog();
    	RequestParams params=new RequestParams();
    	params.add("userId", userId+"");
    	asyncHttpClient.post(UrlUtil.achievement(), params, new AsyncHttpResponseHandler() {
    		@Override
    		public void onSuccess(String content) {
    			dialog.dismissProgressDialog();
    			try {
    				JSONObject jsonObject=new JSONObject(content);
    				int result=jsonObject.getInt("result");
    				if (result==1) {
    					String achievement=jsonObject.getJSONObject("data").getString("achievement");
    					// Expected format is "name-count,name-count". For example, "高效奖-3,2连胜奖-1"
    					// sets those two counts to "3" and "1". A piece without "-" is skipped,
    					// and "a-b-c" keeps only "b".
    					String[] achievements=achievement.split(",");
    					String[] strings;
    					for (String string : achievements) {
    						strings=string.split("-");
    						if (strings!=null&&strings.length>1) {
    							map.put(strings[0], strings[1]);
							}
						}
    					// Removing the list from itself empties it before the rebuild below.
    					achievementList.removeAll(achievementList);
    					for (int i = 0; i < jiangName.length; i++) {
    						// Rows are rebuilt in jiangName order, whatever order the server sent; a
    						// name that is none of them is left out.
    						achievementList.add(new Achievement(jiangName[i], map.get(jiangName[i])));
						}
    					achievementAdapter.notifyDataSetChanged();
					}else {
						// Any result other than 1 shows the server's msg text and leaves the rows
						// unchanged.
						ToastAlone.show(AchievementActivity.this, jsonObject.getString("msg"));
					}
				} catch (Exception e) {
					// A parse error is only printed; the rows keep their previous counts and the
					// dialog is already dismissed.
					e.printStackTrace();
				}
    		}
    		@Override
    		public void onFailure(int statusCode, Throwable error,
    				String content) {
    			ToastAlone.show(AchievementActivity.this, "请检查网络");
    			dialog.dismissProgressDialog();
    		}
    	});
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// A PopupWindow still showing when the activity goes away would leak its window, so it is
    	// closed here.
    	dismissPopWindow();
    }

}
