/*
 * Shows one article, whose URL comes from a serialized bean in the launching intent, in a WebView,
 * with server-supplied related links listed under it. getSupportUrl first posts the article id for
 * the links and loads the article only in onFinish, so the page loads whether or not that request
 * succeeds. Tapping a link loads it in the same WebView and clears isFirtstUrl; the back key and
 * the title's back button reload the article until the activity closes. A title button toggles a
 * panel for sharing and saving. Sharing goes to WeChat or to the Weibo share activities, saving
 * goes through DBUtil, and a custom chrome client handles fullscreen video.
 */
package com.fendetro.zs119.bj.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.itotem.android.utils.LogUtil;
import com.itotem.android.utils.PublicUtil;
import com.itotem.android.utils.ToastAlone;
import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.bean.BkbxFragDetailBean;
import com.fendetro.zs119.bj.db.DBUtil;
import com.fendetro.zs119.bj.util.FileUtils;
import com.fendetro.zs119.bj.util.ProgressDialogUtil;
import com.fendetro.zs119.bj.util.UrlUtil;
import com.fendetro.zs119.bj.view.BkbxShareDialog;
import com.fendetro.zs119.bj.view.ScrollWebView;
import com.fendetro.zs119.bj.view.TextViewPlus;
import com.fendetro.zs119.bj.view.TitleLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类功能说明：百科爆料详情
 *
 */
public class BkbxDetailActivity extends ItotemBaseActivity {
	/**
	 * 标题
	 */
	private TitleLayout detail_title;
	/**
	 * WebView
	 */
	private ScrollWebView mWebView;
	/**
	 * 处理视频全屏的WebChromeClient
	 */
	private xWebChromeClient xwebchromeclient;
	/**
	 * 播放全屏的view
	 */
	private View xCustomView;
	/**
	 * 播放全屏的回调，主要是处理关闭全屏消息发送的
	 */
	private WebChromeClient.CustomViewCallback xCustomViewCallback;
	/**
	 * 视频播放的view
	 */
	private FrameLayout videoview;
	/**
	 * 传过来的url
	 */
	private String mUrl;
	/**
	 * 分享布局
	 */
	private LinearLayout share_layout;
	/**
	 * 分享
	 */
	private TextViewPlus text_share;
	/**
	 * 收藏
	 */
	private TextViewPlus text_collect;
	/**
	 * 底部推荐链接布局
	 */
	private LinearLayout bottom_layout;
    /**
     * 正在切换到横屏还是竖屏
     */
    private Boolean islandport=true;
	
	/**
	 * Created in initData and given its listeners in setListener, so setListener needs initData to
	 * have run first or this is still null.
	 */
	BkbxShareDialog mBkbxShareDialog;
	/**
	 * Read from the "bkbxBean" extra. Its content is both the article URL and the URL shared to
	 * WeChat, and its id is the request parameter and the favourites key.
	 */
	private BkbxFragDetailBean bkbxBean;
	private TextView you_text;
	private String mId;
	private View splitview;
	/**
	 * True while the article at mUrl is shown and false after a related link is loaded. The link
	 * clicks, the back key, the title's back button and the scroll listener all branch on it.
	 */
	private boolean isFirtstUrl = true;
	
	@Override
	protected void initView() {
		// Every view field is looked up here because initData and setListener use them without
		// null checks.
		setContentView(R.layout.bkbx_detail);
		detail_title = (TitleLayout) findViewById(R.id.detail_title);
		mWebView = (ScrollWebView) findViewById(R.id.mWebView);
		share_layout = (LinearLayout) findViewById(R.id.share_layout);
		text_share = (TextViewPlus) findViewById(R.id.text_share);
		text_collect = (TextViewPlus) findViewById(R.id.text_collect);
		videoview = (FrameLayout) findViewById(R.id.video_view);
		bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
		you_text = (TextView) findViewById(R.id.you_text);
		splitview = findViewById(R.id.splitview);
	}

	@Override
	protected void initData() {
		detail_title.setTitleName(R.string.article_detail);
		detail_title.setLeft1Show(true);
		detail_title.setLeft1(R.drawable.selector_btn_back);
		detail_title.setRight1Show(true);
		detail_title.setRight1(R.drawable.xiangqing_bkbx_right_selector);
		
		mBkbxShareDialog = new BkbxShareDialog(mContext);
		// The activity requires this extra. Without it the bean is null and the next line throws a
		// NullPointerException.
		bkbxBean = (BkbxFragDetailBean) getIntent().getSerializableExtra("bkbxBean");
		mUrl = bkbxBean.getContent();
		LogUtil.v("cxm", "mUrl=" + mUrl);
		mId = bkbxBean.getId();
		WebSettings ws = mWebView.getSettings();
		// From Lollipop on, the link area is shown from the start. Below it, the scroll listener
		// in setListener shows and hides it.
		if(isMoreThanLoll()){
			bottom_layout.setVisibility(View.VISIBLE);
		}
		ws.setAllowFileAccess(false);//是否使用本地WebView文件存取
		// Pinch zoom works without on-screen zoom buttons, because the next line turns the buttons
		// off.
		ws.setBuiltInZoomControls(true);
		ws.setDisplayZoomControls(false);//是否启动放大/缩小按钮
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// A wide viewport combined with overview mode opens the page zoomed out to fit the screen
		// width.
		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true);
	    ws.setJavaScriptEnabled(true);
		xwebchromeclient = new xWebChromeClient();
	    mWebView.setWebChromeClient(xwebchromeclient);
		// Every load goes to the network rather than the cache, including each reload of mUrl
		// after returning from a link.
		ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.setWebViewClient(new WebViewClient(){
			// The client owns one dialog, shown at each page start and dismissed at each page
			// finish.
			ProgressDialogUtil dialog = new ProgressDialogUtil(BkbxDetailActivity.this);
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url){
				LogUtil.i("cxm", "url==" + url);
				// Because this returns true, links tapped inside a page open in another app, and
				// only loadUrl calls from this class change the WebView's page.
				startNewViewLoadUrl(url);
				return true;
			}
			
			@Override
			public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				dialog.showProgressDialog();
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dialog.dismissProgressDialog();
			}
		});
		
		getSupportUrl();
	}
	
	private void startNewViewLoadUrl(String url) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		try {
			// If no installed app handles the URI, a toast is shown instead of letting the
			// exception close the activity.
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastAlone.show(mContext, "没有可以打开此链接的应用");
		}
	}
	
	/**
	 * @方法描述:获取推荐链接，完成后加载文章页面
	 */
	private void getSupportUrl() {
		// Separate from the page-load dialog; it covers only the related-links request.
		final ProgressDialogUtil dialogU = new ProgressDialogUtil(mContext);
		RequestParams params = new RequestParams();
		params.put("id", mId);
		
		asyncHttpClient.post(UrlUtil.getSupportUrl(), params, new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				dialogU.showProgressDialog();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				super.onSuccess(statusCode, headers, content);
				LogUtil.v("cxm", "support=" + content);
				if (!TextUtils.isEmpty(content)){
					try {
						JSONObject josbObj = new JSONObject(content);
						String result = josbObj.optString("result");
						// A result of "0" means the server refused, and its msg is shown. Any
						// other value, including a missing one, is read as success. Without a data
						// array there are no links to show.
						if ("0".equals(result)){
							ToastAlone.show(mContext, josbObj.optString("msg"));
						} else {
							JSONArray jsonArray = josbObj.getJSONArray("data");
							int length = jsonArray.length();
							// The heading and divider appear only when at least one link came
							// back.
							if (length > 0){
								you_text.setVisibility(View.VISIBLE);
								splitview.setVisibility(View.VISIBLE);
							}
							for (int i = 0;i < length;i++){
								JSONObject object = (JSONObject) jsonArray.get(i);
								TextView tview = new TextView(mContext);
								LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								// These margins are in pixels, so their size on screen depends on
								// density.
								params.setMargins(40, 10, 30, 10);
								tview.setLayoutParams(params);
								// setFlags replaces every paint flag with the underline flag
								// alone, so anti-aliasing has to be switched back on in the next
								// line.
								tview.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
								tview.getPaint().setAntiAlias(true);
								tview.setTextColor(Color.BLUE);
								tview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
								bottom_layout.addView(tview);
								String title = object.optString("share_title");
								// Final so that the click listener below can capture it; a missing
								// field yields "" via optString.
								final String url = object.optString("share_url");
								tview.setText(title);
								tview.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										// Only one related link can be open at a time. A second
										// tap while a link is shown asks the user to go back
										// first.
										if (!isFirtstUrl){
											ToastAlone.show(mContext, "请先返回，再点击");
										}else{
											if (!isMoreThanLoll()){
												// Below Lollipop the link area is hidden while a
												// link page is shown, since the scroll listener only
												// reacts while isFirtstUrl is true.
												bottom_layout.setVisibility(View.GONE);
											}
											// Cleared before loading so that back and the title
											// button know to return to mUrl.
											isFirtstUrl = false;
											mWebView.loadUrl(url);
										}
									}
								});
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable error, String content) {
				super.onFailure(statusCode, headers, error, content);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				dialogU.dismissProgressDialog();
				// onFinish runs after success and after failure alike, so the article always loads
				// once the links request ends, and the links dialog is dismissed before the page
				// dialog appears.
				mWebView.loadUrl(mUrl);
			}
		});
	}
	
	/**
	 * @方法功能描述：用户点击“收藏”按钮处理事件
	 *
	 * @param view 收藏按钮
	 */
	public void CollectClick(View view) {

		// A non-empty result for this id means the article is already saved, so nothing is added
		// twice through this path.
		String collects = DBUtil.getAqxtCollects(mContext, bkbxBean.getId());
		if (!TextUtils.isEmpty(collects)) {
			ToastAlone.show(mContext, "已收藏");
		} else {
			DBUtil.addAQXTCollects(mContext, bkbxBean.getId(), new Gson().toJson(bkbxBean), bkbxBean.getTitle(), mUrl);
			ToastAlone.show(mContext, "收藏成功！");
		}
	}
	
	/**
	 * @方法功能描述：处理返回键：全屏时退出全屏，否则回到初始页面或结束当前页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (inCustomView()) {
				hideCustomView();
			} else if (isFirtstUrl) {
				// Replaces the page before closing, so its content, such as playing media, stops.
				mWebView.loadUrl("about:blank");
				finish();
			} else{
				isFirtstUrl = true;
				// Leaves a related link and shows the article again without closing the activity.
				mWebView.loadUrl(mUrl);
			}
			// Back is always reported as handled. Closing happens only through the finish() call
			// above.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * @方法功能描述：判断是否处于视频全屏
	 */
	public boolean inCustomView() {
		// Non-null exactly from the moment onShowCustomView stores a view until onHideCustomView
		// clears it.
		return (xCustomView != null);
	}
	
	/**
	 * @方法功能描述：隐藏视频全屏
	 *
	 */
	public void hideCustomView() {
		// Goes through the chrome client so that leaving fullscreen by the back key runs the same
		// cleanup as the page leaving it.
		xwebchromeclient.onHideCustomView();
	}
	
	public class xWebChromeClient extends WebChromeClient {
		private View xprogressvideo;
		
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// 设置竖屏
			BkbxDetailActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			mWebView.setVisibility(View.GONE);
			//隐藏标题
			detail_title.setVisibility(View.GONE);
			// 如果已经存在全屏视图，则立刻结束新的全屏
			if (xCustomView != null) {
				callback.onCustomViewHidden();
				return;
			}
			// The WebView's fullscreen view is hosted in videoview, and the view and callback are
			// kept so that onHideCustomView can undo this.
			videoview.addView(view);//添加全屏播放的view
			xCustomView = view;
			xCustomViewCallback = callback;
			videoview.setVisibility(View.VISIBLE);
		}
		
		@Override
		public void onHideCustomView() {
			// The null check makes repeat calls do nothing. The view is removed and the field
			// cleared before the callback tells the WebView that fullscreen has ended.
			if (xCustomView != null) {
				// 设置竖屏
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				xCustomView.setVisibility(View.GONE);
				videoview.removeView(xCustomView);// 删除全屏播放的view
				xCustomView = null;
				videoview.setVisibility(View.GONE);
				xCustomViewCallback.onCustomViewHidden();
				// 显示标题
				detail_title.setVisibility(View.VISIBLE);
				//显示webview
				mWebView.setVisibility(View.VISIBLE);
			}
		}
		
		// 视频加载添加默认图标
		@Override
		public Bitmap getDefaultVideoPoster() {
			return super.getDefaultVideoPoster();
		}
		
		// 视频加载时进程loading
		@Override
		public View getVideoLoadingProgressView() {
			// Inflated once on first use and returned again for every later video load.
			if (xprogressvideo == null) {
				xprogressvideo = LayoutInflater.from(BkbxDetailActivity.this).inflate(R.layout.loading_dialog, null);
			}
			return xprogressvideo;
		}
		
		@Override
		public void onReceivedTitle(WebView view, String title) {
			// This sets the activity title. The TitleLayout keeps the article_detail name set in
			// initData.
			BkbxDetailActivity.this.setTitle(title);
		}
	}
	
	// 自定义WebViewClient子类
	public class xWebViewClientent extends WebViewClient {
		@Override
		// 处理网页导航
		public boolean shouldOverrideUrlLoading(WebView view, String url){
			Log.i("webviewtest", "shouldOverrideUrlLoading: " + url);
			// Returning false lets the WebView load the URL itself.
			return false;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pauses and resumes the WebView together with the activity, so page processing does not
		// run while the activity is in the background.
		mWebView.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mWebView.onResume();
	}
	
	@Override
	protected void setListener() {
		detail_title.setLeft1Listener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirrors the back key, but it has no fullscreen check and does not blank the page
				// before finishing.
				if (isFirtstUrl){
					finish();
				} else {
					isFirtstUrl = true;
					mWebView.loadUrl(mUrl);
				}
			}
		});
		
		detail_title.setRight1ClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The right title button toggles the share and favourite panel, and each choice in
				// the panel hides it again.
				if (share_layout.getVisibility() == View.VISIBLE){
					share_layout.setVisibility(View.GONE);
				} else {
					share_layout.setVisibility(View.VISIBLE);
				}
			}
		});
		
		text_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mBkbxShareDialog.show();
				share_layout.setVisibility(View.GONE);
			}
		});
		
		text_collect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				share_layout.setVisibility(View.GONE);
				// Unlike CollectClick, this path does no lookup for an existing entry before
				// adding one.
				DBUtil.addAQXTCollects(mContext, bkbxBean.getId(), new Gson().toJson(bkbxBean), bkbxBean.getTitle(), mUrl);
				ToastAlone.show(mContext, "收藏成功！");
			}
		});
		
		mBkbxShareDialog.setWechartFriendShareListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// false sends to a WeChat chat session; true sends to the timeline, through the
				// scene chosen in shareWeiChat.
				shareWeiChat(false);
				mBkbxShareDialog.dismiss();
			}
		});
		
		mBkbxShareDialog.setWechartFriendsCircleShareListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shareWeiChat(true);
				mBkbxShareDialog.dismiss();
			}
		});

		mBkbxShareDialog.setSinaWeiBoShareListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent itent = new Intent();
				// Both Weibo share activities get the whole bean plus a flag marking that it came
				// from this screen.
				itent.putExtra("bkbxBean", bkbxBean);
				itent.putExtra("isFromBkbx", true);
				itent.setClass(mContext, SinaWeiBoShareActivity.class);
				mContext.startActivity(itent);
				mBkbxShareDialog.dismiss();
			}
		});
		
		mBkbxShareDialog.setTencentWeiBoShareListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent itent = new Intent();
				itent.putExtra("bkbxBean", bkbxBean);
				itent.putExtra("isFromBkbx", true);
				itent.setClass(mContext, QQWeiBoShareActivity.class);
				mContext.startActivity(itent);
				mBkbxShareDialog.dismiss();
			}
		});
		
		// Registered only below Lollipop; from Lollipop on, the link area stays visible.
		if (!isMoreThanLoll()){
			mWebView.setOnCustomScroolChangeListener(new ScrollWebView.ScrollInterface() {
				@Override
				public void onSChanged(int l, int t, int oldl, int oldt) {
					if (isFirtstUrl){
						//WebView的总高度
						float webViewContentHeight = mWebView.getContentHeight() * mWebView.getScale();
						//WebView的现高度
						float webViewCurrentHeight = mWebView.getHeight() + mWebView.getScrollY();	
						
						System.out.println("webViewContentHeight=" + webViewContentHeight);
						System.out.println("webViewCurrentHeight=" + webViewCurrentHeight);
						LogUtil.v("cxm", "----===webViewContentHeight=" + webViewContentHeight + 
								",webViewCurrentHeight=" + webViewCurrentHeight + ",cha=" + (webViewContentHeight - webViewCurrentHeight));
						
						float d_value = webViewContentHeight - webViewCurrentHeight;
				    	// Take content 2000 at scale 1.5, which is 3000, with a height of 1200. At
				    	// scrollY 1600 the difference is 200, so the links show; at scrollY 1200
				    	// it is 600, so they hide. Between 230 and 500, or at 0 and below, the
				    	// area keeps its current state, so it does not flicker.
				    	if ( d_value <= 230 && d_value > 0 ) {
				    		if (bottom_layout.getVisibility() != View.VISIBLE){
				    			bottom_layout.setVisibility(View.VISIBLE);
				    		}
				    	} else if (d_value >= 500) {
				    		if (bottom_layout.getVisibility() != View.GONE){
				    			bottom_layout.setVisibility(View.GONE);
				    		}
				    	}
					}
				}
			});
		}
	}
	
	private boolean isMoreThanLoll() {
		// Lollipop is API level 21.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	@Override
	public void onClick(View v) {
		
	}

	/**
	 * 微信分享
	 * 
	 * @param isShareFrindes 是否分享到朋友圈
	 */
	private void shareWeiChat(boolean isShareFrindes) {
		IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID", true);
		// The WeChat SDK needs the app registered before sendReq is called.
		api.registerApp("YOUR_WECHAT_APP_ID");

		// The network is checked before any message is built, and without it nothing is sent.
		if (!PublicUtil.isNetworkAvailable(mContext)) {
			ToastAlone.show(mContext, "请检查网络！");
		} else {
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = bkbxBean.getContent(); 

			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = bkbxBean.getTitle();
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			
			req.transaction = buildTransaction("webPage");
			req.message = msg;
			
			// A thumbnail is attached only if the image under the bean's pic_thumb key is already
			// in the image loader's memory cache; otherwise the link is shared without one.
			if (!TextUtils.isEmpty(bkbxBean.getContent())) {
				Bitmap bmp = imageLoader.getMemoryCache().get(bkbxBean.getPic_thumb());
				int THUMB_SIZE = 120;
				if (bmp != null) {
					// Scaled to a fixed 120x120 square whatever the source's aspect ratio.
					Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
					msg.thumbData = FileUtils.bmpToByteArray(thumbBmp, true);
					// Logged in whole kilobytes through integer division, so 30000 bytes shows as
					// 29.
					LogUtil.w("cxm", "mem-size=" + msg.thumbData.length / 1024);
				}
			}

			req.scene = isShareFrindes ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
			// Installation is checked only after the request is built. Without WeChat a toast is
			// shown and nothing is sent.
			if (api.isWXAppInstalled()) {
				boolean isSend = api.sendReq(req);
				LogUtil.e("微信发送 weixinShare = " + isSend);
			} else {
				ToastAlone.show(mContext, "很抱歉，没有找到微信应用。\n无法分享！");
			}
		}
	}
	
	private String buildTransaction(final String type) {
		// Appends the current time in milliseconds to the type, for example "webPage" followed by
		// those digits, so each request gets a distinct transaction; a null type gives the digits
		// alone.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.i("testwebview", "=====<<<  onConfigurationChanged  >>>=====");      
		super.onConfigurationChanged(newConfig);
		// Only landscape and portrait are recorded; any other orientation leaves islandport as it
		// was.
		if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
			Log.i("webview", "   现在是横屏1");   
			islandport=false;
		}else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			Log.i("webview", "   现在是竖屏1");      
			islandport=true;  
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
