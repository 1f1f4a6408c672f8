/*
 * Reuses the plain title-bar page of XfzxMainActivity, changing only the title it shows.
 */
package com.fendetro.zs119.bj.activity.yhkp;

import com.fendetro.zs119.bj.activity.xfzx.XfzxMainActivity;

/**
 * 隐患快拍
 */
public class YhkpTypeActivity extends XfzxMainActivity {

	@Override
	protected String getPageTitle() {
		return "隐患快拍";
	}
}
