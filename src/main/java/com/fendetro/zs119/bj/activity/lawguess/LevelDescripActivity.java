/*
 * Reuses the AnswerRuleActivity help screen, supplying the title and help text string resources
 * for the level path.
 */
package com.fendetro.zs119.bj.activity.lawguess;

import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.activity.AnswerRuleActivity;

/**
 * 晋级之路的规则说明
 */
public class LevelDescripActivity extends AnswerRuleActivity {

	@Override
	protected int getTitleRes() {
		return R.string.title_level_descrip;
	}

	@Override
	protected int getHelpRes() {
		return R.string.help_level_descrip;
	}
}
