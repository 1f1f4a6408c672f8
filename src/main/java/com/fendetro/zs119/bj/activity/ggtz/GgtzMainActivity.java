/*
 * Reuses the XfzxMainActivity screen with the title "公告通知"; everything else is inherited.
 */
package com.fendetro.zs119.bj.activity.ggtz;

import com.fendetro.zs119.bj.activity.xfzx.XfzxMainActivity;

/**
 * 公告通知
 */
public class GgtzMainActivity extends XfzxMainActivity {

	@Override
	protected String getPageTitle() {
		return "公告通知";
	}
}
