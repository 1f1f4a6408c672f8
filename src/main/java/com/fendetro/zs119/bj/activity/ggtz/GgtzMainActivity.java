package com.fendetro.zs119.bj.activity.ggtz;

import android.view.View;

import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.view.TitleLayout;

/**
 * 公告通知
 */
public class GgtzMainActivity extends ItotemBaseActivity {

	private TitleLayout plain_title;

	@Override
	protected void initView() {
		setContentView(R.layout.plain_page);
		plain_title = (TitleLayout) findViewById(R.id.plain_title);
	}

	@Override
	protected void initData() {
		plain_title.setTitleName("公告通知");
		plain_title.setLeft1Show(true);
		plain_title.setLeft1(R.drawable.selector_btn_back);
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
