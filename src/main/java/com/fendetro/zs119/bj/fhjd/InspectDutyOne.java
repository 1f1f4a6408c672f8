/*
 * Runs the confirmation screen for one patrol task item: it reads a serialized task detail and a
 * "classes" value from the launching intent, prefills the form, and lets the user pick a normal or
 * abnormal status through a dialog. Before submitting, the user must pass a Bluetooth beacon
 * proximity check, matching the task's minor value within a distance under 10, unless the task's
 * finish status is already "1" or "3". The submit button checks the fields according to the finish
 * type, where "3" needs no value, then posts the form to the task commit URL. The screen closes
 * when the server replies with result 1.
 */
package com.fendetro.zs119.bj.fhjd;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aprilbrother.aprilbrothersdk.Beacon;
import com.aprilbrother.aprilbrothersdk.BeaconManager;
import com.aprilbrother.aprilbrothersdk.Region;
import com.itotem.android.utils.LogUtil;
import com.itotem.android.utils.PublicUtil;
import com.itotem.android.utils.ToastAlone;
import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.bean.FhjdDutyBeanDetail;
import com.fendetro.zs119.bj.util.ProgressDialogUtil;
import com.fendetro.zs119.bj.util.UrlUtil;
import com.fendetro.zs119.bj.view.ChoiceStatusDialog;
import com.fendetro.zs119.bj.view.TitleLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 巡查确认界面
 */
public class InspectDutyOne extends ItotemBaseActivity{
	@Override
	public void onClick(View v) {
	}

	private TitleLayout inspect_one_titlelayout;
	private RelativeLayout choice_layout;
	private TextView choice_status_text;	//正常 异常 选择框

	private Button insp_create_btn;
	private TextView inspect_one_title;//巡查任务name

	private TextView standard_text; //标准值
	private EditText duty_edittext; //巡查数量（所在地的执勤值）
	private EditText discrip_edit;	//巡查描述
	private TextView real_unit_text;	//标准值对应的单位

	private View standad_view;
	private View write_view;
	private RelativeLayout standad_layout;
	private RelativeLayout write_layout;

	private String classes;

	String duty_str;
	/**
	 * Stays -1 until a status is chosen, then becomes 1 for normal or 2 for abnormal, and is sent
	 * as finish_status. It is always set together with mChoiceStatus, so once validation passes,
	 * -1 is never posted.
	 */
	protected int mFinish_status_code = -1;

    private TextView location_status_text; //定位状态text
    private ImageView mloca_img; //定位图标Image

    private BeaconManager beaconManager;
    private static final int REQUEST_ENABLE_BT = 1234; //启用蓝牙
    /**
     * Only the identifier is given and the other three fields are null, so ranging reports every
     * beacon in range; matching on minor happens in the ranging listener.
     */
    private static final Region ALL_BEACONS_REGION = new Region("apr", null, null, null);

    //是否定位成功
    private boolean isLocationSuc;

    //开始任务时间
    private String mStartTime;
    /**
     * Stamped at submit time; mStartTime is stamped when location succeeds.
     */
    private String mEndTime;

    /**
     * Taken from the intent extra "bean" and dereferenced straight away in initData, so launching
     * without it throws.
     */
    private FhjdDutyBeanDetail zbjdBean;

    private String finish_status;

    public static enum ChoiceStatus{NORMAL,ABNORMAL}	//正常或者异常

    /**
     * Null means no status has been picked yet; both validators refuse to submit while it is null.
     */
    private ChoiceStatus mChoiceStatus;

    private ChoiceStatusDialog mChoicedialog;

	@Override
	protected void initView() {
		setContentView(R.layout.inspect_duty_one);
		choice_layout = (RelativeLayout) findViewById(R.id.choice_layout);
		inspect_one_titlelayout = (TitleLayout) findViewById(R.id.inspect_one_titlelayout);
		choice_status_text = (TextView) findViewById(R.id.choice_status_text);

		inspect_one_title = (TextView) findViewById(R.id.inspect_one_title);
		standard_text = (TextView) findViewById(R.id.standard_text);
		duty_edittext = (EditText) findViewById(R.id.duty_edittext);
		discrip_edit = (EditText) findViewById(R.id.discrip_edit);
		insp_create_btn = (Button) findViewById(R.id.insp_create_btn);
		real_unit_text = (TextView) findViewById(R.id.real_unit_text);

        location_status_text = (TextView) findViewById(R.id.location_status_text);
        mloca_img = (ImageView) findViewById(R.id.mloca_img);

		standad_layout = (RelativeLayout) findViewById(R.id.standad_layout);
		write_layout = (RelativeLayout) findViewById(R.id.write_layout);

		standad_view = findViewById(R.id.standad_view);
		write_view = findViewById(R.id.write_view);
	}

	private String mType;
	private int mMinor;

	@Override
	protected void initData() {
		// The default is cleared so a status only counts once it comes from the saved task or the
		// dialog.
		mChoiceStatus=null;
		inspect_one_titlelayout.setTitleName(R.string.xcrw_str);
		inspect_one_titlelayout.setLeft1Show(true);
		inspect_one_titlelayout.setLeft1(R.drawable.selector_btn_back);

		zbjdBean=(FhjdDutyBeanDetail) getIntent().getSerializableExtra("bean");

		classes=getIntent().getStringExtra("classes");
		
		mType=zbjdBean.getFinish_type();
		
		String num=zbjdBean.getFinish_num();
		if(!TextUtils.isEmpty(num)){
			duty_edittext.setText(num);
		}
		
		// This local shadows the field of the same name. A task already at finish status "1" or
		// "3" counts as located, so its start time is the moment the screen opens.
		String finish_status=zbjdBean.getFinish_status();
		if("1".equals(finish_status)||"3".equals(finish_status)){
			isLocationSuc=true;
			mloca_img.setImageResource(R.drawable.fanghuojd_icon_complete);
			location_status_text.setText("定位成功");
			location_status_text.setEnabled(false);

			mStartTime= PublicUtil.timeStamp2DateFormatString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
		}
		
		String descripition=zbjdBean.getDescripition();
		if(!TextUtils.isEmpty(descripition)){
			discrip_edit.setText(descripition);
		}

		// Saved status "1" hides the description for every type, while "2" shows it only for type
		// "3"; other values leave the status unset.
		String status=zbjdBean.getStatus();
		if(!TextUtils.isEmpty(status)){
			if("1".equals(status)){
				mChoiceStatus=ChoiceStatus.NORMAL;
				choice_status_text.setText("正常");
				mFinish_status_code=1;
				
				discrip_edit.setVisibility(View.GONE);
			}else if("2".equals(status)){
				mChoiceStatus=ChoiceStatus.ABNORMAL;
				choice_status_text.setText("异常");
				mFinish_status_code=2;
				if ("3".equals(mType)){
					discrip_edit.setVisibility(View.VISIBLE);
				}
			}
		}

		mChoicedialog=new ChoiceStatusDialog(mContext);
		
		initLayoutData();
	}

	private ProgressDialogUtil mLocationDialog;
	private void initLayoutData() {
		// Type "3" tasks have no standard or entered value, so those rows and their dividers are
		// hidden and no num is submitted.
		if("3".equals(mType)){
	    	standad_layout.setVisibility(View.GONE);
			write_layout.setVisibility(View.GONE);
			
			standad_view.setVisibility(View.GONE);
			write_view.setVisibility(View.GONE);
	    }
		
		inspect_one_title.setText(zbjdBean.getFinish_task_name());
		// For example, min 1, max 5 and unit "m" show as "1~5m".
		standard_text.setText(zbjdBean.getFinish_min_num()+"~"+zbjdBean.getFinish_max_num()+zbjdBean.getFinish_unit());
		real_unit_text.setText(zbjdBean.getFinish_unit());

		String minor=zbjdBean.getMinor();
		LogUtil.e("cxm","minor===="+minor);
		// A non-numeric minor throws NumberFormatException. An empty one leaves mMinor at 0, and
		// then tapping the location text does nothing.
		if(!TextUtils.isEmpty(minor)){
			mMinor=Integer.parseInt(minor);
		}

		mLocationDialog=new ProgressDialogUtil(mContext);
		beaconManager = new BeaconManager(this); //扫描设置
        // Each foreground scan lasts 2000 ms with no wait between scans.
        beaconManager.setForegroundScanPeriod(2000,0); //2000:扫描时间(毫秒)
        
        // Check if device supports Bluetooth Low Energy.
        if (!beaconManager.hasBluetooth()) {
            Toast.makeText(this, "Device does not have Bluetooth Low Energy", Toast.LENGTH_LONG).show();
            return;
        }

        //判断手机蓝牙是否打开
        if (!beaconManager.isBluetoothEnabled()) {
        	LogUtil.e("cxm","beaconManager.isBluetoothEnabled()");
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        } else {
        	LogUtil.e("cxm","connectToService---");
            connectToService();
        }
        beaconManager.setRangingListener(new BeaconManager.RangingListener() {
            @Override
            public void onBeaconsDiscovered(Region region, List<Beacon> beacons) {
            	// The first callback closes the progress dialog and stops ranging, so each tap on
            	// the location text yields one scan result.
            	mLocationDialog.dismissProgressDialog();
            	
            	LogUtil.v("cxm", "beacons=="+beacons.toString());
                try {
                    beaconManager.stopRanging(ALL_BEACONS_REGION);
                } catch (RemoteException e) {
                	LogUtil.v("cxm", "e=="+e.toString());
                    e.printStackTrace();
                }
                // Only the first beacon whose minor matches is judged: a distance under 10 marks
                // success, a larger one shows a failure toast. If no beacon matches, nothing is
                // shown and the state is unchanged.
                if (beacons != null && !beacons.isEmpty()) {
                	for (Beacon beacon : beacons) {
                		LogUtil.e("cxm","minor="+beacon.getMinor()+",dist="+beacon.getDistance());
                		
                		if(mMinor==beacon.getMinor()){
                			if(beacon.getDistance()<10){
                    			isLocationSuc=true;
                    			
                    			mloca_img.setImageResource(R.drawable.fanghuojd_icon_complete);
                    			location_status_text.setText("定位成功");
                    			// Disabling the text stops further clicks, so a successful
                    			// location cannot be repeated and mStartTime stays fixed.
                    			location_status_text.setEnabled(false);
                    			ToastAlone.show(mContext, "定位成功");
                    			
                    			mStartTime= PublicUtil.timeStamp2DateFormatString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
                    		}else{
                    			ToastAlone.show(mContext, "距离太远，定位失败");
                    		}
	                		
	                		break;
	                	}
                	}
			    }else{
			    	// An empty or null list means nothing was heard during the 2000 ms scan.
			    	ToastAlone.show(mContext, "定位失败,请重新定位");
			    }
            }
        });
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case REQUEST_ENABLE_BT:
            if (resultCode == RESULT_OK) { //结果码返回-1，RESULT_OK
                connectToService();
            } else {
            	ToastAlone.show(mContext, "Bluetooth not enabled");
            }
            break;
        default:
            break;
        }
    }

    private void connectToService() {
        // The ready callback only logs; ranging started before the service is ready ends up in the
        // catch block of the location click handler.
        beaconManager.connect(new BeaconManager.ServiceReadyCallback() {
            @Override
            public void onServiceReady() {
            	LogUtil.v("cxm", "connect");
            }
        });
    }
    
    @Override
    protected void onDestroy() {
        beaconManager.disconnect();
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        try {
            // A RemoteException here is ignored so that stopping the screen always reaches
            // super.onStop.
            beaconManager.stopRanging(ALL_BEACONS_REGION);
        } catch (RemoteException e) {
        }
        super.onStop();
    }
    
	@Override
	protected void setListener() {
		choice_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mChoicedialog.show();
			}
		});
		
		inspect_one_titlelayout.setLeft1Listener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mChoicedialog.setRadioGroupListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each choice updates the enum, the label and the numeric code together, then the
				// dialog closes.
				switch (checkedId) {
				case R.id.normal_radiobtn:
					mChoiceStatus=ChoiceStatus.NORMAL;
					choice_status_text.setText("正常");
					mFinish_status_code=1;
					
					// Unlike initData, choosing normal hides the description only for type "3".
					if ("3".equals(mType)){  //巡查中没有填写时 隐藏描述
						discrip_edit.setVisibility(View.GONE);
					}
					break;
				case R.id.abnormal_radiobtn:
					mChoiceStatus=ChoiceStatus.ABNORMAL;
					choice_status_text.setText("异常");
					mFinish_status_code=2;
					
					if ("3".equals(mType)){  //巡查中没有填写时 显示描述
						discrip_edit.setVisibility(View.VISIBLE);
					}
					break;
				default:
					break;
				}
				mChoicedialog.dismiss();
			}
		});
		
		insp_create_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// mType must be numeric or this throws. Type 3 validates without a value and
				// commits without num; every other type requires a value.
				switch(Integer.parseInt(mType)){
				case 3:
					if(isDutyOverType3()){
						commitInfo(true);
					}
					break;
				default:
					if(isDutyOver()){
						commitInfo(false);
					}
					break;
				}
			}
		});
		
		location_status_text.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A minor of 0 means no beacon is configured for the task, so the tap is ignored.
				if(mMinor!=0){
					mLocationDialog.setDialogText("定位中");
					mLocationDialog.showProgressDialog();
					
					try {
						beaconManager.startRanging(ALL_BEACONS_REGION);
					} catch (Exception e) {
						LogUtil.v("cxm", "startRanging--exception="+e.toString());
						e.printStackTrace();
						mLocationDialog.dismissProgressDialog();
						ToastAlone.show(mContext, "定位失败,请重新定位");
					}
				}
			}
		});
	}
	
	protected void commitInfo(final boolean isCommitTime) {
		// A new dialog is created for each submission, so overlapping submits each show their own
		// progress.
		final ProgressDialogUtil dialog=new ProgressDialogUtil(mContext);
		
		mEndTime= PublicUtil.timeStamp2DateFormatString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");

		RequestParams params=new RequestParams();
		params.put("userId", spUtil.getUserId());
		params.put("taskId", zbjdBean.getTask_id());
		params.put("classes", classes);
		// duty_str was just refreshed by the validator that allowed this call.
		if(!isCommitTime){
			params.put("num", duty_str);
		}
		
		// Times are omitted when the saved status is "1". Otherwise mStartTime is non-null,
		// because passing validation requires isLocationSuc, and both code paths that set it also
		// stamp the start time.
		if(!"1".equals(zbjdBean.getStatus())){
			params.put("starttime", mStartTime);
			params.put("endtime", mEndTime);
		}

		// The status parameter is always "1"; the user's normal or abnormal choice travels in
		// finish_status.
		params.put("status", "1");
		params.put("finish_status", mFinish_status_code+"");
		// The description is sent even while its field is hidden.
		params.put("descripition", discrip_edit.getText().toString());
		
		asyncHttpClient.post(UrlUtil.taskCommit(), params, new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				dialog.showProgressDialog();
			}

			@Override
			@Deprecated
			public void onSuccess(int statusCode, Header[] headers,
					String content) {
				super.onSuccess(statusCode, headers, content);
				LogUtil.i("cxm", "commitInfo="+content);

				// The reply is read as JSON with "result" and "msg". The message is toasted
				// whatever the result, and only result 1 closes the screen; malformed JSON is just
				// printed.
				if(!TextUtils.isEmpty(content)){
					try {
						JSONObject job=new JSONObject(content);
						int result=job.optInt("result");
						String msg=job.optString("msg");
						ToastAlone.show(mContext, msg);
						
						if(1==result){
                            //返回消防监督列表页
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			

			@Override
			@Deprecated
			public void onFailure(int statusCode, Header[] headers,
					Throwable error, String content) {
				// A network failure is only logged; the user sees the progress dialog close with
				// no message.
				super.onFailure(statusCode, headers, error, content);
				LogUtil.v("cxm", "onFailure,content="+content+",statuscode="+statusCode);
			}


			@Override
			public void onFinish() {
				super.onFinish();
				// This runs after both success and failure, so the progress dialog never stays
				// open.
				dialog.dismissProgressDialog();
			}
		});
	}
	
	/**
	 * Checks run in order: location, then the entered value, then the status. Only the first
	 * failing check is reported, and it also captures the entered value for commitInfo.
	 */
	private boolean isDutyOver(){
        boolean isOver = false;
        duty_str = duty_edittext.getEditableText().toString();
		if(!isLocationSuc){
			ToastAlone.show(mContext, "请定位");
		}else if (TextUtils.isEmpty(duty_str)) {
			ToastAlone.show(mContext, "请填写巡查值");
		} else if (mChoiceStatus==null) {
			ToastAlone.show(mContext, "请填写状态");
		}  else isOver = true;
		return isOver;
	}
	
	/**
	 * Same as isDutyOver without the value check; duty_str is still read but is not sent for type
	 * 3.
	 */
	private boolean isDutyOverType3(){
        boolean isOver = false;
        duty_str = duty_edittext.getEditableText().toString();
		if(!isLocationSuc){
			ToastAlone.show(mContext, "请定位");
		} else if (mChoiceStatus==null) {
			ToastAlone.show(mContext, "请填写状态");
		}  else isOver = true;
		return isOver;
	}
}
