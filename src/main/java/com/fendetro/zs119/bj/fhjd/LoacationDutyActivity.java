/*
 * Lists the tasks of one address duty and confirms the user's presence on site by ranging for a
 * beacon. initData reads the intent extras, takes the beacon minor from the passed bean and
 * prepares the BeaconManager (Bluetooth check, enable prompt, service connect, ranging listener);
 * onResume then loads the task list into LocationAdapter through getLocationDuty. A tap on
 * location_layout starts ranging; the listener's first result stops ranging and, on a near
 * matching beacon, uploadLocationInfo posts adapter item 0 and reloads the list. mMinor, adapter
 * item 0 and beaconManager are the state these steps share.
 */
package com.fendetro.zs119.bj.fhjd;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.fendetro.zs119.bj.bean.BaseDataBean;
import com.fendetro.zs119.bj.bean.FhjdDutyBean;
import com.fendetro.zs119.bj.bean.FhjdDutyBeanDetail;
import com.fendetro.zs119.bj.util.ProgressDialogUtil;
import com.fendetro.zs119.bj.util.StringUtil;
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

public class LoacationDutyActivity extends ItotemBaseActivity{
	
	/**
	 * Request code for the system Bluetooth-enable prompt, matched again in onActivityResult.
	 */
	private static final int REQUEST_ENABLE_BT = 1234;
	/**
	 * The same region instance is passed to every startRanging and stopRanging call.
	 */
	private static final Region ALL_BEACONS_REGION = new Region("apr", null, null, null);
	private BeaconManager beaconManager;
	private FhjdDutyBeanDetail mFhjdDutyBean;
	/**
	 * Beacon minor that ranging results are matched against; it stays 0 when no bean was passed,
	 * and 0 makes the location tap do nothing.
	 */
	private int mMinor;
	private ProgressDialogUtil mLocationDialog;
	
	private LocationAdapter mLocationAdapter;
	
	private TitleLayout location_title;
	private LinearLayout location_layout;
	private ListView location_list;
	private ImageView location_img;
	private TextView location_text;
	private String classes;
	private String task_id;
	
	@Override
	protected void initView() {
		setContentView(R.layout.location_layout);
		location_title = (TitleLayout) findViewById(R.id.location_title);
		location_layout = (LinearLayout) findViewById(R.id.location_layout);
		location_list = (ListView) findViewById(R.id.location_list);
		location_img = (ImageView) findViewById(R.id.location_img);
		location_text = (TextView) findViewById(R.id.location_text);
	}

	@Override
	protected void initData() {
		
		location_title.setTitleName("地址任务");
		location_title.setLeft1Show(true);
		location_title.setLeft1(R.drawable.selector_btn_back);
		
		// classes and task_id only feed the getLocationDuty request; the bean only supplies the
		// minor.
		mFhjdDutyBean = (FhjdDutyBeanDetail) getIntent().getSerializableExtra("bean");
		classes = getIntent().getStringExtra("classes");
		task_id = getIntent().getStringExtra("task_id");
		mLocationAdapter = new LocationAdapter();
		location_list.setAdapter(mLocationAdapter);
		mLocationDialog = new ProgressDialogUtil(mContext);
		if(mFhjdDutyBean != null){
			// The minor must be a decimal integer string for parseInt.
			mMinor=Integer.parseInt(mFhjdDutyBean.getMinor());
		}
		
		initBeaconInfo();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume shows finish states changed on screens opened from this one.
		getLocationDuty();
	}
	private void initBeaconInfo(){
		beaconManager = new BeaconManager(this);
		if (!beaconManager.hasBluetooth()) {
			// Without BLE the ranging listener is never set and the service never connects, so a
			// later tap fails to start ranging.
			Toast.makeText(this, "Device does not have Bluetooth Low Energy", Toast.LENGTH_LONG).show();
		}else{
			
			// With Bluetooth off, the service connect waits until onActivityResult receives
			// RESULT_OK.
			if (!beaconManager.isBluetoothEnabled()) {
				LogUtil.e("LocationDuty", "beaconManager.isBluetoothEnabled()");
				Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
			}else{
				LogUtil.e("LocationDuty", "connectToService---");
				connectToService();
			}
			
			// The listener is registered before the service is ready, so ranging started later
			// reports here.
			beaconManager.setRangingListener(new BeaconManager.RangingListener() {
				
				@Override
				public void onBeaconsDiscovered(Region region, List<Beacon> beacons) {
					
					// Every callback closes the dialog and stops ranging, so one tap yields one
					// scan result.
					mLocationDialog.dismissProgressDialog();
					LogUtil.v("LocationDuty","beacons=="+beacons.toString());
					
					try {
						beaconManager.stopRanging(ALL_BEACONS_REGION);
					} catch (RemoteException e) {
						LogUtil.v("LocationDuty", "e=="+e.toString());
						e.printStackTrace();
					}
					// Only the first beacon whose minor matches counts, and distance must be under
					// 10: with mMinor 5 and beacons [minor 3, minor 5 at 2.4], the upload runs. If
					// no beacon matches, no message is shown.
					if(beacons!=null&&!beacons.isEmpty()){
						for (Beacon beacon : beacons) {
							LogUtil.e("LocationDuty", "minor="+beacon.getMinor()+",dist="+beacon.getDistance());
							if(mMinor == beacon.getMinor()){
								if(beacon.getDistance()<10){
									//定位成功，更新服务器数据
									FhjdDutyBeanDetail beanDetail = mLocationAdapter.getItem(0);
									uploadLocationInfo(beanDetail);
								}else{
									ToastAlone.show(mContext, "距离太远，定位失败");
								}
								break;
							}
						}
					}else{
						ToastAlone.show(mContext, "定位失败,请重新定位");
					}
					
				}
			});
			
		}
		
	}
	
	protected void uploadLocationInfo(FhjdDutyBeanDetail beanDetail) {
		if(beanDetail != null){
			final ProgressDialogUtil dialogUtil = new ProgressDialogUtil(mContext);
			RequestParams params = new RequestParams();
			params.put("userId", spUtil.getUserId());
			// The server's "classes" field receives the bean's task date, not the classes extra.
			params.put("classes", beanDetail.getTask_date());
			params.put("taskId", beanDetail.getId());
			asyncHttpClient.post(UrlUtil.locationDutys(), params, new AsyncHttpResponseHandler() {
				
				@Override
				public void onStart() {
					super.onStart();
					dialogUtil.showProgressDialog();
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					super.onSuccess(statusCode, headers, responseBody);
					if(responseBody != null){
						String response = StringUtil.byteToStr(responseBody);
						if(TextUtils.isEmpty(response)){
							ToastAlone.show(mContext, "定位失败");
						}else{
							JSONObject jsonObj;
							try {
								jsonObj = new JSONObject(response);
								int result = jsonObj.optInt("result");
								String msg =jsonObj.optString("msg");
								ToastAlone.show(mContext,msg);
								// The server message is shown whatever the result; only result 1
								// marks the location done, disables the tap target and reloads the
								// list.
								if(result == 1){
									//成功
									location_img.setImageResource(R.drawable.location_suc);
									location_text.setText("定位成功");
									location_layout.setEnabled(false);
									getLocationDuty();
								}
								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					super.onFailure(statusCode, headers, responseBody, error);
					ToastAlone.show(mContext, "定位失败");
				}
				@Override
				public void onFinish() {
					super.onFinish();
					dialogUtil.dismissProgressDialog();
				}
			});
		}
		
	}
	private void connectToService() {
		beaconManager.connect(new BeaconManager.ServiceReadyCallback() {
			@Override
			public void onServiceReady() {
				LogUtil.v("LocationDuty", "connect");
				
			}
		});
	}
	@Override
	protected void onDestroy() {
		// beaconManager is created in initData, so it exists by the time the activity is
		// destroyed.
		beaconManager.disconnect();
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_ENABLE_BT:
			if (resultCode == RESULT_OK) {
				connectToService();
			} else {
				ToastAlone.show(mContext, "Bluetooth not enabled");
			}
			break;
		}
	}
	@Override
	protected void onStop() {
		try {
			// Ranging stops whenever the activity leaves the foreground; a failure here is
			// ignored.
			beaconManager.stopRanging(ALL_BEACONS_REGION);
		} catch (RemoteException e) {
		}
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		
	}
	
	class LocationAdapter extends BaseAdapter{

		/**
		 * Backs the list view and is replaced wholesale by setData on each reload.
		 */
		private ArrayList<FhjdDutyBeanDetail> list = new ArrayList<FhjdDutyBeanDetail>();
		LayoutInflater mInflater;
		
		public LocationAdapter(){
			 mInflater = LayoutInflater.from(mContext); 
		}
		
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public FhjdDutyBeanDetail getItem(int position) {
			// Null comes back only when the list is empty, which the location tap uses to mean no
			// task; any position beyond the size of a non-empty list throws.
			return list.isEmpty()? null:list.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Replaces the contents; _list must be non-null because addAll reads it.
		 */
		public void setData(List<FhjdDutyBeanDetail> _list){
			if(list == null){
				list = new ArrayList<FhjdDutyBeanDetail>();
			}
			list.clear();
			list.addAll(_list);
			notifyDataSetChanged();
		}
		
		/**
		 * Appends instead of replacing, and ignores null or empty input.
		 */
		public void addData(ArrayList<FhjdDutyBeanDetail> _list){
			if(_list== null || _list.size()==0){
				return;
				
			}
			if(list == null){
				list = new ArrayList<FhjdDutyBeanDetail>();
			}
			list.addAll(_list);
			notifyDataSetChanged();
		}
		
		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			
			ViewHolder viewHolder=null;
			
			FhjdDutyBeanDetail info = getItem(position);
			if(convertView == null){
				viewHolder = new ViewHolder();
				
				convertView = mInflater.inflate(R.layout.duty_detail_item,null);
				viewHolder.duty_title = (TextView) convertView.findViewById(R.id.duty_title);
				viewHolder.over_status = (TextView) convertView.findViewById(R.id.over_status);
				
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// info is non-null because the list view asks only for positions below getCount.
			viewHolder.duty_title.setText(info.getFinish_task_name());
				
			String status = info.getFinish_status();
			// Only the status "1" counts as finished; null, empty or any other value shows as
			// unfinished.
			if(!TextUtils.isEmpty(status) && "1".equals(status)){
				viewHolder.over_status.setText("已完成");
				viewHolder.over_status.setTextColor(getResources().getColor(R.color.duty_complete));
			}else{
				viewHolder.over_status.setText("未完成");
				viewHolder.over_status.setTextColor(getResources().getColor(R.color.duty_not_complete));
			}
			return convertView;
		}
		
		class ViewHolder{
			private TextView duty_title;
			private TextView over_status;
		}
		
	}
	
	/**
	 * Posts the user, task id and classes, parses the reply into BaseDataBean<FhjdDutyBean>, fills
	 * the adapter and sets the located state from the first task's finish status.
	 */
	private void getLocationDuty(){
		final ProgressDialogUtil dialog = new ProgressDialogUtil(mContext);
		RequestParams params = new RequestParams();
		params.put("userId", spUtil.getUserId());
		params.put("taskId", task_id);//地址任务id
		params.put("classes", classes);
		asyncHttpClient.post(UrlUtil.getSameTask(), params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				dialog.showProgressDialog();
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				if(responseBody != null){
					String response = StringUtil.byteToStr(responseBody);
					LogUtil.v("LocationDuty", "location="+response);
					
					if(TextUtils.isEmpty(response)){
						ToastAlone.show(mContext, "获取数据失败");
					}else{
						Gson gson = new Gson();
						Type resultType = new TypeToken<BaseDataBean<FhjdDutyBean>>(){}.getType();
						BaseDataBean<FhjdDutyBean> result = null;
						try {
							// Malformed JSON leaves result null, which falls into the load-failure
							// message below.
							result = gson.fromJson(response, resultType);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						// A result of "0", or no data object, counts as failure; any other value
						// is treated as success.
						if( result !=null && !"0".equals(result.getResult().toString()) && result.getData() != null){
							FhjdDutyBean zbjdDataBean = result.getData();
							List<FhjdDutyBeanDetail> zbjdDetailBeans = zbjdDataBean.getList();
							// An empty list still goes to setData, which clears rows left from an
							// earlier load.
							if(zbjdDetailBeans != null && zbjdDetailBeans.isEmpty()){
								ToastAlone.show(mContext, "暂无数据");
							}
							
							if(zbjdDetailBeans != null){
								mLocationAdapter.setData(zbjdDetailBeans);
								if(!zbjdDetailBeans.isEmpty()){
									// Any finish status other than "0", null included, shows the
									// located state: "1" or null disables the tap, "0" leaves it
									// active.
									if(!"0".equals(zbjdDetailBeans.get(0).getFinish_status())){
										location_img.setImageResource(R.drawable.location_suc);
										location_text.setText("定位成功");
										location_layout.setEnabled(false);
									}
								}
							}
							
						}else{
							ToastAlone.show(mContext, R.string.loading_fail);
						}
					}
					
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				ToastAlone.show(mContext, "获取数据失败");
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
		location_title.setLeft1Listener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		location_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first task only proves that a task exists; the upload fetches it again after
				// the scan.
				FhjdDutyBeanDetail beanDetail = mLocationAdapter.getItem(0);
				if(beanDetail == null){
					ToastAlone.show(mContext, "没有任务，无法定位");
				}else{
					// A zero minor means no beacon to look for, so the tap is silently ignored.
					if(mMinor !=0 ){
						mLocationDialog.setDialogText("定位中");
						mLocationDialog.showProgressDialog();
						try {
							// The progress dialog stays up until the ranging listener's first
							// callback dismisses it.
							beaconManager.startRanging(ALL_BEACONS_REGION);
						} catch (RemoteException e) {
							LogUtil.v("LocationDuty", "startRanging--exception="+e.toString());
							e.printStackTrace();
							mLocationDialog.dismissProgressDialog();
							ToastAlone.show(mContext, "定位失败,请重新定位");
						}
					}
				}
				
				
			}
		});
		
		location_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				FhjdDutyBeanDetail beanDetail = mLocationAdapter.getItem(position);
				// Tasks whose finish_type is anything but "0", null included, open InspectDutyOne
				// with the bean and its task date as classes.
				if(!"0".equals(beanDetail.getFinish_type())){
					Intent intent = new Intent(mContext,InspectDutyOne.class);
					intent.putExtra("bean", beanDetail);
					intent.putExtra("classes", beanDetail.getTask_date());
					mContext.startActivity(intent);
				}
				
			}
		});
		
	
		
	}

}
