/*
 * Lists the grids of the user's area and opens one for data collection. initData creates the empty
 * list and calls getWg, which posts the stored area and grid id; on a result of 1 it appends one
 * WangGe per element of data.list and refreshes MyAdapter. Tapping a row records its index and
 * starts SjcjYCJActivity2 for a result, and onActivityResult then lowers that row's unit count by
 * the deleteNum returned.
 */
package com.fendetro.zs119.bj.wgh;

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
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.itotem.android.utils.LogUtil;
import com.itotem.android.utils.ToastAlone;
import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.util.ProgressDialogUtil;
import com.fendetro.zs119.bj.util.UrlUtil;
import com.fendetro.zs119.bj.view.TitleLayout;
import com.fendetro.zs119.bj.wgh.bean.WangGe;
import com.fendetro.zs119.bj.wgh.util.Constact;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据采集-网格列表页面
 */
public class SjcjYCJActivity1 extends ItotemBaseActivity implements
		View.OnClickListener {
	private String TAG = SjcjYCJActivity1.class.getSimpleName();
	private TitleLayout titleLayout;
	private ListView lv_list;
	private List<WangGe> lists;

	private MyAdapter adapter;
	private int selectPosition;
	private ProgressDialogUtil dialogUtil;

	@Override
	protected void initView() {
		setContentView(R.layout.wgh_sjcj_ycj_activity1);
		dialogUtil = new ProgressDialogUtil(SjcjYCJActivity1.this);
		titleLayout = (TitleLayout) findViewById(R.id.titleLayout);
		lv_list = (ListView) findViewById(R.id.lv_list);
		adapter = new MyAdapter();

		lv_list.setAdapter(adapter);
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(mContext, SjcjYCJActivity2.class);
				WangGe wangge = lists.get(position);
				// selectPosition is the only link between this click and onActivityResult, which
				// edits lists at this index.
				selectPosition = position;
				LogUtil.v("点击了：" + wangge);
				intent.putExtra("action", Constact.ACTION_JDY);
				intent.putExtra("wgid", wangge.getId());
				startActivityForResult(intent, 0);
			}
		});
	}

	@Override
	protected void initData() {
		titleLayout.setTitleName("数据采集");
		titleLayout.setLeft1Show(true);
		titleLayout.setLeft1(R.drawable.selector_btn_back);
		titleLayout.setLeft1Listener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		lists = new ArrayList<WangGe>();

		getWg();
	}

	private void getWg() {
		RequestParams params = new RequestParams();
		// Both values come from stored user data; the log prints them as a query string, but the
		// request sends them as POST body fields.
		params.addBodyParameter("wgArea", spUtil.getUserArea());
		params.addBodyParameter("wgId", spUtil.getUserWghId());
		LogUtil.v(TAG, "获取网格列表URL:" + UrlUtil.getGetWg() + "&wgArea="
				+ spUtil.getUserArea() + "&wgId=" + spUtil.getUserWghId());

		try {
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, UrlUtil.getGetWg(), params,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
							// Both onFailure and onSuccess dismiss the dialog shown here.
							dialogUtil.showProgressDialog();
						}

						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							if (isUploading) {
								@SuppressWarnings("unused")
								double c = (double) current / total * 100;
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							dialogUtil.dismissProgressDialog();
							LogUtil.v(TAG, "获取网格列表失败:" + error + "    " + msg);
							ToastAlone.show(mContext, "获取网格列表失败");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							dialogUtil.dismissProgressDialog();
							LogUtil.i(TAG, "获取网格列表成功:"
									+ responseInfo.reasonPhrase + ",result:"
									+ responseInfo.result + ",statuscode:"
									+ responseInfo.statusCode + ",toString:"
									+ responseInfo.toString());

							String jsonResult = responseInfo.result;// json字符串
							if (!TextUtils.isEmpty(jsonResult)) {
								try {
									org.json.JSONObject json = new org.json.JSONObject(
											jsonResult);
									// Any result other than 1 is logged and turned into a
									// NullPointerException, so it reaches the same catch and toast
									// as a parse error.
									int result = json.getInt("result");
									if (result == 1) {
										String data = json.getString("data");
										json = new org.json.JSONObject(data);
										String list = json.getString("list");
										JsonParser parser = new JsonParser(); // 创建解析器

										JsonElement el = parser.parse(list);
										if (el.isJsonObject()) {
											el.getAsJsonObject();
										}
										// If list is not a JSON array, jsonArray stays null and
										// the loop throws, which the catch reports as a failed
										// load; an empty array adds no rows.
										JsonArray jsonArray = null;
										if (el.isJsonArray()) {
											jsonArray = el.getAsJsonArray();
										}
										Gson gson = new Gson();
										for (JsonElement e : jsonArray) {
											WangGe wangge = gson.fromJson(e,
													WangGe.class);
											LogUtil.i(TAG, "网格信息:" + wangge);
											// Rows are appended and never cleared; in this class
											// getWg runs once, from initData.
											lists.add(wangge);
										}
										adapter.notifyDataSetChanged();
									} else {
										LogUtil.e("获取网格列表失败："
												+ json.getString("msg"));
										throw new NullPointerException();
									}
								} catch (Exception e) {
									e.printStackTrace();
									ToastAlone.show(mContext, "获取网格列表失败");
								}
							} else {
								ToastAlone.show(mContext, "获取网格列表失败");
							}
						}
					});
		} catch (Exception e) {
			// Reached only if sending the request throws; problems with the response are handled
			// inside the callbacks.
			ToastAlone.show(mContext, "获取网格列表失败");
			e.printStackTrace();
		}
	}

	@Override
	protected void setListener() {

	}

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// lists is assigned only in initData, so a redraw while it is still null shows no rows
			// instead of failing.
			return lists == null ? 0 : lists.size();
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the click listener works from position, not id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			WangGe wangGe = lists.get(position);
			Holder holder = null;
			// A recycled row already carries its Holder as a tag, so the findViewById lookups run
			// only when a row view is first inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.wgh_sjcj_ycj_wgitem, null);
				holder = new Holder();
				holder.tv_wgmc = (TextView) convertView
						.findViewById(R.id.tv_wgmc);
				holder.tv_wgy = (TextView) convertView.findViewById(R.id.tv_wgy);
				holder.tv_num = (TextView) convertView
						.findViewById(R.id.tv_num);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			holder.tv_wgmc.setText(wangGe.getName());
			holder.tv_wgy.setText(wangGe.getUserNames());
			// A numeric argument to setText would be read as a resource id, so the count is turned
			// into a String first.
			holder.tv_num.setText(wangGe.getNum() + "");

			return convertView;
		}
	}

	class Holder {
		TextView tv_wgmc;// 网格名称
		TextView tv_wgy;// 网格员
		TextView tv_num;// 单位数量
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The clicked grid's unit count drops by the deletions approved there, for example from 5
		// to 3 after two. A null Intent, as on a plain back press, leaves the list as it is.
		if (data != null) {
			int deleteNum = data.getIntExtra("deleteNum", 0);
			if (deleteNum > 0) {
				WangGe wangGe = lists.get(selectPosition);
				wangGe.setNum(wangGe.getNum() - deleteNum);
				adapter.notifyDataSetChanged();
			}
		}
	}
}
