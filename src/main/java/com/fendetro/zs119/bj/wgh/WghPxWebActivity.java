/*
 * Hosts a WebView that loads one of two training pages built from a root URL. The "isWenta" extra
 * picks the page and the title, and it also decides back behaviour. In quiz mode back closes the
 * screen at once. In class mode back first steps through page history.
 */
package com.fendetro.zs119.bj.wgh;

import android.graphics.Bitmap;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.util.ProgressDialogUtil;
import com.fendetro.zs119.bj.view.TitleLayout;

public class WghPxWebActivity extends ItotemBaseActivity{
	
	private WebView wgh_px_web;
	private TitleLayout wgh_web_title;
	/**
	 * The user id is concatenated as is after "userId=" when the page loads.
	 */
	private String mWendaUrl = System.getProperty("zs119.root_url", "http://fireedu.example:8080/") + "wenda119/gameIndex.action?userId=";// 根地址可由zs119.root_url设置
	private String mXuetangUrl = System.getProperty("zs119.root_url", "http://fireedu.example:8080/") + "wenda119/huo.html";
	private ProgressDialogUtil dialog;
	private boolean isWenta;
	@Override
	protected void initView() {
		setContentView(R.layout.wgh_px_web);
		wgh_web_title = (TitleLayout)findViewById(R.id.wgh_web_title);
		wgh_px_web = (WebView)findViewById(R.id.wgh_px_web);
	}

	@Override
	protected void initData() {
		wgh_web_title.setLeft1Show(true);
		wgh_web_title.setLeft1(R.drawable.selector_btn_back);
		dialog = new ProgressDialogUtil(mContext);
		WebSettings webSettings = wgh_px_web.getSettings();
		webSettings.setJavaScriptEnabled(true);
		isWenta = getIntent().getBooleanExtra("isWenta", false);
		// A progress dialog shows on every page start and is dismissed on finish. Links are loaded
		// inside this WebView instead of being handed to another app.
		wgh_px_web.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				dialog.showProgressDialog();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dialog.dismissProgressDialog();
			}
		});
		
	
			if(isWenta){
				wgh_px_web.loadUrl(mWendaUrl+spUtil.getUserId());
				wgh_web_title.setTitleName("消防安全知晓率测评");
			}else{
				wgh_px_web.loadUrl(mXuetangUrl);
				wgh_web_title.setTitleName("企业安全课堂");
			}
	}

	@Override
	protected void setListener() {
		wgh_web_title.setLeft1Listener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Quiz mode closes straight away; class mode walks back through web history and
				// closes only when none is left.
				if(isWenta){
					finish();
				}else{
					if(wgh_px_web.canGoBack()){
						wgh_px_web.goBack();
					}else{
						finish();
					}
				}
			}

			});
	}

	@Override
	public void onClick(View v) {
	}
	@Override
	public void onBackPressed() {
		// This repeats the title back button's rule, so hardware back and title back behave the
		// same.
		if(isWenta){
			finish();
		}else{
			if(wgh_px_web.canGoBack()){
				wgh_px_web.goBack();
			}else{
				finish();
			}
		}
	}

}
