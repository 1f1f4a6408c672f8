/*
 * Reuses the XfzxMainActivity screen with the title "法规查询"; everything else is inherited.
 */
package com.fendetro.zs119.bj.activity.klxf;

import com.fendetro.zs119.bj.activity.xfzx.XfzxMainActivity;

/**
 * 法规查询
 */
public class ZsfgMainActivity extends XfzxMainActivity {

	@Override
	protected String getPageTitle() {
		return "法规查询";
	}
}
