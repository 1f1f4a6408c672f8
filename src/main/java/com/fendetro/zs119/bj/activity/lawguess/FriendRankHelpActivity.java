/*
 * Shows a help page whose title back button closes it and whose rule row opens
 * IntegralRuleHelpActivity; setListener relies on initView having already found both views.
 */
package com.fendetro.zs119.bj.activity.lawguess;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.view.TitleLayout;

public class FriendRankHelpActivity extends ItotemBaseActivity{
	private TitleLayout law_title;

	private RelativeLayout rl_lookRule;
	
	@Override
	protected void initView() {
		setContentView(R.layout.help_friend_rank);
		law_title = (TitleLayout)findViewById(R.id.law_title);
		rl_lookRule = (RelativeLayout)findViewById(R.id.rl_lookRule);
	}

	@Override
	protected void initData() {
		law_title.setTitleName(getResources().getString(R.string.title_help_personal));
		law_title.setLeft1Show(true);
		law_title.setLeft1(R.drawable.back_selector);
		law_title.setTitleColor(getResources().getColor(R.color.color_ping_tai_hui));
	}

	@Override
	protected void setListener() {
		law_title.setLeft1Listener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				FriendRankHelpActivity.this.finish();
			}			
		});
		
		rl_lookRule.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Starts the rule page on top of this one, so that page's back button returns
				// here.
				mContext.startActivity(new Intent(mContext,IntegralRuleHelpActivity.class));
			}
		});
	}

	/**
	 * No view on this screen registers the activity itself as its listener, so nothing set up here
	 * calls this method.
	 */
	@Override
	public void onClick(View v) {
		
	}

}
