/*
 * Shows one report from the list screen: a WebView page built from the user id and the report's
 * date and class id, plus a paged, pull-to-refresh list of comments on it. Two tabs switch which
 * of the two panels is visible. The report arrives as the "detailBean" extra in initData. The page
 * URL, the comment request and the read button all form the same "date-classid" key from it.
 * Comments are fetched ten at a time in onResume and on each pull, with offset zero replacing the
 * adapter's rows and a nonzero offset appending them.
 */
package com.fendetro.zs119.bj.fhjd;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.itotem.android.utils.LogUtil;
import com.itotem.android.utils.ToastAlone;
import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.bean.BaseCommentData;
import com.fendetro.zs119.bj.bean.BgcyDetailBean;
import com.fendetro.zs119.bj.bean.CommentDataBean;
import com.fendetro.zs119.bj.util.ProgressDialogUtil;
import com.fendetro.zs119.bj.util.UrlUtil;
import com.fendetro.zs119.bj.view.TitleLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.Header;

public class BgcyDetailActivity extends ItotemBaseActivity implements View.OnClickListener{
	
	private TitleLayout bgcy_detail_title;
	private TextView detail_text;
	private WebView detail_webview;
	
	private BgcyDetailBean detailBean;
	private RelativeLayout web_layout;
	private RelativeLayout comment_layout;
	private PullToRefreshListView comment_list;
	private TextView  comment_text;
	/**
	 * Inner ListView of comment_list, taken in initView so that initData can attach the adapter.
	 */
	private ListView mCom_listView;
	CommentAdapter mCommentAdapter;
	private Button read_btn;


	@Override
	protected void initView() {
		setContentView(R.layout.bgcy_detail);
		bgcy_detail_title = (TitleLayout) findViewById(R.id.bgcy_detail_title);
		web_layout = (RelativeLayout) findViewById(R.id.web_layout);
		comment_layout = (RelativeLayout) findViewById(R.id.comment_layout);
		comment_text = (TextView) findViewById(R.id.comment_text);
		detail_text = (TextView) findViewById(R.id.detail_text);
		detail_webview = (WebView) findViewById(R.id.detail_webview);
		comment_list = (PullToRefreshListView) findViewById(R.id.comment_list);
		mCom_listView = comment_list.getRefreshableView();
		read_btn = (Button) findViewById(R.id.read_btn);
	}

	@Override
	protected void initData() {
		
		bgcy_detail_title.setTitleName(R.string.bgcy_str);
		bgcy_detail_title.setLeft1Show(true);
		bgcy_detail_title.setLeft1(R.drawable.selector_btn_back);
		mCommentAdapter = new CommentAdapter();
		mCom_listView.setAdapter(mCommentAdapter);
		// This must be read before the URL is built, because both the URL and the comment requests
		// depend on its date and class id.
		detailBean = (BgcyDetailBean) getIntent().getSerializableExtra("detailBean");
		detail_webview.getSettings().setJavaScriptEnabled(true);
		detail_webview.getSettings().setSupportZoom(true);
		detail_webview.loadUrl(System.getProperty("zs119.root_url", "http://reports.example/index.php/") + "fhjdTask/record" +// 根地址可由zs119.root_url设置
				"?time=1419298987&encry_time=ENCRY_TIME_PLACEHOLDER&type=1" +
				"&userId="+spUtil.getUserId()+
				"&classes="+detailBean.getDate()+"-"+detailBean.getClasses_id());
		// Returning true from shouldOverrideUrlLoading stops link taps from loading a new page, so
		// the WebView keeps showing the report URL.
		detail_webview.setWebViewClient(new WebViewClient(){  
				// The client has its own progress dialog, shown at each page start and hidden when
				// the page finishes.
				ProgressDialogUtil dialog = new ProgressDialogUtil(mContext);
	            @Override  
	            public boolean shouldOverrideUrlLoading(WebView view, String url) {  
	                return true;  
	            }

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					dialog.showProgressDialog();
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					dialog.dismissProgressDialog();
				}

				@Override
				public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
				}  
	        }); 
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This runs on first show and on every return, for example after the read screen closes,
		// so the first comment page is reloaded each time. It is skipped when no bean was passed.
		if(detailBean != null) {
			//获取评论
			getCurrentComment(0);
		}
	}
	
	/**
	 * 获取评论的网络请求
	 *@param start  第1页就传递0
	 */
	private void getCurrentComment(int start) {
		LogUtil.v("cxm", "start==="+start);
		// Same paging as the list screen: start is a row offset, for example 10 after one page has
		// loaded.
		RequestParams params = new RequestParams();
        params.put("userId", spUtil.getUserId());
        // The classes value joins date and class id with a hyphen; a date D with class id 7 gives
        // "D-7".
        params.put("classes",detailBean.getDate()+"-"+detailBean.getClasses_id());
        params.put("start", start+"");
        //每一页获取10条
        params.put("limit", "10");
        
        asyncHttpClient.post(UrlUtil.getFhjdComment(), params,new AsyncHttpResponseHandler() {
        	
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				// Stops the pull animation whether the request succeeded or failed.
				comment_list.onRefreshComplete();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,String content) {
				super.onSuccess(statusCode, headers, content);
				LogUtil.v("cxm", "comment="+content);
				Gson gson = new Gson();
				BaseCommentData result = null;
				Type resultType = new TypeToken<BaseCommentData>() {}.getType();
				try {
					// Malformed JSON leaves result null and gets the same failure toast as a zero
					// result code.
					result = gson.fromJson(content, resultType);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				if(result == null || result.getResult() == 0 ) {
					ToastAlone.show(mContext, R.string.loading_fail);
					return; 
				}
				// A null data list keeps the current rows, because setData and addData both skip
				// null and only redraw.
				ArrayList<CommentDataBean> data = result.getData();
				//获取数据成功
				if(start == 0) {
					//更新
					mCommentAdapter.setData(data);
				}else{
					//追加
					mCommentAdapter.addData(data);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,Throwable error, String content) {
				// A network failure shows no message; the refresh still stops in onFinish.
				super.onFailure(statusCode, headers, error, content);
			}
		});
	}

	@Override
	protected void setListener() {
		comment_text.setOnClickListener(this);
		detail_text.setOnClickListener(this);
		bgcy_detail_title.setLeft1Listener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BgcyDetailActivity.this.finish();
			}
		});
		
		read_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent itent = new Intent();
				// Passes the same date-classid key used for the page URL and the comment requests.
				itent.putExtra("classes", detailBean.getDate()+"-"+detailBean.getClasses_id());
				itent.setClass(mContext, WlpyActivity.class);
				startActivity(itent);
			}
		});
		//下拉上拉加载更多
		comment_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getCurrentComment(0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull up asks from the current comment count, so with 10 comments shown the next
				// request has start=10.
				getCurrentComment(mCommentAdapter.getCount());
			}
		});

		
	}

	@Override
	public void onClick(View v) {
		// The two tabs are exclusive: one panel becomes VISIBLE and the other GONE.
		switch (v.getId()) {
		case R.id.comment_text:
			web_layout.setVisibility(View.GONE);
			comment_layout.setVisibility(View.VISIBLE);
			break;
		case R.id.detail_text:
			web_layout.setVisibility(View.VISIBLE);
			comment_layout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取评论的Adapter
	 *
	 */
	class CommentAdapter extends BaseAdapter{
		/**
		 * Comment rows live only in list; setData and addData change it and notify the ListView.
		 */
		LayoutInflater inflater = LayoutInflater.from(mContext);
		ArrayList<CommentDataBean> list = new ArrayList<CommentDataBean>();
		public CommentAdapter() {
		}
		
		/**
		 * 更新数据
		 * @param beans
		 */
		private void setData(ArrayList<CommentDataBean> beans){
			// A null page leaves the rows as they are but still redraws.
			if (beans != null){
				list.clear();
				list.addAll(beans); 
			} 
			notifyDataSetChanged();
		}
		
		/**
		 * 追加数据
		 * @param beans
		 */
		private void addData(ArrayList<CommentDataBean> beans){
			if (beans != null){
				list.addAll(beans);
			} 
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public CommentDataBean getItem(int position) {
			// Returns null on an empty list, so getView skips filling the row.
			return list.isEmpty() ? null : list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// New row views get a holder stored as their tag; recycled ones reuse it without
			// calling findViewById again.
			if (convertView == null){
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.bgcy_detail_item, null);
				viewHolder.username_text = (TextView) convertView.findViewById(R.id.username_text);
				viewHolder.time_text = (TextView) convertView.findViewById(R.id.time_text);
				viewHolder.amend_text = (TextView) convertView.findViewById(R.id.amend_text);
				viewHolder.header_img = (ImageView) convertView.findViewById(R.id.header_img);
				convertView.setTag(viewHolder);
			} else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			CommentDataBean dataBean = getItem(position);
			if(dataBean != null) {
				String time = dataBean.getCreatetime();
				if(!TextUtils.isEmpty(time)) {
					viewHolder.time_text.setText(time);
				}
				viewHolder.username_text.setText(dataBean.getSenduser());
				viewHolder.amend_text.setText(dataBean.getComment());
			}
			return convertView;
		}
		
		 class ViewHolder {
			 TextView username_text;
			 TextView time_text;
			 ImageView header_img;
			 TextView amend_text;
	     }
	}
}
