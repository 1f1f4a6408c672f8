/*
 * Shows the points-rule help page, opened from the friend-rank help row, with a title back button
 * that finishes it and returns to the page below.
 */
package com.fendetro.zs119.bj.activity.lawguess;

import android.view.View;
import android.view.View.OnClickListener;

import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.view.TitleLayout;

public class IntegralRuleHelpActivity extends ItotemBaseActivity{
	private TitleLayout law_title;
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_integral_rule_help);
		law_title = (TitleLayout)findViewById(R.id.law_title);
	}

	@Override
	protected void initData() {
		law_title.setTitleName(getResources().getString(R.string.title_help_personal2));
		law_title.setLeft1Show(true);
		law_title.setLeft1(R.drawable.back_selector);
		law_title.setTitleColor(getResources().getColor(R.color.color_ping_tai_hui));
	}

	@Override
	protected void setListener() {
		law_title.setLeft1Listener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				IntegralRuleHelpActivity.this.finish();
			}			
		});
	}

	/**
	 * The only listener set here is the anonymous back handler, so no view on this page calls this
	 * method.
	 */
	@Override
	public void onClick(View v) {
		
	}

}
