/*
 * Plain page with only a title bar and a back button that finishes the activity; the title comes
 * from getPageTitle, which subclasses override to reuse the page under another name.
 */
package com.fendetro.zs119.bj.activity.xfzx;

import android.view.View;

import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.view.TitleLayout;

/**
 * 消防资讯：只有标题栏与返回的页面；首页的其他同类入口（公告通知、法规查询、预约培训、隐患快拍）换个标题沿用它
 */
public class XfzxMainActivity extends ItotemBaseActivity {

	private TitleLayout plain_title;

	@Override
	protected void initView() {
		setContentView(R.layout.plain_page);
		plain_title = (TitleLayout) findViewById(R.id.plain_title);
	}

	@Override
	protected void initData() {
		plain_title.setTitleName(getPageTitle());
		plain_title.setLeft1Show(true);
		plain_title.setLeft1(R.drawable.selector_btn_back);
	}

	/**
	 * Called from initData, so an override takes effect on the first display.
	 */
	protected String getPageTitle() {
		return "消防资讯";
	}

	@Override
	protected void setListener() {
		plain_title.setLeft1Listener(new View.OnClickListener() {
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
