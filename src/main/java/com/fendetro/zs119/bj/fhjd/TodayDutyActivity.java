/*
 * Loads the current user's tasks from the server on every resume. It parses the response with Gson
 * into a BaseDataBean wrapping FhjdDutyBean, keeps its recordType and hands the detail list to
 * DutyAdapter. Tapping a row parses the row's finish_type and opens InspectDutyOne for 0, 3 or 4,
 * InspectDutyTwo for 1 and LoacationDutyActivity for 5; other types do nothing. If recordType is 1
 * and the task's status is "1", a toast is shown instead. Each row shows a done/not-done label,
 * except for finish types 5 and 6.
 */
package com.fendetro.zs119.bj.fhjd;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.itotem.android.utils.LogUtil;
import com.itotem.android.utils.ToastAlone;
import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.bean.BaseDataBean;
import com.fendetro.zs119.bj.bean.FhjdDutyBean;
import com.fendetro.zs119.bj.bean.FhjdDutyBeanDetail;
import com.fendetro.zs119.bj.util.StringUtil;
import com.fendetro.zs119.bj.util.UrlUtil;
import com.fendetro.zs119.bj.view.TitleLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 今日任务界面
 */
public class TodayDutyActivity extends ItotemBaseActivity {
	
	/**显示今日任务的title*/
	private TitleLayout today_duty_title;
	/**显示今日任务的ListView*/
	private ListView today_duty_listview;
	/**记录类型，为1时已完成的任务不能再次进入**/
	private int recordType = -1;
	//自定义变量
	private DutyAdapter mDutyAdapter;
	
	@Override
	protected void initView() {
		//布局文件View
		setContentView(R.layout.today_duty);
		today_duty_title = (TitleLayout) findViewById(R.id.today_duty_title);
		today_duty_listview = (ListView) findViewById(R.id.today_duty_listview);
	}

	@Override
	protected void initData() {
		//今日任务布局title
		today_duty_title.setTitleName("今日任务");
		today_duty_title.setLeft1Show(true);
		today_duty_title.setLeft1(R.drawable.selector_btn_back);
		//今日任务listview的adapter设置
		mDutyAdapter = new DutyAdapter();
		today_duty_listview.setAdapter(mDutyAdapter);	
		
		
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//获取今日任务数据
		getTodayduty();
	}

	@Override
	protected void setListener() {
		//title左1按钮点击事件
		today_duty_title.setLeft1Listener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//今日任务列表的item点击事件，根据后台status和finish_type的类型来判断进入哪个界面
		//status判断是否已完成
		//finish_type判断完成哪类上传任务，
		today_duty_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				FhjdDutyBeanDetail item = mDutyAdapter.getItem(position);
				// A row with an empty finish_type is ignored on tap.
				String finish_type = item.getFinish_type();//任务的完成类型
				if (!TextUtils.isEmpty(finish_type)) {
				int type = Integer.parseInt(finish_type);
				String status = item.getStatus();//任务状态，1为已完成
				// Example: status "1" with recordType 1 shows the toast; status "1" with
				// recordType 0, or with the initial -1 before any response, still opens the task.
				if (!TextUtils.isEmpty(status) && "1".equals(status) && 1 == recordType) {
					ToastAlone.show(mContext, "报告已生成，请勿重复点击");
				}else {

					switch (type) {
					case 0:
					case 3:
					case 4:
						Intent itnet = new Intent();
						itnet.putExtra("bean", item);
						// "classes" carries the task date to every target screen; only cases 1 and
						// 5 also pass task_id.
						itnet.putExtra("classes", item.getTask_date());
						itnet.setClass(mContext, InspectDutyOne.class);
						startActivity(itnet);
						break;
						
					case 1:
						Intent itent = new Intent();
						itent.putExtra("bean", item);
						itent.putExtra("classes", item.getTask_date());
						itent.putExtra("task_id", item.getTask_id());
						itent.setClass(mContext, InspectDutyTwo.class);
						mContext.startActivity(itent);
						break;
						
					case 5:
						Intent intent = new Intent();
						intent.putExtra("bean", item);
						intent.putExtra("classes", item.getTask_date());
						intent.putExtra("task_id", item.getTask_id());
						intent.setClass(mContext, LoacationDutyActivity.class);
						mContext.startActivity(intent);
						break;

					default:
						break;
					}
				}
				}
				
			}
		});
		
	}
	
	@Override
	public void onClick(View v) {

	}
	
	
	/**
	 * 获取今日任务数据
	 */
	private  void getTodayduty() {
		RequestParams params = new RequestParams();
		params.put("userId", spUtil.getUserId());
		asyncHttpClient.post(UrlUtil.getTodayDuty(), params, new AsyncHttpResponseHandler(){
		
			@Override
			public void onStart() {
				super.onStart();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				// A null body shows nothing and leaves the list as it was.
				if (null != responseBody) {
					String response = StringUtil.byteToStr(responseBody);
					LogUtil.v("duty", "response="+response);
					// An empty body is read as no tasks assigned, so the user is told to choose
					// tasks on the allotment screen first.
					if (TextUtils.isEmpty(response)) {
						ToastAlone.show(mContext, "请先进入任务分配页面选择任务!");
					}else {
						BaseDataBean<FhjdDutyBean> result = null;
						Gson gson = new Gson();
						Type resultType = new TypeToken<BaseDataBean<FhjdDutyBean>>(){}.getType();
						try {
							// A parse error leaves result null, which the check below reports as a
							// loading failure.
							result = gson.fromJson(response, resultType);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						// Result "0" or missing data both count as failure.
						if (null == result || "0".equals(result.getResult().toString()) || null == result.getData()) {
							ToastAlone.show(mContext, R.string.loading_fail);
						}else{
							FhjdDutyBean zbjdDataBean = result.getData();
							List<FhjdDutyBeanDetail> zbjdDetailBeans = zbjdDataBean.getList();
							// recordType is updated from each successful response and controls the
							// completed-task check in the click handler.
							recordType = zbjdDataBean.getRecordType();
							// An empty list shows "no data", but setData still runs and clears the
							// rows; a null list also clears them.
							if (null != zbjdDetailBeans && zbjdDetailBeans.isEmpty()) {
								ToastAlone.show(mContext, "暂无数据");
							}
							if (null != zbjdDataBean) {
								mDutyAdapter.setData(zbjdDetailBeans);
							}
						}
					}
				}
			}
		
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				// On failure the previously shown rows are kept.
				ToastAlone.show(mContext, "获取今日任务失败");
			}
		
			@Override
			public void onFinish() {
				super.onFinish();
			}
		});
	}
	
	/**
	 * 今日任务中ListView的adapter
	 */
	class DutyAdapter extends BaseAdapter{
		/**今日任务任务数据list*/
		private ArrayList<FhjdDutyBeanDetail> list;
		/**
		 * The inflater is built from the enclosing activity's mContext when the adapter is
		 * constructed.
		 */
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		
		public DutyAdapter(){
			list = new ArrayList<FhjdDutyBeanDetail>();
		}
		
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public FhjdDutyBeanDetail getItem(int position) {
			// An empty list gives null; a position out of range on a non-empty list throws.
			return list.isEmpty() ? null : list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position is used as the id.
			return position;
		}

		/**
		 * 设置任务数据
		 * @param list
		 */
		public void setData(List<FhjdDutyBeanDetail> list) {
			if (this.list == null) {
				this.list = new ArrayList<FhjdDutyBeanDetail>();
			}
			// setData replaces the rows; a null argument leaves the list empty.
			this.list.clear();
			if (list != null) {
				this.list.addAll(list);
			}
			notifyDataSetChanged();
		}
		
		public void addData(ArrayList<FhjdDutyBeanDetail> list) {
			// addData appends without clearing and ignores null or empty input.
			if (null == list || list.size() == 0) {
				return;
			}
			if (this.list == null) {
				this.list = new ArrayList<FhjdDutyBeanDetail>();
			}
			this.list.addAll(list);
			notifyDataSetChanged();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			FhjdDutyBeanDetail info = getItem(position);
			if (null == convertView) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.duty_detail_item, null);
				viewHolder.duty_title = (TextView) convertView.findViewById(R.id.duty_title);
				viewHolder.over_status = (TextView) convertView.findViewById(R.id.over_status);
				convertView.setTag(viewHolder);		
			}else {
				viewHolder = (ViewHolder) convertView.getTag();	
			}
			
			viewHolder.duty_title.setText(info.getFinish_task_name());
			// The label reads finish_status, while the click handler's completion check reads
			// status.
			String status = info.getFinish_status();
			String finish_type = info.getFinish_type();
			// Finish types 5 and 6 hide the label entirely.
			if ("5".equals(finish_type) || "6".equals(finish_type)) {
				viewHolder.over_status.setVisibility(View.GONE);
			}else {
				viewHolder.over_status.setVisibility(View.VISIBLE);
				// Only the exact string "1" shows as done; null, empty or any other value shows as
				// not done.
				if (!TextUtils.isEmpty(status) && "1".equals(status)) {
					viewHolder.over_status.setText("已完成");
					viewHolder.over_status.setTextColor(getResources().getColor(R.color.duty_complete));
				}else {
					viewHolder.over_status.setText("未完成");
					viewHolder.over_status.setTextColor(getResources().getColor(R.color.duty_not_complete));
				}
			}
			
			return convertView;
		} 	    
		class ViewHolder {
	        TextView duty_title;//任务标题
	        TextView over_status;//是否完成，1为完成
	    }
	}
	
}
