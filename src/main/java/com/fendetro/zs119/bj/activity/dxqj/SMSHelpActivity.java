/*
 * Runs an emergency SMS screen. The user picks one of three message kinds, stored in spUtil as
 * type "1", "2" or "3". A long press on the image sends that text by SMS with locationText
 * appended. The location listener gets an address, builds a map link and passes it to AsyncHttp,
 * whose response fills locationText, so messages sent earlier carry whatever locationText held
 * then. In "试用" mode one message goes to the stored hello phone. In "一键SOS" mode messages go to
 * rows of tb_words, or to up to five named callers from the call log when no list size is stored.
 */
package com.fendetro.zs119.bj.activity.dxqj;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.provider.CallLog;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.itotem.android.utils.LogUtil;
import com.itotem.android.utils.ToastAlone;
import com.fendetro.zs119.bj.IndexActivity;
import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.bean.DangerBean;
import com.fendetro.zs119.bj.util.ProgressDialogUtil;
import com.fendetro.zs119.bj.view.TitleLayout;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SMSHelpActivity extends ItotemBaseActivity implements View.OnClickListener {

	private TitleLayout law_title;
	private ImageView img;
	private TextView tv_01, tv_02, tv_03, tv,tv2,tv3;
	/**
	 * Appended to every outgoing message and replaced only in the shortening response handler, so
	 * a press before that response sends "我的位置：" followed by nothing.
	 */
	private String locationText="";
	public static final String TAG = "SMSHelpActivity";
	// 定位服务
	private LocationClient mLocationClient;
	/**
	 * addr holds the last address from the location callback, or "定位失败" when that address is
	 * empty; smsType mirrors the stored mode and is also switched by the tv2 handler.
	 */
	private String addr, hintString, smsType;
	/**
	 * Set from the last entry of the "urls" array in the shortening response; null until a
	 * response has been parsed.
	 */
	private String url_short;
	private ProgressDialogUtil dialogUtil;
	private MySQLiteOpenDatabaseHelper dbHelper;
	/**
	 * Rows read from tb_words for the SOS send; each row gives a name under "words" and a phone
	 * number under "detail".
	 */
	private List<Map<String, Object>> totaList = null;
	private String content;
	/**
	 * Filled by getPhoneList with at most five maps keyed "name" and "number", then read by
	 * sendToPhoneList; it is cleared at the start of each fill.
	 */
	private List<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	/**
	 * Holds latitude, longitude and address as strings; written by the location listener and read
	 * when locationText is built.
	 */
	private DangerBean dangerBean;
	/**
	 * Set to a buffer holding only the address once a non-empty address arrives; null before that.
	 */
	private StringBuffer sb;

	@Override
	protected void initView() {
		setContentView(R.layout.sms_hlep_activity);
		dialogUtil = new ProgressDialogUtil(this);

		tv = (TextView) findViewById(R.id.tv);
		tv2 = (TextView) findViewById(R.id.tv2);
		tv3 = (TextView) findViewById(R.id.tv3);
		tv_01 = (TextView) findViewById(R.id.tv_01);
		tv_02 = (TextView) findViewById(R.id.tv_02);
		tv_03 = (TextView) findViewById(R.id.tv_03);
		img = (ImageView) findViewById(R.id.img);
		law_title = (TitleLayout) findViewById(R.id.law_title);

	}
	
	
	 /**
	  * Cached once in initData; the long press checks this value, so a SIM that becomes ready
	  * later is only seen when the screen runs initData again.
	  */
	 private boolean isHaveSim=false; 

	@Override
	protected void initData() {
		dangerBean = new DangerBean();
		
		isHaveSim = isSimExist();
		
		// 获取管理器
		mLocationClient = IndexActivity.mLocationClient;
		// The client is shared from IndexActivity and may be null; then no location is requested
		// and locationText stays empty.
		if (mLocationClient != null) {
			// 注册监听
			mLocationClient.registerLocationListener(myListener);
			mLocationClient.start();
		}
		
		

		

		
		// The stored mode string is shown as the title; only "试用" and "一键SOS" configure the hint
		// texts, so any other value leaves those views as laid out.
		smsType = spUtil.getSMS_HELP_TRY_TYPE();
		law_title.setTitleName(smsType);
		if (smsType.equals("试用")) {
			tv.setText("长按3秒发送测试信息");
			tv2.setVisibility(View.VISIBLE);
			law_title.setRight1Show(true);
			law_title.setRight1(R.drawable.selector_sms_help_setting);
			
			
			spUtil.getSMS_HELP_HELLO_PHONE();
			
			tv3.setVisibility(View.GONE);
		} else if (smsType.equals("一键SOS")) {
			tv.setText("长按3秒");
			law_title.setRight1Show(true);
			law_title.setRight1(R.drawable.selector_sms_help_setting);
			tv2.setVisibility(View.GONE);
			// An empty stored list size means no SOS contacts are saved; tv3 is shown only in that
			// case.
			if (spUtil.getSMS_HELP_LIST_SIZE().equals("")) {
				tv3.setVisibility(View.VISIBLE);
			} else {
				tv3.setVisibility(View.GONE);
			}

		}

		law_title.setLeft1Show(true);
		law_title.setLeft1(R.drawable.selector_btn_back);
	

		// Exactly one of the three buttons gets the selected drawable and the other two their
		// normal ones; a stored type outside "1" to "3" leaves all three as laid out.
		if (spUtil.getSMS_HELP_TYPE().equals("1")) {
			TrueTvImg(tv_01);
			Tv2Img();
			Tv3Img();
		} else if (spUtil.getSMS_HELP_TYPE().equals("2")) {
			Tv1Img();
			TrueTvImg(tv_02);
			Tv3Img();
		} else if (spUtil.getSMS_HELP_TYPE().equals("3")) {
			Tv1Img();
			Tv2Img();
			TrueTvImg(tv_03);
		}
	}
private TelephonyManager mTelephonyManager;
private String simStateText;
	
	/**
	 * Returns true only for SIM_STATE_READY; every other state, listed or not, returns false.
	 * Through the fall-through, every listed non-ready state leaves simStateText as "未知状态".
	 */
	private boolean isSimExist(){
		boolean isExist=false; 
		
		mTelephonyManager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);

		int simState = mTelephonyManager.getSimState();

		// 除就绪外的已知状态依次落入“未知状态”
		switch (simState) {

		case TelephonyManager.SIM_STATE_ABSENT:

		 simStateText="无卡";
		 
		case TelephonyManager.SIM_STATE_NETWORK_LOCKED:

		 simStateText="需要NetworkPIN解锁"; 

		case TelephonyManager.SIM_STATE_PIN_REQUIRED:

		 simStateText="需要PIN解锁"; 

		case TelephonyManager.SIM_STATE_PUK_REQUIRED:

		 simStateText="需要PUN解锁"; 

		case TelephonyManager.SIM_STATE_UNKNOWN:

		 simStateText="未知状态"; 
		 isExist = false; 
		 break;

		case TelephonyManager.SIM_STATE_READY:

		 simStateText="良好"; 
		 isExist = true; 
		 break;

		}
		
		return isExist; 
	}
	/**
	 * stop is wrapped so that a null shared client, when initData skipped it, or a failing stop
	 * still reaches super.onDestroy; the client is the instance held by IndexActivity, so that
	 * instance is stopped.
	 */
	@Override
	protected void onDestroy() {
		try {
			mLocationClient.stop();
		} catch (Exception e) {
		}

		super.onDestroy();

	}

	@Override
	protected void setListener() {

		tv_01.setOnClickListener(this);
		tv_02.setOnClickListener(this);
		tv_03.setOnClickListener(this);
		tv2.setOnClickListener(this);

		law_title.setLeft1Listener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		law_title.setRight1ClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent dataIntent = new Intent();
				dataIntent.setClass(mContext, SMSHelpSettingActivity.class);
				// Request code 1009 is the one onActivityResult checks for the settings screen's
				// answer.
				startActivityForResult(dataIntent, 1009);

			}
		});

		img.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				// The auto-call flag is set to "1" on every long press, before the SIM check.
				spUtil.setSMS_HELP_AUTO_CALL_PHONE("1");
				// For a type outside "1" to "3", content keeps its previous value, which is null
				// on the first press.
				if (spUtil.getSMS_HELP_TYPE().equals("1")) {
					content = spUtil.getSMS_HELP_CONTENT_JJQK();
				} else if (spUtil.getSMS_HELP_TYPE().equals("2")) {
					content = spUtil.getSMS_HELP_CONTENT_ZYFZ();
				}

				if (spUtil.getSMS_HELP_TYPE().equals("3")) {
					content = spUtil.getSMS_HELP_CONTENT_JBHSS();
				}

				AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				// The ringer is switched to silent on every long press, before the SIM check;
				// nothing in this screen restores it.
				mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);

				if (!isHaveSim) {
					
					ToastAlone.show(mContext, "未检测到sim卡，请插上sim卡再试");
					
				} else {

					// The message is sent at once, without waiting for the dialog; the dialog's
					// button only moves on to the remove screen.
					if (smsType.equals("试用")) {
						spUtil.setSMSHlepSTART("1");

						if (!TextUtils.isEmpty(spUtil
								.getSMS_HELP_HELLO_PHONE())) {
							hintString = getResources().getString(
									R.string.sms_help_dialog_content);
							setContactFiveDialog(hintString);

							// The text is the fixed resource string plus "我的位置：" plus
							// locationText; the chosen content is not included in this mode.
							String smscontent = getResources().getString(R.string.sms_help_send_sms_hello) + "我的位置："
									+ locationText;
							
							LogUtil.e("cxm", "smscontent="+smscontent+",phone="+spUtil.getSMS_HELP_HELLO_PHONE());
							
							SmsManager smsManager = SmsManager.getDefault();
							// divideMessage splits text longer than one SMS into parts; no sent or
							// delivery intents are given, so the toast appears whatever the send
							// outcome.
							ArrayList<String> divideMessage = smsManager
									.divideMessage(smscontent);
							smsManager.sendMultipartTextMessage(
									spUtil.getSMS_HELP_HELLO_PHONE(), null,
									divideMessage, null, null);

							Toast.makeText(mContext, "求救短信已发送", Toast.LENGTH_SHORT).show();
						} else {
							hintString = getResources().getString(
									R.string.sms_help_setting_contact_advice);
							setContactDialog(hintString);
						}

					} else if (smsType.equals("一键SOS")) {
						// A non-empty stored list size selects the saved-contact path: up to 30
						// tb_words rows, newest _id first, each get one message.
						if (!spUtil.getSMS_HELP_LIST_SIZE().equals("")) {
							spUtil.setSMSHlepSTART("1");
							
							dbHelper = new MySQLiteOpenDatabaseHelper(mContext);
							
							totaList = dbHelper
									.selectList(
											"select _id, words,detail from tb_words order by _id desc limit 0,30",
											null);
							for (Map<String, Object> m : totaList) {
								String name = (String) m.get("words");
								String phone = (String) m.get("detail");
								
								// content is re-read per row, so every recipient gets the same
								// kind of message.
								if (spUtil.getSMS_HELP_TYPE().equals("1")) {
									content = spUtil.getSMS_HELP_CONTENT_JJQK();
								} else if (spUtil.getSMS_HELP_TYPE().equals(
										"2")) {
									content = spUtil.getSMS_HELP_CONTENT_ZYFZ();
								} else if (spUtil.getSMS_HELP_TYPE().equals(
										"3")) {
									content = spUtil
											.getSMS_HELP_CONTENT_JBHSS();
								}
								
								// For a row whose words value is "A", the text is "A" + content +
								// "我的位置：" + locationText, split and sent to that row's detail
								// number.
								String smscontent = name + content
										+ "我的位置：" + locationText;
								
								SmsManager smsManager = SmsManager.getDefault();
								ArrayList<String> divideMessage = smsManager
										.divideMessage(smscontent);
								smsManager.sendMultipartTextMessage(phone,
										null, divideMessage, null, null);
							}
							
							Intent itent = new Intent();
							itent.setClass(mContext, SMSHelpRemoveActivity.class);
							mContext.startActivity(itent);
							finish();
						} else {
							// With no saved list, the newest distinct named callers from the call
							// log receive the message instead.
							spUtil.setSMSHlepSTART("1");
							hintString = getResources().getString(
									R.string.sms_help_dialog_content);
							
							getPhoneList();
							sendToPhoneList();
							
							intoRemoveAc();
						}
					}
				}
				// Returning false leaves the long click unconsumed.
				return false;

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// Switches to SOS mode and stores that choice; the contact-advice dialog appears first
		// when no list is saved, but the mode still switches.
		case R.id.tv2:
			
			if (spUtil.getSMS_HELP_LIST_SIZE().equals("")) {
				hintString = getResources().getString(
						R.string.sms_help_setting_contact_advice);
				setContactDialog(hintString);
			}
			
			spUtil.setSMS_HELP_TRY_TYPE("一键SOS");
			law_title.setTitleName("一键SOS");
			smsType = "一键SOS";
			tv.setText("长按3秒");
			law_title.setRight1Show(true);
			law_title.setRight1(R.drawable.selector_sms_help_setting);
			tv2.setVisibility(View.GONE);

			break;

		// Each kind button stores its type and redraws all three buttons so that only it shows the
		// selected drawable.
		case R.id.tv_01:
			spUtil.setSMS_HELP_TYPE("1");
			TrueTvImg(tv_01);
			Tv2Img();
			Tv3Img();
			break;

		case R.id.tv_02:
			spUtil.setSMS_HELP_TYPE("2");
			Tv1Img();
			TrueTvImg(tv_02);
			Tv3Img();
			break;
		case R.id.tv_03:
			spUtil.setSMS_HELP_TYPE("3");
			Tv1Img();
			Tv2Img();
			TrueTvImg(tv_03);
			break;
		}

	}

	BDLocationListener myListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation poiLocation) { // 接受异步返回的定位结果
			if (poiLocation != null) {
				// An empty address only sets addr to "定位失败"; no request is made and the listener
				// stays registered, so a later fix can still build the link.
				addr = poiLocation.getAddrStr();
				if (TextUtils.isEmpty(addr)) {
					addr = "定位失败";
				} else {
					LogUtil.w("cxm", "SmsHelp-Locatio-addr=" + addr + ",Long="
							+ poiLocation.getLongitude() + ",Lat="
							+ poiLocation.getLatitude());
					dangerBean
							.setLatitude(poiLocation.getLatitude() + "");
					dangerBean.setLongitude(poiLocation.getLongitude() + "");
					dangerBean.setAddr(poiLocation.getAddrStr() + "");
					dangerBean.setAddr(addr);

					StringBuffer sbb = new StringBuffer();// 待缩短的地图链接
					// The map link uses the fix's latitude and longitude and is passed to
					// AsyncHttp to be shortened.
					sbb.append("http://api.map.baidu.com/geocoder?location=")
							.append(poiLocation.getLatitude()).append(",")
							.append(poiLocation.getLongitude())
							.append("&coord_type=gcj02&output=html");

					sb = new StringBuffer();
					sb.append(addr);
					// Unregistering after the first usable address means one shortening request
					// per registration.
					mLocationClient.unRegisterLocationListener(myListener); // 注销掉监听
					AsyncHttp(sbb.toString());
				}
			}

		}

	};

	/**
	 * setBounds is needed because setCompoundDrawables draws with the drawable's existing bounds;
	 * without them the icon would have zero size.
	 */
	private void Tv1Img() {
		Drawable tv_01_img = getResources().getDrawable(
				R.drawable.shouye_btn_jinji_n);
		tv_01_img.setBounds(0, 0, tv_01_img.getMinimumWidth(),
				tv_01_img.getMinimumHeight());
		tv_01.setCompoundDrawables(null, tv_01_img, null, null);
	}

	private void Tv2Img() {

		Drawable tv_02_img = getResources().getDrawable(
				R.drawable.shouye_btn_fanzui_n);
		tv_02_img.setBounds(0, 0, tv_02_img.getMinimumWidth(),
				tv_02_img.getMinimumHeight());
		tv_02.setCompoundDrawables(null, tv_02_img, null, null);
	}

	private void Tv3Img() {
		Drawable tv_03_img = getResources().getDrawable(
				R.drawable.shouye_btn_jibing_n);
		tv_03_img.setBounds(0, 0, tv_03_img.getMinimumWidth(),
				tv_03_img.getMinimumHeight());
		tv_03.setCompoundDrawables(null, tv_03_img, null, null);
	}

	/**
	 * The parameter shadows the field tv; the selected drawable goes on whichever button is
	 * passed.
	 */
	private void TrueTvImg(TextView tv) {
		Drawable TrueImg = getResources().getDrawable(R.drawable.shouye_btn_s);
		TrueImg.setBounds(0, 0, TrueImg.getMinimumWidth(),
				TrueImg.getMinimumHeight());
		tv.setCompoundDrawables(null, TrueImg, null, null);
	}

	/**
	 * Repeats initData's layout choice so changes made on other screens show on return; unlike
	 * initData, any mode other than "试用" takes the SOS layout, and the "试用" branch leaves tv3 and
	 * the right icon as they were.
	 */
	@Override
	protected void onRestart() {
		smsType = spUtil.getSMS_HELP_TRY_TYPE();
		law_title.setTitleName(smsType);
		if (smsType.equals("试用")) {
			tv.setText("长按3秒发送测试信息");
			tv2.setVisibility(View.VISIBLE);
			law_title.setRight1Show(true);
			
			spUtil.getSMS_HELP_HELLO_PHONE();
		} else {
			tv.setText("长按3秒");
			tv2.setVisibility(View.GONE);
			law_title.setRight1Show(true);
			law_title.setRight1(R.drawable.selector_sms_help_setting);

			if (spUtil.getSMS_HELP_LIST_SIZE().equals("")) {
				tv3.setVisibility(View.VISIBLE);
			} else {
				tv3.setVisibility(View.GONE);
			}

		}
		law_title.setLeft1Show(true);
		law_title.setLeft1(R.drawable.selector_btn_back);

		if (spUtil.getSMS_HELP_TYPE().equals("1")) {
			TrueTvImg(tv_01);
			Tv2Img();
			Tv3Img();
		} else if (spUtil.getSMS_HELP_TYPE().equals("2")) {
			Tv1Img();
			TrueTvImg(tv_02);
			Tv3Img();
		} else if (spUtil.getSMS_HELP_TYPE().equals("3")) {
			Tv1Img();
			Tv2Img();
			TrueTvImg(tv_03);
		}
		super.onRestart();

	}

	/**
	 * "现在设置" opens the contact screen and finishes this one; "以后再说" only closes the dialog.
	 */
	private void setContactDialog(String str) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(str)
				.setPositiveButton("现在设置",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								Intent itenttt = new Intent();
								itenttt.setClass(mContext,
										SMSHelpContactActivity.class);
								mContext.startActivity(itenttt);
								mContext.finish();
								dialog.dismiss();
							}
						})
				.setNegativeButton("以后再说",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
		builder.create().show();
	}

	/**
	 * The single "知道了" button opens the remove screen and finishes this one.
	 */
	private void setContactFiveDialog(String str) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(str).setPositiveButton("知道了",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent itenttt = new Intent();
						itenttt.setClass(mContext,
								SMSHelpRemoveActivity.class);
						mContext.startActivity(itenttt);
						mContext.finish();
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Same navigation as the saved-contact path: open the remove screen, then finish this screen.
	 */
	private void intoRemoveAc(){
		Intent itent = new Intent();
		itent.setClass(mContext, SMSHelpRemoveActivity.class);
		mContext.startActivity(itent);
		mContext.finish();
	}
	
	/**
	 * Walks the call log newest first and keeps the first number seen for each distinct non-empty
	 * cached name, stopping after five names or at the end of the log. Entries named A, A, B,
	 * unnamed, C give A, B, C with A's newest number. Any exception, such as a null cursor, is
	 * caught and leaves whatever was collected so far.
	 */
	private void getPhoneList() {
		list.clear();

		Cursor cursor = null;
		// 查询通话记录
		try {
			cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI,
					null, null, null, "date DESC");
			if (cursor.moveToFirst()) {// 游标移动到第一项
				String number = null;
				String number_type = null;
				int duration_index;// 通话时长列
				Date date;// 通话时间
				SimpleDateFormat sfd;// 通话时间
				String number_date;// 通话时间
				String number_name;// 通话人
				String number_duration = null;// 通话时长
				do {
					number = cursor.getString(cursor
							.getColumnIndex(CallLog.Calls.NUMBER));

					// The call type only feeds the log line; types other than incoming, outgoing
					// and missed are labelled "挂断".
					switch (Integer.parseInt(cursor.getString(cursor
							.getColumnIndex(CallLog.Calls.TYPE)))) {
					case CallLog.Calls.INCOMING_TYPE:

						number_type = "呼入";
						break;
					case CallLog.Calls.OUTGOING_TYPE:

						number_type = "呼出";
						break;
					case CallLog.Calls.MISSED_TYPE:

						number_type = "未接";
						break;
					default:

						number_type = "挂断";
						break;
					}

					sfd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					date = new Date(Long.parseLong(cursor.getString(cursor
							.getColumnIndexOrThrow("date"))));// 通话时间
					number_date = sfd.format(date);// 通话时间
					number_name = cursor.getString(cursor
							.getColumnIndexOrThrow("name"));// 通话人
					duration_index = cursor.getColumnIndexOrThrow("duration");
					number_duration = cursor.getString(duration_index);// 通话时长
					Log.e("yz", "number = " + number + ",type = " + number_type
							+ ",time = " + number_date + ",name = "
							+ number_name + ",duration = " + number_duration);
					
					if (!TextUtils.isEmpty(number_name)) {
						boolean found = false;
						for (HashMap<String, String> map : list) {
							// Duplicates are judged by name, not number, so a caller saved under
							// one name with two numbers is messaged once.
							if (map.get("name").equals(number_name)) {
								found = true;
								break;
							}
						}
						if (!found) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("name", number_name);
							map.put("number", number);
							list.add(map);
						}
					}
					
					

					// The end of the cursor ends the loop; otherwise the do-while keeps reading
					// rows until five names are collected.
					if (!cursor.moveToNext()) {
						break;
					}

				} while (list.size()<5);
			}
		} catch (Exception e) {
			// 异常情况
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();// 关闭游标
			}
		}
	}
	

	/**
	 * Sends one message per collected contact in list order; an empty list sends nothing.
	 */
	private void sendToPhoneList() {
		
		for (HashMap<String, String> m : list) {
			 String listname = m.get("name");
			 String listphone = m.get("number");
			
			Log.e("yz", "发送  = " + listname + " -- " + listphone);
			
		
		if (spUtil.getSMS_HELP_TYPE().equals("1")) {
			content = spUtil.getSMS_HELP_CONTENT_JJQK();
		} else if (spUtil.getSMS_HELP_TYPE().equals("2")) {
			content = spUtil.getSMS_HELP_CONTENT_ZYFZ();
		} else if (spUtil.getSMS_HELP_TYPE().equals("3")) {
			content = spUtil.getSMS_HELP_CONTENT_JBHSS();
		}
		
		// Same layout as the saved-contact message: the contact name, then content, then "我的位置："
		// and locationText.
		String smscontent = listname + content
				+ "我的位置：" + locationText;
		
		SmsManager smsManager = SmsManager.getDefault();
		ArrayList<String> divideMessage = smsManager
				.divideMessage(smscontent);
		smsManager.sendMultipartTextMessage(listphone,
				null, divideMessage, null, null);
		}
		
	}

	/**
	 * Asks the short-URL service to shorten the map link. locationText is only set when the response
	 * arrives, so messages sent earlier carry no location.
	 */
	private void AsyncHttp(String url) {
		AsyncHttpClient httpClint = new AsyncHttpClient();
		RequestParams prams = new RequestParams();
		prams.put("source", "YOUR_WEIBO_APP_KEY");
		prams.put("url_long", url);
		// The base URL can be overridden through the system property "zs119.short_url_root"; the
		// built-in default is used otherwise.
		httpClint.get(System.getProperty("zs119.short_url_root", "http://api.weibo.com/") + "2/short_url/shorten.json", prams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String content) {
						super.onSuccess(statusCode, headers, content);
						Log.e("cxm", "content==" + content);

						if (!TextUtils.isEmpty(content)) {
							try {
								JSONObject json = new JSONObject(content);

								JSONArray jsArray = json.getJSONArray("urls");
								int length = jsArray.length();
								// Only the last entry's url_short is kept; a single long URL
								// yields a single entry.
								for (int i = 0; i < length; i++) {
									JSONObject object = jsArray
											.optJSONObject(i);
									url_short = object.optString("url_short");
								}

								// A buffer holding "定位失败" sets the no-location text and returns
								// before any link is used.
								if ("定位失败".equals(sb.toString())) {
									locationText = "暂未获取到您的位置信息";
									return;
								}
								// Only addresses longer than five characters are written into locationText;
								// shorter ones leave locationText unchanged. Example result: addr +
								// "。(经度:116.4,纬度:39.9)链接：" + url_short.
								if (sb.toString().length() > 5) {

									if (!TextUtils.isEmpty(url_short)) {
										locationText = addr + "。(经度:"
												+ dangerBean.getLongitude() + ",纬度:"
												+ dangerBean.getLatitude() + ")"
												+ "链接：" + url_short;
									} else {
										locationText = "暂未获取到您的位置信息";
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable error, String content) {
						super.onFailure(statusCode, headers, error, content);
						// On failure locationText keeps its previous value.
						Log.e("cxm", "onFail=" + content);
					}
				});

	}
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1009) {

			// Result code 100 from the settings screen opens SMSHelpHelpActivity and finishes this
			// screen; any other result code changes nothing.
			if (resultCode == 100) {
		
				Intent itenttt = new Intent();
				itenttt.setClass(mContext, SMSHelpHelpActivity.class);
				mContext.startActivity(itenttt);
				mContext.finish();
			}
		}
	}
	public static final String B_PHONE_STATE = "android.intent.action.PHONE_STATE";
}
