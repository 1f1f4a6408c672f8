/*
 * Fills AnswerRuleActivity's two resource hooks with this screen's strings, title_message_help for
 * the title and help_message_edit for the help text; everything else is inherited unchanged.
 */
package com.fendetro.zs119.bj.activity.lawguess;

import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.activity.AnswerRuleActivity;

/**
 * 个人信息页的帮助说明
 */
public class MessageEditHelpActivity extends AnswerRuleActivity {

	@Override
	protected int getTitleRes() {
		return R.string.title_message_help;
	}

	@Override
	protected int getHelpRes() {
		return R.string.help_message_edit;
	}
}
