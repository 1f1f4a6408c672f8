/*
 * Acts as the escape-help menu, routing four text entries to their own screens through a single
 * onClick switch on view id. The title bar's left button closes the menu, and its right button
 * reopens the intro guide. The fields are looked up in initView, so initView must run before
 * initData and setListener, which use them.
 */
package com.fendetro.zs119.bj.escape_help;

import android.content.Intent;
import android.view.View;

import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.view.TextViewPlus;
import com.fendetro.zs119.bj.view.TitleLayout;

/**
 *
 * @ClassName: EscapehelpActivity
 * @Description: 逃生互助
 */
public class EscapehelpActivity extends ItotemBaseActivity implements View.OnClickListener {

	private TextViewPlus sos_text;// 一键呼救
	private TextViewPlus helpself_text;// 自救指南
	private TextViewPlus drill_text;// 逃生演练
	private TextViewPlus rescue_text;// 救援信息查询
	private TitleLayout escape_title;
	@Override
	protected void initView() {
		this.setContentView(R.layout.escape_help);
		sos_text = (TextViewPlus) findViewById(R.id.sos_text);
		helpself_text = (TextViewPlus) findViewById(R.id.helpself_text);
		drill_text = (TextViewPlus) findViewById(R.id.drill_text);
		rescue_text = (TextViewPlus) findViewById(R.id.rescue_text);
		escape_title = (TitleLayout) findViewById(R.id.escape_title);
	}

	@Override
	protected void initData() {
		escape_title.setTitleName(R.string.escape_help);
		escape_title.setLeft1Show(true);
		escape_title.setLeft1(R.drawable.selector_btn_back);
		escape_title.setRight1Show(true);
		escape_title.setRight1(R.drawable.wgh_icon_shiyongshuoming);
	}

	@Override
	protected void setListener() {
		sos_text.setOnClickListener(this);
		helpself_text.setOnClickListener(this);
		drill_text.setOnClickListener(this);
		rescue_text.setOnClickListener(this);
		escape_title.setLeft1Listener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The guide, once swiped past its end, starts a new EscapehelpActivity without flags. The
		// back stack then holds this instance beneath the new one.
		escape_title.setRight1ClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext,EscapeWelcomeActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Ids not listed fall to default and do nothing. Each case builds its own intent, so the
		// null start value is never passed on.
		switch (v.getId()) {
		case R.id.helpself_text:// 自救指南
			intent = new Intent(mContext, SaveOneselfActivity.class);
			startActivity(intent);
			break;
		case R.id.sos_text:// 一键呼救
			intent = new Intent(mContext, SosActivity.class);
			startActivity(intent);
			break;
		case R.id.rescue_text:// 救援信息查询
			intent = new Intent(mContext, RescueActivity.class);
			startActivity(intent);
			break;
		case R.id.drill_text:// 逃生演练
			intent = new Intent(mContext, ExerciseActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
