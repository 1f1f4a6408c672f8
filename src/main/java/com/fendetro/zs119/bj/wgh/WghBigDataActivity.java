/*
 * Shows a server-hosted analysis page in a WebView with JavaScript turned on, loading it for the
 * signed-in user. The back button in the title bar closes the screen.
 */
package com.fendetro.zs119.bj.wgh;

import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;

import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.view.TitleLayout;

public class WghBigDataActivity extends ItotemBaseActivity {
	
	private TitleLayout big_title;
	private WebView big_web;
	/**
	 * The root address can be overridden with the zs119.root_url system property; the user id is
	 * appended last, after userId=.
	 */
	private static final String BIG_DATA_URL=System.getProperty("zs119.root_url", "http://bigdata.example/index.php/")+"wghJob/DSJList?time=1443065383&encry_time=ENCRY_TIME_PLACEHOLDER&userId=";// 根地址可由zs119.root_url设置

	@Override
	protected void initView() {
		setContentView(R.layout.big_data);
		big_title=(TitleLayout) findViewById(R.id.big_title);
		big_web = (WebView) findViewById(R.id.big_web);
		
	}

	@Override
	protected void initData() {
		big_title.setTitleName(R.string.wgh_main_dsjfx);
		big_title.setLeft1Show(true);
		big_title.setLeft1(R.drawable.selector_btn_back);
		big_web.getSettings().setJavaScriptEnabled(true);
		// The request carries the id from spUtil.getUserId(), so the page depends on which user is
		// signed in.
		big_web.loadUrl(BIG_DATA_URL+spUtil.getUserId());
	}

	@Override
	protected void setListener() {
		big_title.setLeft1Listener(new OnClickListener() {
			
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
