/*
 * Shows the companies of one WangGe in a pull-to-refresh list, fetched ten at a time by POST, with
 * a coloured grade cell and a detail button on each row. initData picks the wgid from the action
 * extra and then loads the first page. setListener wires pull-down to reload from offset 0 and
 * pull-up to fetch from the current row count. Every page goes through getPgList, whose success
 * callback clears or appends to the shared lists and redraws the adapter. The detail button opens
 * QrcodeCheckActivity with the wgid and the company id.
 */
package com.fendetro.zs119.bj.wgh;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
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
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class WgjdActivity2 extends ItotemBaseActivity implements
		View.OnClickListener {
	/**
	 * Sent as limit. Load-more asks for the next page, starting at the number of rows already
	 * shown.
	 */
	private static final int LIMIT_COUNT=10;//每页加载固定数量的数据
	private String TAG = "WgjdActivity2";
	private TitleLayout titleLayout;
	private PullToRefreshListView pull_lv_list;
	private ListView lv_list;
	private MyAdapter adapter;
	private List<Company> lists;
	private ProgressDialogUtil dialogUtil;
	private int action;
	/**
	 * Set in initData. For ACTION_JDY it comes from the wgid extra passed by WgjdActivity1, and
	 * for ACTION_WGY from the user's stored id. It stays 0 for any other action.
	 */
	private int wgid;

	@Override
	protected void initView() {
		setContentView(R.layout.wgh_wgjd_activity2);
		dialogUtil = new ProgressDialogUtil(this);
		titleLayout = (TitleLayout) findViewById(R.id.titleLayout);
		pull_lv_list = (PullToRefreshListView) findViewById(R.id.lv_list);
		// The adapter goes on the inner ListView from getRefreshableView, not on the pull wrapper.
		lv_list = pull_lv_list.getRefreshableView();
	}

	@Override
	protected void initData() {
		titleLayout.setTitleName("网格监督");
		titleLayout.setLeft1Show(true);
		titleLayout.setLeft1(R.drawable.selector_btn_back);
		titleLayout.setLeft1Listener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lists = new ArrayList<Company>();
		action = getIntent().getIntExtra("action", 0);
		if (action == Constact.ACTION_JDY) {
			// Falls back to 0 when the extra is missing.
			wgid = getIntent().getIntExtra("wgid", 0);
		} else if (action == Constact.ACTION_WGY) {
			// The stored id is kept as a string and must parse as an int here.
			wgid = Integer.parseInt(spUtil.getUserWghId());
		}
		adapter = new MyAdapter();
		lv_list.setAdapter(adapter);
		// isFirst true shows the blocking progress dialog, only for this first page. Pull
		// refreshes rely on the list's own indicator instead.
		getPgList(true,0);
	}

	@Override
	protected void setListener() {
		pull_lv_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					// Pull-down reloads from offset 0. The success path clears the old rows before
					// adding, and isFirst false keeps the dialog hidden.
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 下拉刷新
						getPgList(false,0);
					}

					// Load-more uses the current row count as the offset. With 20 rows shown it
					// sends start=20 and limit=10, asking for rows 21 to 30.
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 加载更多
						getPgList(false,adapter.getCount());
					}
				});
	}
	
	
	// 获取公司列表
	private void getPgList(final boolean isFirst,final int start) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("wgArea", spUtil.getUserArea());
		params.addBodyParameter("wgId", wgid + "");
		// All body parameters are text, so start and limit are sent as decimal strings.
		params.addBodyParameter("start", start+"");
		params.addBodyParameter("limit", LIMIT_COUNT+"");
		// search is always sent empty from this screen.
		params.addBodyParameter("search","");
		LogUtil.v(TAG,"获取公司列表:从"+start+"  开始，获取  "+LIMIT_COUNT+"条");
		// Logs the request as a query string for reading only. The request itself carries these
		// values in a POST body.
		LogUtil.v(TAG,"获取公司列表:" + UrlUtil.getCompanyList() + "&wgArea="
				+ spUtil.getUserArea() + "&wgId=" + wgid + "&start="
				+ start + "&limit=" + LIMIT_COUNT + "&search=");
		try {
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, UrlUtil.getCompanyList(), params,
					new RequestCallBack<String>() {
						@Override
						public void onStart() {
							if(isFirst){
								dialogUtil.showProgressDialog();
							}
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							if (isUploading) {
								double precent = ((double) current / total) * 100;
								LogUtil.v(TAG,"precent==" + precent);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							// Both outcomes end the pull animation, otherwise the header or footer
							// would stay in its refreshing state.
							pull_lv_list.onRefreshComplete();
							// The dialog was shown only for the first load, so it is dismissed
							// only then.
							if (isFirst) {
								dialogUtil.dismissProgressDialog();
							}
							LogUtil.v(TAG, "获取公司列表失败:" + error + "    " + msg);
							ToastAlone.show(mContext, "获取公司列表失败");
						}

						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							pull_lv_list.onRefreshComplete();
							if (isFirst) {
								dialogUtil.dismissProgressDialog();
							}
							LogUtil.i(TAG,
									"获取公司列表成功:" + responseInfo.reasonPhrase
											+ ",result:" + responseInfo.result
											+ ",statuscode:"
											+ responseInfo.statusCode
											+ ",toString:"
											+ responseInfo.toString());
							String jsonResult = responseInfo.result;
							if (!TextUtils.isEmpty(jsonResult)) {
								try {
									JSONObject json = new JSONObject(jsonResult);
									// A result other than 1 is logged and thrown, so the catch
									// shows the failure toast and lists stays as it was.
									if (json.getInt("result") != 1) {
										LogUtil.e("获取公司列表失败："
												+ json.getString("msg"));
										throw new NullPointerException();
									}
									// getString coerces data to JSON text, which is parsed again.
									// Its list field is then handed to Gson's JsonParser.
									String data = json.getString("data");
									JSONObject j = new JSONObject(data);
									String list = j.getString("list");
									JsonParser parser = new JsonParser();
									JsonElement el = parser.parse(list);
									if (el.isJsonObject()) {
										el.getAsJsonObject();
									}
									JsonArray jsonArray = null;
									if (el.isJsonArray()) {
										jsonArray = el.getAsJsonArray();
									}
									Gson gson = new Gson();
									Iterator it = jsonArray.iterator();
									// A refresh clears old rows while load-more appends to them. The
									// clear happens only once the reply holds a list, so a failed
									// refresh keeps the old rows.
									if (start == 0) {
										lists.clear();
									}
									while (it.hasNext()) {
										JsonElement e = (JsonElement) it.next();
										// Gson maps each element onto a Company by field name. The
										// company is appended after any rows kept by load-more.
										Company company = gson.fromJson(e,
												Company.class);
										LogUtil.i(TAG, "公司信息:" + company);
										lists.add(company);
									}
									// An empty page leaves lists unchanged on load-more, or
									// empties it on refresh, and this redraw shows either result.
									adapter.notifyDataSetChanged();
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
			e.printStackTrace();
			ToastAlone.show(mContext, "获取公司列表失败");
		}
	}
	
	/**
	 * Adapter over the shared lists field. getCount feeds the load-more offset.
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
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final Company company = lists.get(position);
			Holder holder;
			// Views are inflated and looked up only for a new row. A recycled row gets its Holder
			// back from the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.wgh_wgjd_item2, null);
				holder = new Holder();
				holder.tv_dwmc = (TextView) convertView
						.findViewById(R.id.tv_dwmc);
				holder.tv_dj = (TextView) convertView.findViewById(R.id.tv_dj);
				holder.btn_detail = (Button) convertView
						.findViewById(R.id.btn_detail);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.tv_dwmc.setText(company.getName());
			// The layout's grey first, so a recycled view drops the colour of the row it showed.
			holder.tv_dj.setBackgroundResource(R.color.wgh_line);
			try {
				// An empty point counts as 0. A non-numeric point makes parseInt throw, and the
				// empty catch leaves the row grey.
				int point = TextUtils.isEmpty(company.getPoint()) ? 0
						: Integer.parseInt(company.getPoint());
				// Only 1, 2 and 3 set a colour. Other values keep the grey.
				switch (point) {
				case 1:
					holder.tv_dj.setBackgroundColor(Color.RED);
					break;
				case 2:
					holder.tv_dj.setBackgroundColor(Color.YELLOW);
					break;
				case 3:
					holder.tv_dj.setBackgroundColor(Color.GREEN);
					break;
				}
			} catch (Exception e) {

			}
			// A new listener is set on every bind, so a recycled button opens the company of the
			// row it now shows, not the one it was created for.
			holder.btn_detail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							QrcodeCheckActivity.class);
					// ismain false, the wgid and the company id as jobid are the extras
					// QrcodeCheckActivity receives from this screen.
					intent.putExtra("ismain", false);
					intent.putExtra("wgid", wgid);
					intent.putExtra("jobid", company.getId());
					LogUtil.i("传递数据:wgid="+wgid+",jobid"+company.getId());
					startActivity(intent);
				}
			});
			return convertView;
		}

	}

	/**
	 * Caches one row's views and is stored as that row's tag.
	 */
	class Holder {
		TextView tv_dwmc, tv_dj;
		Button btn_detail;
	}

	@Override
	public void onClick(View v) {

	}

}
