/*
 * Lists the child inspection points of one parent patrol task and walks each point through three
 * states: an empty status means it needs locating, "3" means it is located and needs a photo, and
 * "1" means it is done and its photo can be viewed. Setup reads the parent task from the intent,
 * connects the beacon service and loads the child list into the adapter. A row's "定位" button
 * starts beacon ranging, and the ranging callback uploads status "3" only when the expected beacon
 * is close enough, then reloads the list. Returning from the photo screen also reloads the list.
 * Once every child has status "1", the commit button appears and posts status "1" for the parent
 * task.
 */
package com.fendetro.zs119.bj.fhjd;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.aprilbrother.aprilbrothersdk.Beacon;
import com.aprilbrother.aprilbrothersdk.BeaconManager;
import com.aprilbrother.aprilbrothersdk.Region;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.itotem.android.utils.LogUtil;
import com.itotem.android.utils.ToastAlone;
import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.bean.ChildDutyBean;
import com.fendetro.zs119.bj.bean.FhjdDutyBeanDetail;
import com.fendetro.zs119.bj.bean.ZbjdDetailBean;
import com.fendetro.zs119.bj.util.ProgressDialogUtil;
import com.fendetro.zs119.bj.util.UrlUtil;
import com.fendetro.zs119.bj.view.TitleLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 巡查任务  - 第二级
 */
public class InspectDutyTwo extends ItotemBaseActivity{
	private TitleLayout inspet_title_two;
	private ListView inspect_listview;
	private Button commit_btn;
	InspectAdapter mInspectAdapter;
	/**
	 * Parent task read from the "bean" extra; its task id selects which children getChildDuty
	 * loads.
	 */
	private FhjdDutyBeanDetail zbjdDetailBean;
	private String classes;
	/**
	 * Task id from the "task_id" extra, sent by commitAllTask; it is read separately from
	 * zbjdDetailBean's own id.
	 */
	private String task_id;

	/**
	 * Region with only an identifier and null UUID, major and minor; every location attempt ranges
	 * this same region and stops it again.
	 */
	private static final Region ALL_BEACONS_REGION = new Region("apr", null, null, null);
	private static final int REQUEST_ENABLE_BT = 1234;
	private static final int TAKE_PHOTO = 100;//返回状态
	private BeaconManager beaconManager;
	private ProgressDialogUtil mLocationDialog;
	
	/**
	 * Minor of the beacon the pending point expects, compared in the ranging callback; 0 when the
	 * point has no minor.
	 */
	int mLocationBeaconId = 0;
	/**
	 * Point waiting for a location upload: set by startLocation, read by the ranging callback, and
	 * cleared only after a successful upload.
	 */
	private ZbjdDetailBean mTempZbjdBean = null;
	
	
	protected void initView() {
		setContentView(R.layout.inspect_duty_two_layout);
		inspet_title_two = (TitleLayout) findViewById(R.id.inspet_title_two);
		inspect_listview = (ListView) findViewById(R.id.inspect_listview);
		commit_btn = (Button) findViewById(R.id.commit_btn);
	}

	protected void initData() {
		inspet_title_two.setTitleName(R.string.xcrw_str);
		inspet_title_two.setLeft1Show(true);
		inspet_title_two.setLeft1(R.drawable.selector_btn_back);
		// Shared dialog: startLocation shows it and the ranging callback or a ranging error
		// dismisses it.
		mLocationDialog = new ProgressDialogUtil(mContext);
		mInspectAdapter = new InspectAdapter();
		inspect_listview.setAdapter(mInspectAdapter);
		classes = getIntent().getStringExtra("classes");
		zbjdDetailBean = (FhjdDutyBeanDetail) getIntent().getSerializableExtra("bean");
		task_id = getIntent().getStringExtra("task_id");
		//设备定位初始化
		beaconManager = new BeaconManager(this);
		// Without BLE this returns before the ranging listener is set and before the child list is
		// requested, so the list stays empty.
		if (!beaconManager.hasBluetooth()) {
            Toast.makeText(this, "Device does not have Bluetooth Low Energy", Toast.LENGTH_LONG).show();
            return;
        }

        // If Bluetooth is not enabled, let user enable it.
        if (!beaconManager.isBluetoothEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        } else {
            connectToService();
        }
		beaconManager.setRangingListener(new BeaconManager.RangingListener() {
			@Override
			public void onBeaconsDiscovered(Region region, List<Beacon> beacons) {
				// The first discovery callback closes the dialog and stops ranging, so each tap
				// gets one check.
				mLocationDialog.dismissProgressDialog();//先关闭
				try {
					beaconManager.stopRanging(ALL_BEACONS_REGION);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				if (beacons != null && !beacons.isEmpty()) {
					// Only the first beacon whose minor equals mLocationBeaconId decides. For
					// example, with minor 12, a beacon at distance 3.5 triggers the upload and one
					// at 15 shows the too-far toast. If no beacon matches, only the dialog closes.
					for (Beacon beacon : beacons) {
						LogUtil.e("cxm", "---minor="+beacon.getMinor() +",dist="+ beacon.getDistance());
						if(mLocationBeaconId == beacon.getMinor()) {//满足当前beacon
							if(beacon.getDistance() < 10) {//小于10, 允许上传
								if(mTempZbjdBean != null) {
									upLoadInfo(mTempZbjdBean);
								}
							} else {//距离太远 
								ToastAlone.show(mContext, "距离太远，定位失败");
								
							}
							break;
						}
					}
				} else {
					ToastAlone.show(mContext, "定位失败,请重新定位");
				}
			}
		});
		// With no parent bean, no request is made and the list stays empty.
		if(zbjdDetailBean != null) {//拿到父节点信息，开始请求子节点接口数据
			getChildDuty(true);
		}
	}
	

	/**
	 * isFirst only changes the dialog text; false is passed for reloads after a location upload or
	 * a photo.
	 */
	private void getChildDuty(boolean isFirst) {
		final ProgressDialogUtil dialog = new ProgressDialogUtil(mContext);
		if(!isFirst) {
			dialog.setDialogText("刷新数据中");
		}
		RequestParams params = new RequestParams();
		params.put("userId", spUtil.getUserId());
		params.put("taskId", zbjdDetailBean.getTask_id());
		asyncHttpClient.post(UrlUtil.getFhjdSonTask(), params, new AsyncHttpResponseHandler(){
			
			@Override
			public void onStart() {
				super.onStart();
				dialog.showProgressDialog();
			}
			public void onSuccess(int statusCode, Header[] headers, String content) {
				super.onSuccess(statusCode, headers, content);
				LogUtil.i("cxm", "子任务---" + content);
				Gson gson = new Gson();
				ChildDutyBean result = null;
				Type childDutyType = new TypeToken<ChildDutyBean>() {}.getType();
				try {
					result = gson.fromJson(content, childDutyType);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				// Any non-zero result counts as success. An empty list clears the rows and shows a
				// toast; null data leaves the current rows untouched.
				if(result != null && result.getResult() != 0) {
					ArrayList<ZbjdDetailBean> zbjdDetailBeans = result.getData();
					if(zbjdDetailBeans != null && zbjdDetailBeans.isEmpty()) {
						ToastAlone.show(mContext, "暂无数据");
					}
					if(zbjdDetailBeans != null) {
						mInspectAdapter.setData(zbjdDetailBeans);
						isVisibleBtn(zbjdDetailBeans);
					}
					
				} else {
					// Reached when parsing failed and left result null, or when the server
					// returned result 0.
					ToastAlone.show(mContext, R.string.loading_fail);
					
				}
			}
			public void onFinish() {
				super.onFinish();
				dialog.dismissProgressDialog();
			}
			// Network failure shows no message; onFinish still closes the dialog.
			public void onFailure(int statusCode, Header[] headers, Throwable error, String content) {
				super.onFailure(statusCode, headers, error, content);
			}
		});
	}
	
	/**
	 * 用来判断提交任务按钮是否显示
	 * @param zbjdDetailBeans
	 */
	private void isVisibleBtn(ArrayList<ZbjdDetailBean> zbjdDetailBeans) {
		// The button is shown only if every child has status "1": the first other status breaks
		// the loop with false. For example, ["1","3","1"] stops at the second entry. An empty list
		// also leaves it false. The button is never hidden here once shown.
		boolean isVisisble = false;
		for(ZbjdDetailBean bean:zbjdDetailBeans) {
			String status = bean.getStatus();
			if("1".equals(status)) {
				isVisisble = true;
			} else {
				isVisisble = false;
				break;
			}
		}
		if(isVisisble) {
			commit_btn.setVisibility(View.VISIBLE);
		}
	}

	protected void setListener() {
		inspet_title_two.setLeft1Listener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		commit_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				commitAllTask();
			}
		});
	}
	
	
	/**
	 * 提交所有子任务
	 */
	protected void commitAllTask() {
		// Posts status "1" for the parent task. Result 1 closes this screen; any other result
		// shows the server's msg. An empty body or invalid JSON gives no visible feedback.
		final ProgressDialogUtil dialog = new ProgressDialogUtil(mContext);
		RequestParams params = new RequestParams();
		params.put("userId", spUtil.getUserId());
		params.put("taskId", task_id);
		params.put("classes", classes);
		params.put("num", 0);
		params.put("status", "1");
		asyncHttpClient.post(UrlUtil.taskCommit(), params, new AsyncHttpResponseHandler(){
			public void onStart() {
				super.onStart();
				dialog.showProgressDialog();
			}
			public void onSuccess(int statusCode, Header[] headers, String content) {
				super.onSuccess(statusCode, headers, content);
				if (!TextUtils.isEmpty(content)) {
					try {
						JSONObject job = new JSONObject(content);
						int result = job.optInt("result");
						String msg = job.optString("msg");
						//判断上报是否成功
						if (1 == result) {
							ToastAlone.show(mContext, "任务提交成功");
							finish();
						} else {
							ToastAlone.show(mContext, msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			public void onFinish() {
				super.onFinish();
				dialog.dismissProgressDialog();
			}
			public void onFailure(int statusCode, Header[] headers, Throwable error, String content) {
				super.onFailure(statusCode, headers, error, content);
			}
		});
	}
	public void onClick(View v) {
		
	}
	/**
	 * The point and its expected minor are stored before ranging starts because the callback
	 * arrives asynchronously and reads them.
	 */
	protected void startLocation(ZbjdDetailBean zbjdBean) {
		mLocationDialog.setDialogText("定位中");
		mLocationDialog.showProgressDialog();
		mTempZbjdBean = zbjdBean;
		try {
			String minor = zbjdBean.getMinor();
			// An empty minor sets mLocationBeaconId back to 0, its value at start.
			if(!TextUtils.isEmpty(minor)) {
				mLocationBeaconId = Integer.parseInt(minor);
			} else {
				mLocationBeaconId = 0;
			}
			// If ranging cannot start, the dialog is closed and a retry toast is shown.
			beaconManager.startRanging(ALL_BEACONS_REGION);
		} catch (RemoteException e) {
			e.printStackTrace();
			mLocationDialog.dismissProgressDialog();
			ToastAlone.show(mContext, "定位失败,请重新定位");
		}
	}
	/**
	 * 巡查点定位
	 * @param bean
	 */
	private void upLoadInfo(ZbjdDetailBean bean) {
		// Marks one point as located by posting status "3" with the point's own id as taskId.
		final ProgressDialogUtil dialog = new ProgressDialogUtil(mContext);
		RequestParams params = new RequestParams();
		params.put("userId", spUtil.getUserId());
		params.put("taskId", bean.getId());
		params.put("classes", classes);
		params.put("num", 0);
		params.put("status", "3");
		asyncHttpClient.post(UrlUtil.taskCommit(), params, new AsyncHttpResponseHandler(){
			public void onStart() {
				super.onStart();
				dialog.showProgressDialog();
			}
			public void onSuccess(int statusCode, Header[] headers, String content) {
				super.onSuccess(statusCode, headers, content);
				if (!TextUtils.isEmpty(content)) {
					try {
						JSONObject job = new JSONObject(content);
						int result = job.optInt("result");
						String msg = job.optString("msg");
						//判断上报是否成功
						if (1 == result) {
							ToastAlone.show(mContext, "定位成功");
							// Success clears the pending point and reloads, so the row switches to
							// the photo action. On failure the point stays pending.
							mTempZbjdBean = null;
							getChildDuty(false);
						} else {
							ToastAlone.show(mContext, msg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			public void onFinish() {
				super.onFinish();
				dialog.dismissProgressDialog();
			}
			public void onFailure(int statusCode, Header[] headers, Throwable error, String content) {
				super.onFailure(statusCode, headers, error, content);
			}
		});
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// REQUEST_ENABLE_BT connects the beacon service; TAKE_PHOTO reloads the list only when the
		// photo screen returns RESULT_OK.
		switch (requestCode) {
		case REQUEST_ENABLE_BT:
			if (resultCode == Activity.RESULT_OK) {
				connectToService();
			} else {
				ToastAlone.show(mContext, "Bluetooth not enabled");
			}
			break;
		case TAKE_PHOTO:
			if(Activity.RESULT_OK == resultCode) {
				getChildDuty(false);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * The ready callback does nothing; ranging starts later, from startLocation.
	 */
	private void connectToService() {
		beaconManager.connect(new BeaconManager.ServiceReadyCallback() {
			@Override
			public void onServiceReady() {
			}
		});
	}
	@Override
	protected void onDestroy() {
		// Releases the beacon service connection made in connectToService.
		beaconManager.disconnect();
		super.onDestroy();
	}
	@Override
	protected void onStop() {
		try {
			// Stopping here drops any pending location attempt when the screen leaves view; the
			// exception is ignored.
			beaconManager.stopRanging(ALL_BEACONS_REGION);
		} catch (RemoteException e) {
		}
		super.onStop();
	}
	/**
	 * Holds the child points and binds each row's status text, icon and action button.
	 */
	class InspectAdapter extends BaseAdapter {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		ArrayList<ZbjdDetailBean> list = new ArrayList<ZbjdDetailBean>();
		
		public InspectAdapter() {
		}
		/**
		 * 设置数据，并且刷新adapter
		 * @param beans
		 */
		private void setData(ArrayList<ZbjdDetailBean> beans) {
			// A null argument keeps the old rows, but the list still refreshes.
			if(beans != null) {
				list.clear();
				list.addAll(beans);
			}
			notifyDataSetChanged();
		}
	
		@Override
		public int getCount() {
			return list.size();
		}
	
		@Override
		public ZbjdDetailBean getItem(int position) {
			// Returns null only when the list is empty.
			return list.isEmpty() ? null : list.get(position);
		}
	
		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ZbjdDetailBean zbjdBean = getItem(position);
			final ViewHolder viewHolder;
			if(convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.inspect_two_item, null);
				viewHolder.location_img = (ImageView) convertView.findViewById(R.id.location_img);
				viewHolder.see_btn = (Button) convertView.findViewById(R.id.see_btn);
				viewHolder.two_title = (TextView) convertView.findViewById(R.id.two_title);
				viewHolder.two_status_text = (TextView) convertView.findViewById(R.id.two_status_text);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			StatusType type = StatusType.NONE;
			if(zbjdBean != null) {
				viewHolder.two_title.setText(zbjdBean.getTask_name());
				// Status is mapped to a display type. A value other than empty, "3" or "1" keeps
				// NONE, so the row shows "未完成" and "定位", but its button does nothing.
				final String status = zbjdBean.getStatus();//为空是没有完成，为3是拍照，为1表示完成
				if(TextUtils.isEmpty(status)) {
					type = StatusType.NONE;
				} else if("3".equals(status)) {
					type = StatusType.LOCATION;
				} else if("1".equals(status)) {
					type = StatusType.SUCCESS;
				}
				switch (type) {
				case NONE://没有完成
					viewHolder.two_status_text.setText("未完成");
					viewHolder.see_btn.setText("定位");
					viewHolder.location_img.setImageResource(R.drawable.fanghuojd_icon_unfinished);
					break;
				case LOCATION://定位完成
					viewHolder.two_status_text.setText("未完成");
					viewHolder.see_btn.setText("拍照");
					viewHolder.location_img.setImageResource(R.drawable.fanghuojd_icon_complete);
					
					break;
				case SUCCESS://全部完成
					viewHolder.two_status_text.setText("已完成");
					viewHolder.see_btn.setText("查看");
					viewHolder.location_img.setImageResource(R.drawable.fanghuojd_icon_complete);
					
					break;
				}
				// The listener is set again on each bind because row views are recycled; it
				// captures this row's bean and status.
				viewHolder.see_btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(TextUtils.isEmpty(status)) {//没有定位
							startLocation(zbjdBean);
						} else if("3".equals(status)) {//上传图片
							Intent itent = new Intent();
							itent.putExtra("classes", classes);
							itent.putExtra("taskId", zbjdBean.getId());
							itent.setClass(mContext, FhjdPhotoActivity.class);
							// Started for a result with TAKE_PHOTO so that an OK return reloads
							// the list.
							startActivityForResult(itent, TAKE_PHOTO);
						} else if("1".equals(status)) {//查看图片
							String pic = zbjdBean.getPic();
							// View mode passes the picture and isSee=true and expects no result.
							if(!TextUtils.isEmpty(pic)) {
								Intent itent = new Intent();
								itent.putExtra("pic", pic);
								itent.putExtra("isSee", true);
								itent.setClass(mContext, FhjdPhotoActivity.class);
								startActivity(itent);
							} else {
								ToastAlone.show(mContext, "照片URL为空，无法查看图片");//防御
							}
						}
					}
				});
				
			}
			return convertView;
		}
		
		
		
		class ViewHolder {
			TextView two_title;
			TextView two_status_text;
			Button see_btn;
			ImageView location_img;
		}
	}
	/**
	 * Display states that getView derives from a point's status string.
	 */
	private enum StatusType {
		NONE, LOCATION, SUCCESS;
	}
}
