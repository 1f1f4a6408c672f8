/*
 * Help page for hazard snapshots: back finishes it, while the start view records the help as seen
 * through spUtil.setYhkpHelp1("true"), opens YhkpTypeActivity, and finishes.
 */
package com.fendetro.zs119.bj.activity.yhkp;

import android.content.Intent;
import android.view.View;

import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.view.TitleLayout;

/**
 * 隐患快拍使用说明：看过后记下，首页此后直接进入隐患快拍
 */
public class YhkpHelpActivity extends ItotemBaseActivity {

	private TitleLayout yhkp_help_title;
	private View yhkp_help_start;

	@Override
	protected void initView() {
		setContentView(R.layout.yhkp_help);
		yhkp_help_title = (TitleLayout) findViewById(R.id.yhkp_help_title);
		yhkp_help_start = findViewById(R.id.yhkp_help_start);
	}

	@Override
	protected void initData() {
		yhkp_help_title.setTitleName("隐患快拍");
		yhkp_help_title.setLeft1Show(true);
		yhkp_help_title.setLeft1(R.drawable.selector_btn_back);
	}

	@Override
	protected void setListener() {
		yhkp_help_title.setLeft1Listener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		yhkp_help_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is written before navigation, so it stays set even if the user backs
				// out of the next screen.
				spUtil.setYhkpHelp1("true");
				startActivity(new Intent(mContext, YhkpTypeActivity.class));
				// Finishing removes the help page from the back stack, so going back from the
				// snapshot page does not show it again.
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
	}
}
