/*
 * Training menu screen with a back-only title bar. Its two handlers open the training web screen,
 * one in class mode and one in quiz mode.
 */
package com.fendetro.zs119.bj.wgh;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.view.TitleLayout;

public class WghXfpxActivity extends ItotemBaseActivity{
	private TitleLayout px_title;
	@Override
	protected void initView() {
		setContentView(R.layout.wgh_xfpx_layout);
		px_title = (TitleLayout)findViewById(R.id.px_title);
	}

	@Override
	protected void initData() {
		px_title.setTitleName(R.string.wgh_main_xfpx);
		px_title.setLeft1Show(true);
		px_title.setLeft1(R.drawable.selector_btn_back);
	}

	@Override
	protected void setListener() {
		px_title.setLeft1Listener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		
	}
	/**
	 * isWenta false loads the class page, where back steps through web history.
	 */
	public void KtClick(View view){
		Intent intent = new Intent(mContext, WghPxWebActivity.class);
		intent.putExtra("isWenta", false);
		startActivity(intent);
	}
	
	/**
	 * isWenta true loads the quiz page with the user id appended, where back closes at once.
	 */
	public void PcClick(View view){
		Intent intent = new Intent(mContext, WghPxWebActivity.class);
		intent.putExtra("isWenta", true);
		startActivity(intent);
	}
	

}
