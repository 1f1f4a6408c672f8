/*
 * Entry menu for duty allocation: besides the back button, clicks are routed by view id, with
 * rwfp_btn opening DutysChoiceActivity and ryfp_btn opening DutyAllotActivity.
 */
package com.fendetro.zs119.bj.fhjd;

import android.content.Intent;
import android.view.View;

import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.view.TitleLayout;

/**
 * 
 * 消防监督——人员分配
 *
 */
public class DutyAlotIndexActivity extends ItotemBaseActivity {

	private TitleLayout dutyindex_title;

	@Override
	protected void initView() {
		setContentView(R.layout.dutyalot_index);
		dutyindex_title = (TitleLayout) findViewById(R.id.dutyindex_title);
	}

	@Override
	protected void initData() {
		dutyindex_title.setTitleName("任务分配");
		dutyindex_title.setLeft1Show(true);
		dutyindex_title.setLeft1(R.drawable.selector_btn_back);

	}

	@Override
	protected void setListener() {
		dutyindex_title.setLeft1Listener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	public void onClick(View v) {

		// Clicks from any other view id fall through the switch and do nothing.
		switch (v.getId()) {
		case R.id.rwfp_btn:

			Intent itent = new Intent();
			itent.setClass(mContext, DutysChoiceActivity.class);
			startActivity(itent);
			break;

		case R.id.ryfp_btn:

			Intent itttent = new Intent();
            itttent.setClass(mContext,DutyAllotActivity.class);
			startActivity(itttent);
			break;
		}

	}
}
