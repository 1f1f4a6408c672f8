/*
 * Shows the text to share under a title from getShareTitle, which subclasses override. The text
 * comes from one of two intent extras, chosen by the isFromBkbx flag.
 */
package com.fendetro.zs119.bj.activity;

import android.view.View;
import android.widget.TextView;

import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.bean.BkbxFragDetailBean;
import com.fendetro.zs119.bj.view.TitleLayout;

/**
 * 分享到新浪微博：显示要分享的文字（安全学堂的文章标题与地址，或竞技赛场给出的sharecontent）
 */
public class SinaWeiBoShareActivity extends ItotemBaseActivity {

	private TitleLayout share_title;
	private TextView share_content;

	@Override
	protected void initView() {
		setContentView(R.layout.weibo_share);
		share_title = (TitleLayout) findViewById(R.id.share_title);
		share_content = (TextView) findViewById(R.id.share_content);
	}

	@Override
	protected void initData() {
		// Read through an overridable method, so QQWeiBoShareActivity can change only the title.
		share_title.setTitleName(getShareTitle());
		share_title.setLeft1Show(true);
		share_title.setLeft1(R.drawable.selector_btn_back);
		// When isFromBkbx is true the bkbxBean extra is required; the text is its title and
		// content joined by one space.
		if (getIntent().getBooleanExtra("isFromBkbx", false)) {
			BkbxFragDetailBean bkbxBean = (BkbxFragDetailBean) getIntent().getSerializableExtra("bkbxBean");
			share_content.setText(bkbxBean.getTitle() + " " + bkbxBean.getContent());
		} else {
			// Otherwise the plain "sharecontent" string is shown as given.
			share_content.setText(getIntent().getStringExtra("sharecontent"));
		}
	}

	protected String getShareTitle() {
		return "分享到新浪微博";
	}

	@Override
	protected void setListener() {
		share_title.setLeft1Listener(new View.OnClickListener() {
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
