/*
 * Shows the SOS guide once. Tapping next stores two preference values, one marking the guide as
 * seen and one with the label "试用", then opens the greeting screen and closes this one.
 */
package com.fendetro.zs119.bj.activity.dxqj;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.view.TitleLayout;

/**
 * 一键SOS使用说明：看过后记下标记（首页一键SOS不再进入本页），进入试用设置（标题显示“试用”）
 */
public class SMSHelpHelpActivity extends ItotemBaseActivity implements View.OnClickListener {

	private TitleLayout law_title;
	private Button btn_next;

	@Override
	protected void initView() {
		setContentView(R.layout.sms_hlep_help_activity);
		law_title = (TitleLayout) findViewById(R.id.law_title);
		btn_next = (Button) findViewById(R.id.btn_next);
	}

	@Override
	protected void initData() {
		law_title.setTitleName("一键SOS");
		law_title.setLeft1Show(true);
		law_title.setLeft1(R.drawable.selector_btn_back);
	}

	@Override
	protected void setListener() {
		btn_next.setOnClickListener(this);
		law_title.setLeft1Listener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_next:
			// The flag is stored as the string "true", not a boolean.
			spUtil.setSMSHlep("true");
			spUtil.setSMS_HELP_TRY_TYPE("试用");
			Intent intent = new Intent();
			intent.setClass(mContext, SMSHelpHelloActivity.class);
			startActivity(intent);
			// Finishing here means back from the greeting screen does not return to the guide.
			finish();
			break;
		}
	}
}
