/*
 * Shows a paged, pull-to-refresh list of entries whose report has not been generated, loaded ten
 * rows at a time from the server for the stored user. Each resume and each pull-down reload from
 * offset 0 and replace the rows. A pull-up asks for the next page, starting at the current row
 * count, and appends it unless the adapter already holds the server's total. Tapping a row opens
 * BgscActivity for that row's date and class id.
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
import com.fendetro.zs119.bj.bean.BaseDataBean;
import com.fendetro.zs119.bj.bean.BgcyDetailBean;
import com.fendetro.zs119.bj.bean.UncreateDutyBean;
import com.fendetro.zs119.bj.util.ProgressDialogUtil;
import com.fendetro.zs119.bj.util.StringUtil;
import com.fendetro.zs119.bj.util.UrlUtil;
import com.fendetro.zs119.bj.view.TitleLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.Header;

public class UncreateDutyActivity extends ItotemBaseActivity {
	private TitleLayout uncreate_title;
	private ListView unCreateListView;
	private PullToRefreshListView uncreate_pulllist;
	private UnCreateDutyAdapter mAdapter;
	/**
	 * True until the first request finishes. Only that first request shows the blocking progress
	 * dialog; later loads, including those from later resumes, run without it.
	 */
	private boolean isFirst = true;
	private ProgressDialogUtil dialogUtil;
	@Override
	public void onClick(View v) {
	}

	@Override
	protected void initView() {
		setContentView(R.layout.uncreate_duty_layout);
		uncreate_title = (TitleLayout) findViewById(R.id.uncreate_title);
		uncreate_pulllist = (PullToRefreshListView) findViewById(R.id.uncreate_pulllist);
		unCreateListView = uncreate_pulllist.getRefreshableView();
	}

	@Override
	protected void initData() {
		uncreate_title.setTitleName("未生成报告");
		uncreate_title.setLeft1Show(true);
		uncreate_title.setLeft1(R.drawable.selector_btn_back);
		dialogUtil = new ProgressDialogUtil(mContext);
		mAdapter = new UnCreateDutyAdapter();
		unCreateListView.setAdapter(mAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from the detail screen reloads the first page and
		// replaces the rows.
		getUncreateDuty(0);
	}

	/**
	 * Requests one page of ten rows starting at offset start. A start of 0 means reload and
	 * replace, and any other value means append. The response also carries the server's total
	 * count, which is used to stop appending.
	 */
	private void getUncreateDuty(int start) {
		RequestParams params = new RequestParams();
		params.put("userId", spUtil.getUserId());
		LogUtil.v("cxm", "start=" + start);
		params.put("start", start + "");
		params.put("limit", "10");
		asyncHttpClient.post(UrlUtil.getUnCreateGb(), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						if(isFirst){
							dialogUtil.showProgressDialog();
						}
					}
					
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] responseBody) {
						super.onSuccess(arg0, arg1, responseBody);
						if (responseBody!=null) {
							String response =  StringUtil.byteToStr( responseBody);
							if (TextUtils.isEmpty(response)) {
								ToastAlone.show(mContext, "获取失败");
								return;
							}
							Gson gson = new Gson();
							BaseDataBean<UncreateDutyBean> result = null;
							Type resultType = new TypeToken<BaseDataBean<UncreateDutyBean>>() {}.getType();
							try {
								result = gson.fromJson(response, resultType);
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
							}
							// A body that fails to parse leaves result null and ends in the
							// failure toast. Any result value other than "0" counts as success.
							if (result != null&& !"0".equals(result.getResult().toString())) {
								UncreateDutyBean uncreateDutyBean = result.getData();
								int count = uncreateDutyBean.getCount();
								ArrayList<BgcyDetailBean> list = uncreateDutyBean.getList();
								if (start == 0) {
									mAdapter.setData(list);
								} else {
									// Example: with a total count of 25, a pull-up after 20 rows
									// appends the next page. A pull-up after 25 rows only shows
									// the all-loaded toast, and the returned list is dropped.
									if (mAdapter.getCount() >= count) {
										ToastAlone.show(mContext, "数据已全部加载");
									} else {
										mAdapter.addData(list);
									}
								}
							} else {
								ToastAlone.show(mContext, R.string.loading_fail);
							}
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
						super.onFailure(arg0, arg1, arg2, arg3);
						ToastAlone.show(mContext, "获取失败");
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Called after success or failure, so the pull indicator stops and the
						// first-load dialog closes whichever way the request ends.
						uncreate_pulllist.onRefreshComplete();
						if (isFirst) {
							dialogUtil.dismissProgressDialog();
						}
						isFirst = false; 
					}
				});
	}

	@Override
	protected void setListener() {
		uncreate_title.setLeft1Listener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		uncreate_pulllist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getUncreateDuty(0);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The number of rows already shown becomes the offset of the next page, so 10
				// loaded rows request start=10.
				getUncreateDuty(mAdapter.getCount());
			}
		});
		unCreateListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The click position is reduced by one before lookup, so position 1 maps to the
				// adapter's first item, because the list counts one row ahead of the adapter's
				// data.
				BgcyDetailBean item = mAdapter.getItem(position-1);
				String date = item.getDate();
				String classes_id = item.getClasses_id();
				Intent itent = new Intent(mContext, BgscActivity.class);
				// The detail screen receives the date and class id joined by a hyphen; for
				// example, date D and class id 7 give "D-7".
				itent.putExtra("fromClass", date+"-"+classes_id);
				itent.putExtra("fromIndex", false);
				startActivity(itent);
			}
		});
	}
	
	/**
	 * Holds the rows in its own list. setData replaces them and addData appends; each then calls
	 * notifyDataSetChanged so the ListView redraws.
	 */
	class UnCreateDutyAdapter extends BaseAdapter{
		private ArrayList<BgcyDetailBean> list = new ArrayList<BgcyDetailBean>();
		LayoutInflater inflater = LayoutInflater.from(mContext);

		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public BgcyDetailBean getItem(int position) {
			// Returns null only when the list is empty; any other position goes straight to
			// ArrayList.get.
			return list.isEmpty()? null : list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		public void setData(ArrayList<BgcyDetailBean> list){
			if (this.list == null) {
				this.list = new ArrayList<BgcyDetailBean>();
			}
			this.list.clear();
			this.list.addAll(list);
			notifyDataSetChanged();
		}
		public void addData(ArrayList<BgcyDetailBean> list){
			// A null or empty page leaves both the rows and the view untouched.
			if(list!=null&&list.size()!=0){
				if (this.list==null) {
					this.list = new ArrayList<BgcyDetailBean>();
				}
				this.list.addAll(list);
				notifyDataSetChanged();
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			// Rows are recycled. A new row view is inflated only when convertView is null, and its
			// TextViews are cached in a ViewHolder tag for reuse.
			ViewHolder viewHolder;
			BgcyDetailBean info = list.get(position);
			if (convertView==null) {
				viewHolder=new ViewHolder();
				convertView=inflater.inflate(R.layout.bgcy_item, null);
				viewHolder.name_text=(TextView) convertView.findViewById(R.id.name_text);
				viewHolder.date_text=(TextView) convertView.findViewById(R.id.date_text);
				viewHolder.isReaded_text=(TextView) convertView.findViewById(R.id.isReaded_text);
				convertView.setTag(viewHolder);
			}else {
				viewHolder=(ViewHolder) convertView.getTag();
			}
			viewHolder.name_text.setText(info.getClasses_name());
			viewHolder.date_text.setText(info.getDate());
			// The name colour and the fixed "未生成" status label are set on every bind, so a
			// recycled row never keeps another row's look.
			viewHolder.name_text.setTextColor(getResources().getColor(android.R.color.black));
			viewHolder.isReaded_text.setText("未生成");
			return convertView;
		}
		class ViewHolder{
			TextView name_text;
			TextView date_text;
			TextView isReaded_text;
		}
	}
}
