/*
 * Lists task progress rows, each showing a name and finished/expected counts, filled either from a
 * server request or from a scanned QR code. initData reads the "ismain" extra, which decides the
 * title, whether the scan icon and the view-code button show, and whether the grid and job ids are
 * read and sent. It then calls getAllQrCodeInfo. A response the server accepts is kept in
 * mQrcodeJson for the view-code button, and its finish list fills CountAdapter. A scan returned
 * through onActivityResult replaces the rows with the items parsed from its data.list array.
 */
package com.fendetro.zs119.bj.wgh;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import com.fendetro.zs119.bj.bean.QrCodeTotalInfoBean;
import com.fendetro.zs119.bj.bean.QrItemBean;
import com.fendetro.zs119.bj.util.ProgressDialogUtil;
import com.fendetro.zs119.bj.util.StringUtil;
import com.fendetro.zs119.bj.util.UrlUtil;
import com.fendetro.zs119.bj.view.TitleLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QrcodeCheckActivity extends ItotemBaseActivity implements
		View.OnClickListener {

	/**
	 * Request code that ties the scanner launch to its result in onActivityResult.
	 */
	private static final int REQUEST_QRCODE_NUM = 100;

	/**
	 * Defaults to true when the launching intent lacks "ismain"; in that mode wgid and jobid stay
	 * 0 and are not sent.
	 */
	private boolean isMain;
	private TitleLayout check_title;
	private ListView count_list;

	// 当前记录的列表数据
	private CountAdapter mCountAdapter;

	// 主界面传过来的参数
	private int wgid;
	private int jobid;

	// 查看当前的二维码数据
	private Button seeCodebtn;
	/**
	 * Raw response text of the last request the server accepted. It stays null until then, which
	 * the view-code button checks.
	 */
	private String mQrcodeJson;

	@Override
	protected void initView() {
		setContentView(R.layout.qrcode_check_layout);
		check_title = (TitleLayout) findViewById(R.id.check_title);
		seeCodebtn = (Button) findViewById(R.id.seeCodebtn);
		count_list = (ListView) findViewById(R.id.count_list);
	}

	@Override
	protected void initData() {
		// 接收主界面传过来的参数
		isMain = getIntent().getBooleanExtra("ismain", true);

		check_title.setLeft1Show(true);
		check_title.setLeft1(R.drawable.selector_btn_back);
		check_title.setRight1Show(isMain);
		check_title.setRight1(R.drawable.wgh_icon_erweima);
		if (!isMain) {
			seeCodebtn.setVisibility(View.GONE);
			check_title.setTitleName("网格监督");
		} else {
			check_title.setTitleName(R.string.wgh_main_qyzc);
		}

		mCountAdapter = new CountAdapter();
		count_list.setAdapter(mCountAdapter);

		// 从intent中获取
		if (!isMain) {
			wgid = getIntent().getIntExtra("wgid", 0);
			jobid = getIntent().getIntExtra("jobid", 0);
		}

		// 获取当前的列表数据
		getAllQrCodeInfo();
	}

	/**
	 * 获取所有的二维码数据
	 */
	private void getAllQrCodeInfo() {
		// The dialog is shown in onStart and dismissed in onFinish, which the handler runs after
		// both success and failure.
		final ProgressDialogUtil dialog = new ProgressDialogUtil(mContext);
		// 默认的参数
		RequestParams params = new RequestParams();
		params.put("userId", spUtil.getUserId());
		params.put("type", "0");
		// Only the non-main mode adds wgId, wgArea and jobId. The ids are sent as strings, so wgid
		// 12 becomes "12".
		if (!isMain) {
			params.put("wgId", wgid + "");
			params.put("wgArea", spUtil.getUserArea());
			params.put("jobId", jobid + "");
		}
		LogUtil.v("cxm", "wgId=" + wgid + ",wgArea=" + spUtil.getUserArea()
				+ ",jobId=" + jobid);
		asyncHttpClient.post(UrlUtil.getWghQrcodeInfo(), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						dialog.showProgressDialog();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						if (responseBody != null) {
							String response = StringUtil
									.byteToStr(responseBody);
							LogUtil.v("cxm", "response=" + response);

							// result stays null if the body does not parse as BaseDataBean JSON,
							// because the syntax exception is only printed.
							BaseDataBean<QrCodeTotalInfoBean> result = null;
							Gson gson = new Gson();
							Type resultType = new TypeToken<BaseDataBean<QrCodeTotalInfoBean>>() {
							}.getType();
							try {
								result = gson.fromJson(response, resultType);
							} catch (JsonSyntaxException e) {
								e.printStackTrace();
							}
							// A result field of "0" marks a rejected request. Any other value,
							// including null, is taken as success here.
							if (result != null && !("0".equals(result.getResult()))) {
								//保存这里的Json数据
								mQrcodeJson=response;
								QrCodeTotalInfoBean data = result.getData();
								if (data != null) {
									// 默认显示的是完成的数据
									ArrayList<QrItemBean> qr_finish = data
											.getFinish();
									// Only the finish list is shown. updateData ignores a null
									// list and keeps the previous rows.
									mCountAdapter.updateData(qr_finish);
								}
							}
						}
					}

					// On failure the rows and mQrcodeJson stay as they were, and onFinish still
					// closes the dialog.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dialog.dismissProgressDialog();
					}
				});
	}

	@Override
	protected void setListener() {
		seeCodebtn.setOnClickListener(this);

		check_title.setLeft1Listener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				QrcodeCheckActivity.this.finish();
			}
		});
		check_title.setRight1ClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent openCameraIntent = new Intent(QrcodeCheckActivity.this,
						CaptureActivity.class);
				startActivityForResult(openCameraIntent, REQUEST_QRCODE_NUM);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code other than RESULT_OK, such as a cancelled scan, leaves the list
		// unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_QRCODE_NUM:
				Bundle bundle = data.getExtras();
				String scanResult = bundle.getString("result");
				if (!TextUtils.isEmpty(scanResult)) {
					try {
						// The scanned text must be a JSON object with a "data" object holding a
						// "list" array. If either is missing nothing changes, and malformed JSON
						// is caught and printed.
						JSONObject dataObj = new JSONObject(scanResult)
								.optJSONObject("data");
						if (dataObj != null) {
							JSONArray listJArray = dataObj.optJSONArray("list");
							if (listJArray != null) {
								ArrayList<QrItemBean> itemBeans = new ArrayList<QrItemBean>();
								// Each element becomes a QrItemBean, and optString gives an empty
								// string for a missing key. An element that is not an object makes
								// getJSONObject throw, which drops the whole scan before any
								// update.
								for (int i = 0, length = listJArray.length(); i < length; i++) {
									JSONObject jsonObject = listJArray
											.getJSONObject(i);
									QrItemBean qrItem = new QrItemBean();
									qrItem.setId(jsonObject.optString("id"));
									qrItem.setJob_id(jsonObject
											.optString("job_id"));
									qrItem.setTask_date(jsonObject
											.optString("task_date"));
									qrItem.setTask_type(jsonObject
											.optString("task_type"));
									qrItem.setTask_name(jsonObject
											.optString("task_name"));
									qrItem.setTask_expect(jsonObject
											.optString("task_expect"));
									qrItem.setTask_finish_num(jsonObject
											.optString("task_finish_num"));
									qrItem.setTask_finish(jsonObject
											.optString("task_finish"));
									itemBeans.add(qrItem);
								}
								// 更新数据
								mCountAdapter.updateData(itemBeans);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.seeCodebtn:
			// The button opens SeeQrcodeActivity only after an accepted request has stored
			// mQrcodeJson, and it passes that raw text under "qrcode".
			if(TextUtils.isEmpty(mQrcodeJson)){
				ToastAlone.show(mContext, "请先请求二维码");
				return;
			}
			Intent itent=new Intent(mContext,SeeQrcodeActivity.class);
			itent.putExtra("qrcode", mQrcodeJson);
			startActivity(itent);
			break;

		default:
			break;
		}
	}

	/*************************************** 适配器 *************************************/
	class CountAdapter extends BaseAdapter {
		private LayoutInflater mInflater = LayoutInflater.from(mContext);
		/**
		 * The adapter renders its own list, and updateData copies the caller's items into it
		 * rather than keeping the caller's list.
		 */
		private ArrayList<QrItemBean> itemBeans = new ArrayList<QrItemBean>();

		/**
		 * Replaces every row with beans, or keeps the current rows when beans is null.
		 * notifyDataSetChanged runs in both cases.
		 */
		public void updateData(ArrayList<QrItemBean> beans) {
			if (beans != null) {
				itemBeans.clear();
				itemBeans.addAll(beans);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return itemBeans.size();
		}

		@Override
		public QrItemBean getItem(int position) {
			return itemBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View v, ViewGroup group) {
			ViewHolder viewHolder;
			// Each row is inflated once and then recycled. The ViewHolder stored as the view's tag
			// saves the findViewById lookups when a row is reused.
			if (v == null) {
				viewHolder = new ViewHolder();
				v = mInflater.inflate(R.layout.count_list_item, null);
				viewHolder.count_count = (TextView) v
						.findViewById(R.id.count_count);
				viewHolder.count_name = (TextView) v
						.findViewById(R.id.count_name);
				v.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) v.getTag();
			}

			QrItemBean qrItemBean = getItem(position);
			viewHolder.count_name.setText(qrItemBean.getTask_name());
			// Progress is shown as finished/expected, so task_finish_num "3" and task_expect "5"
			// give "3/5".
			viewHolder.count_count.setText(qrItemBean.getTask_finish_num()
					+ "/" + qrItemBean.getTask_expect());

			return v;
		}

		class ViewHolder {
			TextView count_name;
			TextView count_count;
		}
	}

}
