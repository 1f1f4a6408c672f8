/*
 * Shows the current user's duty tasks for today in a pull-to-refresh list, marking each with a
 * done or not-done icon and, once done, the responsible person. getTask posts the user id; it is
 * called once during initData and again on every pull. A successful response that carries a list
 * replaces all rows, while a failed or unparsable one leaves them as they were. A progress dialog
 * appears for every request, the first load and pulls alike.
 */
package com.fendetro.zs119.bj.fhjd;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.fendetro.zs119.bj.bean.FhjdDutyBean;
import com.fendetro.zs119.bj.bean.FhjdDutyBeanDetail;
import com.fendetro.zs119.bj.util.ProgressDialogUtil;
import com.fendetro.zs119.bj.util.UrlUtil;
import com.fendetro.zs119.bj.view.TitleLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ZbjdActivity extends ItotemBaseActivity {
	private TitleLayout zbjd_title;
	private PullToRefreshListView zbjd_pull_list;
	private ListView zbjd_listview;

	ZbjdAdapter mZbjdAdapter;
	private ProgressDialogUtil dialogUtil;
	private ArrayList<FhjdDutyBeanDetail> beanDatas;

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void initView() {
		setContentView(R.layout.zbjd_layout);
		zbjd_title = (TitleLayout) findViewById(R.id.zbjd_title);
		zbjd_pull_list = (PullToRefreshListView) findViewById(R.id.zbjd_pull_list);
	}

	@Override
	protected void initData() {
		beanDatas = new ArrayList<FhjdDutyBeanDetail>();
		dialogUtil = new ProgressDialogUtil(mContext);
		zbjd_title.setTitleName(R.string.zbjd_str);
		zbjd_title.setLeft1Show(true);
		zbjd_title.setLeft1(R.drawable.selector_btn_back);
		zbjd_listview = zbjd_pull_list.getRefreshableView();
		// Rows are separated by the horizontal_line drawable at a height of 2 pixels.
		zbjd_listview.setDivider(getResources().getDrawable(R.drawable.horizontal_line));
		zbjd_listview.setDividerHeight(2);
		mZbjdAdapter = new ZbjdAdapter();
		zbjd_listview.setAdapter(mZbjdAdapter);
		// The first load happens here, after the adapter is attached, so the response has a list
		// to fill.
		getTask();

	}

	@Override
	protected void setListener() {
		zbjd_title.setLeft1Listener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// A single-direction refresh listener: every pull repeats the full request, and there is
		// no paging.
		zbjd_pull_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getTask();
			}
		});
	}

	private void getTask() {
		RequestParams strParams = new RequestParams();
		strParams.put("userId", spUtil.getUserId());
		asyncHttpClient.post(UrlUtil.getTodayDuty(), strParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String arg0) {
						LogUtil.i("cxm", "获取主任务---" + arg0);
						Gson gson = new Gson();
						BaseDataBean<FhjdDutyBean> result = null;
						Type resultType = new TypeToken<BaseDataBean<FhjdDutyBean>>() {
						}.getType();
						try {
							result = gson.fromJson(arg0, resultType);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						// A parse failure leaves result null, and any result other than "0" counts
						// as success.
						if (result != null
								&& !"0".equals(result.getResult().toString())) {
							FhjdDutyBean zbjdDataBean = result.getData();
							List<FhjdDutyBeanDetail> zbjdDetailBeans = zbjdDataBean == null ? null : zbjdDataBean
									.getList();
							// An empty list shows the no-data toast and then still clears the rows
							// below; only a missing list keeps them.
							if (zbjdDetailBeans!=null&&zbjdDetailBeans.isEmpty()) {
								ToastAlone.show(mContext, "暂无数据");
							}
							// The rows are replaced only when the response carries a list.
							// Without one, the rows already shown stay as they are.
							if (zbjdDetailBeans != null) {
								beanDatas.clear();
								beanDatas.addAll(zbjdDetailBeans);
								mZbjdAdapter.setData(zbjdDetailBeans);
							}
						} else {
							ToastAlone.show(mContext, R.string.loading_fail);
						}
					}
					@Override
					public void onFailure(Throwable arg0, String arg1) {
						dialogUtil.dismissProgressDialog();
						ToastAlone.show(mContext, "加载失败，请检查网络");
						super.onFailure(arg0, arg1);
					}

					@Override
					public void onStart() {
						dialogUtil.showProgressDialog();
						super.onStart();
					}

					@Override
					public void onFinish() {
						// Called after success or failure, so the pull indicator stops and the
						// dialog closes on every path.
						zbjd_pull_list.onRefreshComplete();
						dialogUtil.dismissProgressDialog();
						super.onFinish();
					}
				});
	}

	/**
	 * Keeps its own list of rows. setData clears and refills it, so the list passed in is not the
	 * one the adapter holds.
	 */
	class ZbjdAdapter extends BaseAdapter {
		private ArrayList<FhjdDutyBeanDetail> list = new ArrayList<FhjdDutyBeanDetail>();
		LayoutInflater inflater = LayoutInflater.from(mContext);

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setData(List<FhjdDutyBeanDetail> list) {
			if (this.list == null) {
				this.list = new ArrayList<FhjdDutyBeanDetail>();
			}
			this.list.clear();
			this.list.addAll(list);
			notifyDataSetChanged();
		}

		public void addData(ArrayList<FhjdDutyBeanDetail> list) {
			if (list != null && list.size() != 0) {
				if (this.list == null) {
					this.list = new ArrayList<FhjdDutyBeanDetail>();
				}
				this.list.addAll(list);
				notifyDataSetChanged();
			}
		}

		/**
		 * Row views are inflated only when convertView is null and are otherwise reused through
		 * the ViewHolder tag. Every branch below therefore sets both the icon and the person line,
		 * overwriting what a recycled row showed.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			FhjdDutyBeanDetail info = list.get(position);
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.zbjd_list_item, null);
				viewHolder.zbjd_title = (TextView) convertView.findViewById(R.id.zbjd_title);
				viewHolder.duty_person_text = (TextView) convertView.findViewById(R.id.duty_person_text);
				viewHolder.sign_img = (ImageView) convertView.findViewById(R.id.sign_img);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.zbjd_title.setText(info.getFinish_task_name());
			String status = info.getFinish_status();
			String finish_type = info.getFinish_type();
			// Finish types "5" and "6" get no status icon and an empty person line.
			if ("5".equals(finish_type)||"6".equals(finish_type)) {
				viewHolder.sign_img.setVisibility(View.GONE);
				viewHolder.duty_person_text.setText("");
				return convertView;
			} else {
				// A recycled row may have had its icon hidden by the branch above, so it is made
				// visible again here.
				viewHolder.sign_img.setVisibility(View.VISIBLE);
			}
			// Only a status of exactly "1" counts as done and adds the responsible user's name.
			// Null, empty or any other value shows the not-done icon with no name.
			if (!TextUtils.isEmpty(status)&&"1".equals(status)) {
				viewHolder.sign_img.setImageResource(R.drawable.zhibanjd_icon_wancheng_n);
				viewHolder.duty_person_text.setText("负责人："+info.getFinish_username());
			} else {
				viewHolder.sign_img.setImageResource(R.drawable.zhibanjd_icon_weiwancheng_n);
				viewHolder.duty_person_text.setText("");
			}
			return convertView;
		}
		class ViewHolder {
			TextView zbjd_title;
			TextView duty_person_text;
			ImageView sign_img;
		}
	}
}
