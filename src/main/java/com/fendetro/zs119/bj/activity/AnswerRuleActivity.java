/*
 * Shows a title and a help text on a fixed layout. Subclasses swap both by overriding getTitleRes
 * and getHelpRes, which initData reads after setContentView.
 */
package com.fendetro.zs119.bj.activity;

import android.view.View;
import android.widget.TextView;

import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.view.TitleLayout;

/**
 * 队内排名赛的规则说明；竞技赛场的其他帮助页换个标题与说明沿用它
 */
public class AnswerRuleActivity extends ItotemBaseActivity {

	private TitleLayout law_title;

	@Override
	protected void initView() {
		setContentView(R.layout.law_help_page);
		law_title = (TitleLayout) findViewById(R.id.law_title);
	}

	@Override
	protected void initData() {
		law_title.setTitleName(getString(getTitleRes()));
		law_title.setLeft1Show(true);
		law_title.setLeft1(R.drawable.back_selector);
		((TextView) findViewById(R.id.tv_help)).setText(getHelpRes());
	}

	/**
	 * Overrides must return string resource ids, because initData passes them to getString and
	 * setText.
	 */
	protected int getTitleRes() {
		return R.string.title_answer_rule;
	}

	protected int getHelpRes() {
		return R.string.help_answer_rule;
	}

	@Override
	protected void setListener() {
		law_title.setLeft1Listener(new View.OnClickListener() {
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
