/*
 * Shows the user's report list in a pull-to-refresh list, loading ten entries per request, and
 * opens a detail screen for a tapped entry. The order of setup matters: initData reads views found
 * in initView, and setListener uses mBgcy_listview, which is only assigned in initData.
 * getFhjdDate posts the user id with a row offset. An offset of zero replaces the adapter's rows
 * and any other offset appends to them, with beanDatas kept as a parallel copy.
 */
package com.fendetro.zs119.bj.fhjd;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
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
import com.fendetro.zs119.bj.bean.BgcyDataBean;
import com.fendetro.zs119.bj.bean.BgcyDetailBean;
import com.fendetro.zs119.bj.util.ProgressDialogUtil;
import com.fendetro.zs119.bj.util.UrlUtil;
import com.fendetro.zs119.bj.view.TitleLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class BgcyActivity extends ItotemBaseActivity{
	private TitleLayout bgcy_title;
	private PullToRefreshListView bgcy_pull_list;
	/**
	 * Inner ListView of bgcy_pull_list; it stays null until initData takes it from
	 * getRefreshableView.
	 */
	private ListView mBgcy_listview;
	private BgcyAdpater mBgcyAdapter;
	/**
	 * Mirror of the rows the adapter shows: it is cleared and refilled on a first-page load and
	 * appended to on later pages.
	 */
	private ArrayList<BgcyDetailBean> beanDatas;
	/**
	 * One progress dialog is shared by every request: shown in onStart, and dismissed in onFinish
	 * and again in onFailure.
	 */
	private ProgressDialogUtil dialogUtil;

	@Override
	protected void initView() {
		setContentView(R.layout.bgcy_layout);
		bgcy_pull_list = (PullToRefreshListView) findViewById(R.id.bgcy_pull_list);
		bgcy_title = (TitleLayout) findViewById(R.id.bgcy_title);
	}

	@Override
	protected void initData() {
		beanDatas = new ArrayList<BgcyDetailBean>();
		dialogUtil = new ProgressDialogUtil(mContext);
		bgcy_title.setTitleName(R.string.bgcy_str);
		bgcy_title.setLeft1Show(true);
		bgcy_title.setLeft1(R.drawable.selector_btn_back);
		mBgcy_listview = bgcy_pull_list.getRefreshableView();
		mBgcyAdapter = new BgcyAdpater();
		mBgcy_listview.setAdapter(mBgcyAdapter);
		// Loads the first page as soon as the screen is set up, without waiting for a pull.
		getFhjdDate(0);
	}

	@Override
	protected void setListener() {
		bgcy_title.setLeft1Listener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BgcyActivity.this.finish();
			}
		});
		
		bgcy_pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull down reloads from offset zero, which replaces the whole list.
				getFhjdDate(0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull up uses the number of rows already shown as the next offset: with 20 rows
				// loaded it sends start=20 and limit 10.
				getFhjdDate(mBgcyAdapter.getCount());
			}
		});
		
		mBgcy_listview.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position,long arg3) {
				// position counts the header row the pull-to-refresh list places above the data,
				// so one is subtracted to index the adapter. getItem returns null only when the
				// adapter is empty.
				BgcyDetailBean detailBean = mBgcyAdapter.getItem(position-1);
				if(detailBean != null) {
					Intent itent = new Intent();
					// The bean travels as a Serializable extra under the key that
					// BgcyDetailActivity reads back.
					itent.putExtra("detailBean", detailBean);
					itent.setClass(mContext, BgcyDetailActivity.class);
					startActivity(itent);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		
	}

	/**
	 * 网络请求
	 * @param start
	 */
	private void getFhjdDate(int start) {
		// Builds a paged request: userId from spUtil, start as the row offset, and a fixed page
		// size of ten.
		RequestParams strParams = new RequestParams();
		strParams.put("userId", spUtil.getUserId());
		strParams.put("start", start+"");
		strParams.put("limit", "10");
		asyncHttpClient.post(UrlUtil.getFhjdDate(), strParams,new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String str) {
				LogUtil.i("cxm", "获取报告查阅列表---"+str);
				Gson gson = new Gson();
				BgcyDataBean result = null;
				Type resultType = new TypeToken<BgcyDataBean>() {}.getType();
				try {
					// Malformed JSON leaves result null, which falls through to the failure toast
					// below.
					result = gson.fromJson(str, resultType);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				// A result of "0" marks a failed reply; any other value is treated as success.
				if (result != null && !"0".equals(result.getResult().toString())) {
					ArrayList<BgcyDetailBean> bgcyDetailBeans = result.getData();
					// A successful reply without a data array changes nothing and shows no
					// message.
					if (bgcyDetailBeans != null) {
						// start is the offset this request was sent with, so a reload replaces
						// rows while a later page appends.
						if(start == 0) {
							mBgcyAdapter.setData(result.getData());
							beanDatas.clear();
						}else{
							mBgcyAdapter.addData(result.getData());
						}
						beanDatas.addAll(result.getData());
					}
				} else {
					ToastAlone.show(mContext, R.string.loading_fail);
				}
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				dialogUtil.dismissProgressDialog();
				ToastAlone.show(mContext,"加载失败，请检查网络");
				super.onFailure(error, content);
			}
			
			@Override
			public void onStart() {
				dialogUtil.showProgressDialog();
				super.onStart();
			}
			
			@Override
			public void onFinish() {
				// onFinish follows both success and failure, so the pull indicator is reset and
				// the dialog hidden either way.
				bgcy_pull_list.onRefreshComplete();
				dialogUtil.dismissProgressDialog();
				super.onFinish();
			}
		});
	}

	
	/**
	 * Row source for the report list; its own list is the single store read by getCount, getItem
	 * and getView.
	 */
	class BgcyAdpater extends BaseAdapter{
		private ArrayList<BgcyDetailBean> list = new ArrayList<BgcyDetailBean>();
		LayoutInflater inflater = LayoutInflater.from(mContext);

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public BgcyDetailBean getItem(int position) {
			// An empty list yields null instead of an exception, and the click handler checks for
			// that null.
			return list.isEmpty() ? null :list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Replaces every row with the given items and redraws.
		 */
		public void setData(ArrayList<BgcyDetailBean> list){
			if(this.list == null){
				this.list = new ArrayList<BgcyDetailBean>();
			}
			this.list.clear();
			this.list.addAll(list);
			notifyDataSetChanged();
		}
		
		/**
		 * Appends rows; a null or empty page returns without redrawing.
		 */
		public void addData(ArrayList<BgcyDetailBean> list){
			if(list == null || list.size() == 0){
				return;
			}
			if(this.list == null){
				this.list = new ArrayList<BgcyDetailBean>();
			}
			this.list.addAll(list);
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			 BgcyDetailBean info = list.get(position);
	        ViewHolder viewHolder;
	        // Rows are recycled through convertView, with the holder cached in the tag so
	        // findViewById runs once per row view. Because of this recycling, each text and color
	        // below is set again for every item.
	        if (convertView == null) {
	        	viewHolder = new ViewHolder();
	            convertView = inflater.inflate(R.layout.bgcy_item, null);
	            viewHolder.name_text = (TextView) convertView.findViewById(R.id.name_text);
	            viewHolder.date_text = (TextView) convertView.findViewById(R.id.date_text);
	            viewHolder.isReaded_text = (TextView) convertView.findViewById(R.id.isReaded_text);
	            convertView.setTag(viewHolder);
	        }else {
	        	viewHolder = (ViewHolder) convertView.getTag();
	        }
	        
	        viewHolder.name_text.setText(info.getClasses_name());
	        viewHolder.date_text.setText(info.getDate());
	        
	        // comment holds a numeric string, and a positive count marks the report as reviewed.
	        // "2" gives the readed color and 已批阅 (reviewed). "0", a negative value or an empty
	        // string give black text and 未批阅 (not reviewed).
	        String comentt = info.getComment();
	        if(!TextUtils.isEmpty(comentt)) {
	        	int coment = Integer.parseInt(comentt);
	        	if(coment > 0){
	        		viewHolder.name_text.setTextColor(getResources().getColor(R.color.color_bgcy_item_readed));
	        		viewHolder.isReaded_text.setText("已批阅");
	        	}else{
	        		viewHolder.name_text.setTextColor(getResources().getColor(android.R.color.black));
	        		viewHolder.isReaded_text.setText("未批阅");
	        	}
	        }else{
	        	viewHolder.name_text.setTextColor(getResources().getColor(android.R.color.black));
	        	viewHolder.isReaded_text.setText("未批阅");
	        }
	        
			return convertView;
		}
		
		 class ViewHolder {
			 TextView name_text;
			 TextView date_text;
			 TextView isReaded_text;
	      }
		
	}
}
