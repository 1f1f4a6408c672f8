/*
 * Shows one grid's companies as a pull-to-refresh list, loaded from the server ten at a time, with
 * the total shown in tv_num. initData reads the mode (action) and grid id, then calls
 * getCompanyList; pulls call it again with a new offset. Each row opens a detail/edit screen
 * (request 0) or a delete screen (request 1). The clicked row is kept in deletePosition and
 * company, and onActivityResult uses them to rename, remove or flag that row. On leaving, setData
 * returns deleteNum to the caller.
 */
package com.fendetro.zs119.bj.wgh;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.itotem.android.utils.LogUtil;
import com.itotem.android.utils.ToastAlone;
import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.util.ProgressDialogUtil;
import com.fendetro.zs119.bj.util.UrlUtil;
import com.fendetro.zs119.bj.view.TitleLayout;
import com.fendetro.zs119.bj.wgh.bean.Company;
import com.fendetro.zs119.bj.wgh.util.Constact;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的公司
 * 
 */
public class SjcjYCJActivity2 extends ItotemBaseActivity implements OnClickListener {

	private final String TAG = "SjcjYCJActivity";
	private TitleLayout titleLayout;
	private PullToRefreshListView pull_lv_list;
	private ListView lv_list;
	private TextView tv_num;

	/**
	 * Set from the intent in ACTION_JDY mode and from the stored user grid id in ACTION_WGY mode;
	 * any other action leaves it at 0. It is sent as wgId and passed on to every child screen.
	 */
	private int wgid;
	private int action;
	/**
	 * Total company count from the last successful reply, not the number of loaded rows; removing
	 * a row in ACTION_JDY mode decrements it locally.
	 */
	private int count;
	private ProgressDialogUtil dialogUtil;
	private List<Company> lists;
	private MyAdapter adapter;
	private static final int LIMIT_COUNT = 10;// 每页加载的数据
	private int deleteNum = 0;// 本次审批通过的删除数
	/**
	 * Index into lists taken when a row's detail or delete button is clicked; onActivityResult
	 * reads the row at this index, so it only matches while the list keeps the same order.
	 */
	private int deletePosition;
	/**
	 * Row last sent to the delete screen; it stays null until a delete click, and delete results
	 * are ignored while it is null.
	 */
	private Company company;

	@Override
	protected void initView() {
		setContentView(R.layout.wgh_sjcj_ycj_activity2);

		titleLayout = (TitleLayout) findViewById(R.id.titleLayout);
		pull_lv_list = (PullToRefreshListView) findViewById(R.id.lv_list);
		lv_list = pull_lv_list.getRefreshableView();
		tv_num = (TextView) findViewById(R.id.tv_num);
		dialogUtil = new ProgressDialogUtil(this);
	}

	@Override
	protected void initData() {
		titleLayout.setTitleName("数据采集");
		titleLayout.setLeft1Show(true);
		titleLayout.setLeft1(R.drawable.selector_btn_back);
		titleLayout.setLeft1Listener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setData();
				finish();
			}
		});

		action = getIntent().getIntExtra("action", 0);// 1：我的单位 2.AQZRR查看已采集数据
														// 3.AQZRR新增或编辑信息

		if (action == Constact.ACTION_JDY) {
			wgid = getIntent().getIntExtra("wgid", 0);
		} else if (action == Constact.ACTION_WGY) {
			// Integer.parseInt throws NumberFormatException if the stored grid id is not numeric.
			wgid = Integer.parseInt(spUtil.getUserWghId());
		}

		lists = new ArrayList<Company>();
		adapter = new MyAdapter();
		lv_list.setAdapter(adapter);
		// isFirst is true only here, so the blocking progress dialog appears for the initial load
		// alone; pull refreshes show only the list's own indicator.
		getCompanyList(true, 0);// 获取公司列表
	}

	@Override
	protected void setListener() {
		pull_lv_list.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				getCompanyList(false, 0);// 获取公司列表
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The offset is the number of rows already loaded: with 20 rows shown, this asks
				// for rows 20 to 29.
				getCompanyList(false, adapter.getCount());// 获取公司列表
			}
		});
	}

	/**
	 * Posts one page request. start is the offset, and a reply for offset 0 replaces the rows
	 * while any other offset appends to them.
	 */
	private void getCompanyList(final boolean isFirst, final int start) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("wgArea", spUtil.getUserArea());// 用户辖区
		params.addBodyParameter("wgId", wgid + "");// 网格id
		params.addBodyParameter("start", start + "");// 起始位置
		params.addBodyParameter("limit", LIMIT_COUNT + "");// 需要获取的条数
		params.addBodyParameter("search", "");// 查询条件
		LogUtil.v(TAG, "获取公司列表:从" + start + "  开始，获取  " + LIMIT_COUNT + "条");
		LogUtil.v(TAG, "获取公司列表:" + UrlUtil.getCompanyList() + "&wgArea="
				+ spUtil.getUserArea() + "&wgId=" + wgid + "&start=" + start + "&limit="
				+ LIMIT_COUNT + "&search=");

		try {
			HttpUtils http = new HttpUtils();

			http.send(HttpMethod.POST, UrlUtil.getCompanyList(), params,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
							if (isFirst)
								dialogUtil.showProgressDialog();
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							if (isUploading) {
								double precent = ((double) current / total) * 100;
								LogUtil.v(TAG, "precent==" + precent);
							}
						}

						@Override
						public void onFailure(HttpException exception, String message) {
							// Ends the pull animation on both failure and success; without it the
							// list would stay stuck in its refreshing state.
							pull_lv_list.onRefreshComplete();
							if (isFirst)
								dialogUtil.dismissProgressDialog();
							LogUtil.v(TAG, "获取公司列表失败:" + exception + "    " + message);
							ToastAlone.show(mContext, "获取公司列表失败");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							pull_lv_list.onRefreshComplete();
							if (isFirst)
								dialogUtil.dismissProgressDialog();
							LogUtil.i(TAG, "获取公司列表成功:" + responseInfo.reasonPhrase
									+ ",result:" + responseInfo.result + ",statuscode:"
									+ responseInfo.statusCode + ",toString:"
									+ responseInfo.toString());

							String jsonResult = responseInfo.result;
							if (!TextUtils.isEmpty(jsonResult)) {
								try {
									JSONObject json = new JSONObject(jsonResult);
									// A reply counts as successful only when result is 1; data is
									// read as text and parsed a second time to get count and list.
									if (json.getInt("result") == 1) {
										String data = json.getString("data");
										JSONObject json1 = new JSONObject(data);
										count = json1.getInt("count");
										tv_num.setText(count + "家");

										String list = json1.getString("list");
										JsonParser parser = new JsonParser();
										JsonElement el = parser.parse(list);
										if (el.isJsonObject()) {
											el.getAsJsonObject();
										}
										// 判断是否为Json数组
										JsonArray jsonArray = null;
										if (el.isJsonArray()) {
											jsonArray = el.getAsJsonArray();
										}
										Gson gson = new Gson();
										// If list is not a JSON array, jsonArray is still null
										// here and this call throws; the catch below shows the
										// failure toast.
										Iterator<JsonElement> it = jsonArray.iterator();
										// The list is cleared only once the reply holds a list, so
										// a failed refresh keeps the old rows.
										if (start == 0) {
											lists.clear();
										}
										while (it.hasNext()) {
											JsonElement e = it.next();
											// Gson fills each Company by matching JSON keys to its
											// field names.
											Company company = gson.fromJson(e,
													Company.class);
											LogUtil.i(TAG, "公司信息:" + company);
											lists.add(company);
										}
										adapter.notifyDataSetChanged();
									} else {
										ToastAlone.show(mContext, "获取公司列表失败");
										throw new NullPointerException();
									}
								} catch (Exception e) {
									e.printStackTrace();
									ToastAlone.show(mContext, "获取公司列表失败");
								}
							} else {
								ToastAlone.show(mContext, "获取公司列表失败");
							}
						}
					});
		} catch (Exception e) {
			ToastAlone.show(mContext, "获取公司列表失败");
			e.printStackTrace();
		}
	}

	/**
	 * Rows use layout item1 for action 2 and item2 for any other. Both layouts need all five ids
	 * looked up into Holder.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return lists == null ? 0 : lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are not used, so every row reports 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final Company company = lists.get(position);
			Holder holder = null;
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(mContext);
				// The layout is picked only when a view is first inflated; recycled views keep
				// theirs, which works because action does not change after initData.
				if (action == Constact.ACTION_JDY) {
					convertView = inflater.inflate(R.layout.wgh_sjcj_ycj_item1,
							null);
				} else {
					convertView = inflater.inflate(R.layout.wgh_sjcj_ycj_item2,
							null);
				}
				holder = new Holder();
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_dwmc);
				holder.tv_delete_hint = (TextView) convertView
						.findViewById(R.id.tv_delete_hint);
				holder.tv_aqzrr = (TextView) convertView.findViewById(R.id.tv_aqzrr);
				holder.tv_detail = (TextView) convertView.findViewById(R.id.tv_detail);
				holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			holder.tv_name.setText(company.getName());
			holder.tv_aqzrr.setText(company.getUsername());
			int is_delete = 0;
			// An empty flag counts as 0 (not deleted); a non-numeric flag makes parseInt throw
			// inside getView.
			if (TextUtils.isEmpty(company.getIs_delete())) {
				is_delete = 0;
			} else {
				is_delete = Integer.parseInt(company.getIs_delete());
			}
			// Only flags 0 and 1 are handled, so any other value leaves the recycled view's
			// previous visibility and enabled state. In ACTION_JDY mode the delete button is
			// hidden with INVISIBLE, which keeps its space in the row.
			if (action == Constact.ACTION_JDY) {// 查看已采集数据
				if (is_delete == 1) {// 删除
					holder.tv_delete_hint.setVisibility(View.VISIBLE);
					holder.tv_delete.setVisibility(View.VISIBLE);
				} else if (is_delete == 0) {
					holder.tv_delete_hint.setVisibility(View.GONE);
					holder.tv_delete.setVisibility(View.INVISIBLE);
				}
			} else if (action == Constact.ACTION_WGY) {// 编辑
				// In ACTION_WGY mode the delete button stays visible but is disabled once the row
				// is flagged, so the same company cannot be submitted twice.
				if (is_delete == 1) {// 删除
					holder.tv_delete_hint.setVisibility(View.VISIBLE);
					holder.tv_delete.setEnabled(false);
				} else if (is_delete == 0) {
					holder.tv_delete_hint.setVisibility(View.GONE);
					holder.tv_delete.setEnabled(true);
				}
			}

			// Listeners are set again on every bind so that a recycled view acts on the row it now
			// shows, not the one it was created for.
			holder.tv_detail.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = null;
					if (action == Constact.ACTION_JDY) {
						intent = new Intent(mContext, SjcjDetailActivity.class);
					} else if (action == Constact.ACTION_WGY) {
						intent = new Intent(mContext, SjcjActivity.class);
					}
					deletePosition = position;
					intent.putExtra("action", action);
					intent.putExtra("company", company);
					intent.putExtra("wgid", wgid);
					// Request code 0 routes the result to the rename branch of onActivityResult.
					startActivityForResult(intent, 0);
				}
			});

			holder.tv_delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					SjcjYCJActivity2.this.company = company;
					deletePosition = position;
					Intent intent = new Intent(mContext, SjcjDeleteActivity.class);
					intent.putExtra("action", action);
					intent.putExtra("company", company);
					intent.putExtra("wgid", wgid);
					// Request code 1 routes the result to the delete branch of onActivityResult.
					startActivityForResult(intent, 1);
				}
			});

			return convertView;
		}

	}

	class Holder {
		TextView tv_name;
		TextView tv_delete_hint;
		TextView tv_aqzrr; // 安全责任人
		TextView tv_detail;
		TextView tv_delete;
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Reports how many deletions were approved during this visit. It is called before finish and
	 * back press so the caller receives it.
	 */
	private void setData() {
		Intent intent = new Intent();
		intent.putExtra("deleteNum", deleteNum);
		setResult(RESULT_OK, intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that come back without an intent are ignored.
		if (data != null) {
			if (requestCode == 0) {
				try {
					Company companyNew = (Company) data
							.getSerializableExtra("company");
					Company companyOld = lists.get(deletePosition);
					// Only the name is copied back from the returned company; its other fields do
					// not reach the row.
					companyOld.setName(companyNew.getName());
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
				}
			} else if (requestCode == 1) {
				if (data.getBooleanExtra("delete", false)) {
					// Counts each deletion the delete screen reports as done; setData returns this
					// total when the screen closes.
					deleteNum++;
					if(company!=null){
						if (action == Constact.ACTION_JDY) {
							// The row is removed and the total drops by one; for example 25家
							// becomes 24家.
							lists.remove(deletePosition);
							adapter.notifyDataSetChanged();
							count--;
							tv_num.setText(count+"家");
						} else if (action == Constact.ACTION_WGY) {
							wgid = Integer.parseInt(spUtil.getUserWghId());
							// The row stays in the list but is flagged, so getView shows the hint
							// and disables its delete button.
							company.setIs_delete("1");
							adapter.notifyDataSetChanged();
						}	
					}
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The result has to be set before super finishes the activity, or the caller would not
		// receive deleteNum.
		setData();
		super.onBackPressed();
	}
}
