/*
 * Reuses AnswerRuleActivity with other strings: getTitleRes gives title_person_notice_help and
 * getHelpRes gives help_person_notice, while all remaining behaviour comes from the base class.
 */
package com.fendetro.zs119.bj.activity.lawguess;

import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.activity.AnswerRuleActivity;

/**
 * 个人积分榜的帮助说明
 */
public class PersonNoticeHelpActivity extends AnswerRuleActivity {

	@Override
	protected int getTitleRes() {
		return R.string.title_person_notice_help;
	}

	@Override
	protected int getHelpRes() {
		return R.string.help_person_notice;
	}
}
