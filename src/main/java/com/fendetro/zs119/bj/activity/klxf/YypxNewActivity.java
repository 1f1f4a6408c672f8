/*
 * Reuses the XfzxMainActivity screen with the title "预约培训"; everything else is inherited.
 */
package com.fendetro.zs119.bj.activity.klxf;

import com.fendetro.zs119.bj.activity.xfzx.XfzxMainActivity;

/**
 * 预约培训
 */
public class YypxNewActivity extends XfzxMainActivity {

	@Override
	protected String getPageTitle() {
		return "预约培训";
	}
}
