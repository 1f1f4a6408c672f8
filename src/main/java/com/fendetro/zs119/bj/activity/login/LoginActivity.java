/*
 * Runs a phone-and-password sign-in screen: it checks the two fields, posts the credentials with a
 * timestamp captured in initData, and on result "1" stores the user id, type, timestamp and phone
 * in spUtil before firing a profile fetch and a device-token upload. It then either pulls the
 * server's saved progress or uploads this device's level progress and gold, depending on which
 * account last synced here. The paths that close the screen set RESULT_OK first, either after the
 * sync reply or after a three-second notice dialog. A forgotten-password link checks the phone
 * pattern, asks the server whether the account exists, and opens the reset screen.
 */
package com.fendetro.zs119.bj.activity.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.itotem.android.utils.LogUtil;
import com.itotem.android.utils.ToastAlone;
import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.bean.BaseBeanLogin;
import com.fendetro.zs119.bj.bean.BaseBeanLoginxf;
import com.fendetro.zs119.bj.bean.CheckPointBean;
import com.fendetro.zs119.bj.bean.GameUserBean;
import com.fendetro.zs119.bj.bean.StarInfoBean;
import com.fendetro.zs119.bj.util.JJZLUtil;
import com.fendetro.zs119.bj.util.ProgressDialogUtil;
import com.fendetro.zs119.bj.util.UrlUtil;
import com.fendetro.zs119.bj.view.TitleLayout;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends ItotemBaseActivity implements OnClickListener{
	private static String TAG = "LoginActivity";
	private TitleLayout title_layout;
	private EditText phone_edit,secret_edit;
	private Button regist_btn,login_btn;
	private String str_phone_edit,str_secret_edit;
	private String IMEI;
	/**
	 * Millisecond timestamp set once in initData; every login attempt from this screen sends the
	 * same value, and it is saved to spUtil only when a login succeeds.
	 */
	private String singleLoginStr;
	private ProgressDialogUtil dialogUtil;
	private TextView backpsw;
	/**
	 * Notice dialog built by showSynchronizationDialog and dismissed and cleared by the handler's
	 * message 0.
	 */
	private Dialog star_dialog;
	@Override
	protected void initView() {
		setContentView(R.layout.login);
		dialogUtil = new ProgressDialogUtil(this);
		title_layout = findViewById(R.id.title_layout);
		title_layout.setLeft1Show(true);
		title_layout.setLeft1(R.drawable.selector_btn_back);
		regist_btn = findViewById(R.id.regist_btn);
		login_btn = findViewById(R.id.login_btn);
		phone_edit = findViewById(R.id.phone_edit);
		secret_edit = findViewById(R.id.secret_edit);
		backpsw = findViewById(R.id.backpsw);
	}

	@Override
	protected void initData() {
		title_layout.setTitleName("登录");
		singleLoginStr = String.valueOf(new Date().getTime());
	}

	@Override
	protected void setListener() {
		regist_btn.setOnClickListener(this);
		login_btn.setOnClickListener(this);
		backpsw.setOnClickListener(this);
		title_layout.setLeft1Listener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regist_btn:
			startActivityForResult(new Intent(this,RegisterActivity.class),1001);
			break;
		case R.id.login_btn:
			// Both values are trimmed, so a field holding only spaces counts as empty and stops at
			// the toasts below.
			str_phone_edit = phone_edit.getText().toString().trim();
			str_secret_edit = secret_edit.getText().toString().trim();
			if (TextUtils.isEmpty(str_phone_edit)) {
				ToastAlone.show(mContext, "手机号不能为空");
				return;
			}

			if (TextUtils.isEmpty(str_secret_edit)) {
				ToastAlone.show(mContext, "密码不能为空");
				return;
			}

			// Reached only when both fields are non-empty; unlike the password-reset branch, the
			// phone is not checked against isMobileNO here.
			saveUpdateInfo();
			break;
		case R.id.backpsw:
			// The field is refreshed because CheckUeserReq reads str_phone_edit rather than taking
			// the phone as a parameter.
			str_phone_edit = phone_edit.getText().toString().trim();
			String phone = str_phone_edit;
			if(phone.equals("")){
				ToastAlone.show(this, "请先填写手机号");
			}else if (isMobileNO(phone)) {
				CheckUeserReq();
			}else{
				ToastAlone.show(this, "请先填写正确的手机号");
			}			
			break;
		default:
			break;
		}
	}
	
	// 向服务器发送个人信息
		private void saveUpdateInfo() {
			RequestParams params = new RequestParams();
			params.put("phone", str_phone_edit);// 手机号
			params.put("password", str_secret_edit);// 密码
			params.put("singlelogin", singleLoginStr);// 单一登陆时间戳
			params.put("param", "1");
			params.put("login", "1");
			// A new client is created for this call, while getUserInfo and uploadDeviceToken use
			// the inherited asyncHttpClient.
			AsyncHttpClient client = new AsyncHttpClient();
			 client.post(UrlUtil.getUserLoginUrl(), params,
			 new AsyncHttpResponseHandler() {
			 @Override
			 public void onSuccess(String response) {
			 super.onSuccess(response);
			 LogUtil.v("cxm", "saveUpdateInfo="+response);
			 //解析模板：{'result':'1','msg':'登陆成功','userId':'3','type',:'1'}
			 Gson gson = new Gson();
			 BaseBeanLoginxf bean = null;
			 Type type = new TypeToken<BaseBeanLoginxf>(){}.getType();
			 try {
			 // A JsonSyntaxException leaves bean null, which takes the first branch and only hides
			 // the progress dialog.
			 bean = gson.fromJson(response, type);
			 } catch (JsonSyntaxException e) {
			 e.printStackTrace();
			 }
			 // A result other than "0" or "1" matches no branch, so nothing further happens and
			 // the progress dialog is not dismissed in this handler.
			 if(null == bean){//解析失败
				 dialogUtil.dismissProgressDialog();
			 }else if("0".equals(bean.getResult())){//登陆失败
				 ToastAlone.show(mContext, bean.getMsg());
				 dialogUtil.dismissProgressDialog();
			 }else if("1".equals(bean.getResult())){//登陆成功
				 //singleLoginStr 时间戳
				 spUtil.setUserId(bean.getUserId());//保存当前的注册用户ID
				 spUtil.setType(bean.getType());
				 spUtil.setSingleLogin(singleLoginStr);
				 spUtil.setRegisterPhone(str_phone_edit);
				 // getUserInfo and uploadDeviceToken are asynchronous, so the sync decision below
				 // does not wait for their replies.
				 getUserInfo();
				 uploadDeviceToken(bean.getUserId());
				 //获取本机已同步过进度的用户ID
		            int lsu = spUtil.getLocalUserSchedule();
		            // -1 and the current id both lead to DataSynchronization. For example, stored
		            // 5 with current user 7 pulls the server stars and closes; stored 7 or -1
		            // uploads local progress. parseInt throws if the stored id is not numeric.
		            if(lsu!=-1&&lsu!=Integer.parseInt(spUtil.getUserId())){
		            	//该手机之前注册过用户 & 之前注册的用户ID不是本帐号
		            	//不同步 && 同步已存在的服务器星数
		            	JJZLUtil.RequestMyanswerState(spUtil);
		            	setResult(RESULT_OK);
						finish();
		            }else{
		            //同步手机关卡并上传服务器
		            DataSynchronization();
		            }
			 }
			 
			 }
			
			 @Override
			 public void onFailure(Throwable error, String content) {
			 dialogUtil.dismissProgressDialog();
			 ToastAlone.show(mContext,
			 "加载失败，请检查网络");
			 LogUtil.i(TAG, content);
			 super.onFailure(error, content);
			 }
			
			 @Override
			 public void onStart() {
			 // The dialog shown here is hidden on failure or on result "0"; on success it stays up
			 // into the sync step.
			 dialogUtil.showProgressDialog();
			 super.onStart();
			 }
			
			 @Override
			 public void onFinish() {
			 super.onFinish();
			 }
			
			 });

		}
		
		/**
		 * Posts the stored user id; on result 1 it parses "data" into GameUserBean and sets the
		 * per-phone sign flag from whether job is non-empty, also saving the department when it
		 * is. A network failure is ignored.
		 */
		private void getUserInfo(){
			RequestParams params = new RequestParams();
			params.add("userId", spUtil.getUserId());
			asyncHttpClient.post(UrlUtil.getGameUserInfo(), params, new AsyncHttpResponseHandler(){

				@Override
				public void onSuccess(String content) {
					LogUtil.v("cxm", "getUserInfo="+content);
					try {
						JSONObject jb = new JSONObject(content);
						int result = jb.getInt("result");
						if(1==result){
							String data = jb.getString("data");
							Gson gson = new Gson();
							GameUserBean gub = gson.fromJson(data, GameUserBean.class);
							if(null!=gub){
								if(!TextUtils.isEmpty(gub.getJob())){
									spUtil.setIsSign(str_phone_edit, true);	
									spUtil.setDeptName(gub.getDepartment());
								}else{
									spUtil.setIsSign(str_phone_edit, false);
								}
							}
						}else{
							// Any result other than 1 shows the server's msg text.
							ToastAlone.show(mContext, jb.getString("msg"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}

				@Override
				public void onFailure(int statusCode, Throwable error, String content) {
					
				}});
		}
		
		/* 
		 * 上传设备token
		 */
		protected void uploadDeviceToken(String userId){
			RequestParams params = new RequestParams();
			params.put("userId", userId);
			params.put("devicetoken", spUtil.getBaiduUserId());
			// An empty push id marks the upload as unsuccessful in spUtil, but the request is
			// still sent with that empty value.
			if(TextUtils.isEmpty(spUtil.getBaiduUserId())){
	            spUtil.setIsUploadBaiduUserIdScuccess(false);
	        }
			// Fixed package and type values are sent with every upload.
			params.put("bao_name", "beijing");
			params.put("type", "1");
			asyncHttpClient.post(UrlUtil.getUploadDeviceToken(), params,
					new AsyncHttpResponseHandler() {
						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						@Deprecated
						public void onSuccess(int statusCode, Header[] headers,
								String content) {
							super.onSuccess(statusCode, headers, content);
							 LogUtil.v("cxm", "uploadDeviceToken="+content);
						}

						@Override
						@Deprecated
						public void onFailure(int statusCode, Header[] headers,
								Throwable error, String content) {
							super.onFailure(statusCode, headers, error, content);
						}

						@Override
						public void onFinish() {
							super.onFinish();
						}
					});
		}
		
		private void finishThis() {
			str_phone_edit = phone_edit.getText().toString().trim();
			str_secret_edit = secret_edit.getText().toString().trim();
			//保存登录手机号 & 生成IMEI
			spUtil.setRegisterPhone(str_phone_edit);
			// The stored value is the trimmed phone with "1015" appended, e.g. "13800000000" gives
			// "138000000001015".
			IMEI = str_phone_edit +"1015";
			spUtil.setRegisterIMEI(IMEI);
			finish();
		}
		
		private void CheckUeserReq() {
			
			RequestParams params = new RequestParams();
			params.put("phone", str_phone_edit);//手机号
			// Type "2" is sent for this existence check.
			params.put("type", "2");
			AsyncHttpClient client = new AsyncHttpClient();
			client.post(UrlUtil.getCheckPhoneUrl(), params,
					new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String response) {
						LogUtil.v("cxm", "CheckUeserReq="+response);
						Gson gson = new Gson();
						BaseBeanLogin bean = null;
						Type type = new TypeToken<BaseBeanLogin>(){}.getType();
						try {
							bean = gson.fromJson(response, type);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						// A reply that cannot be parsed is reported to the user as a network
						// error.
						if(null == bean){//网络错误
							ToastAlone.show(mContext, "加载失败，请检查网络");
						}else if("0".equals(bean.getResult())){//用户不存在
							ToastAlone.show(mContext, "此用户不存在！");
						}else if("1".equals(bean.getResult())){//用户存在
							Intent intent = new Intent();
							intent.putExtra("str_Phone", str_phone_edit);
							intent.setClass(LoginActivity.this, BackPswNextActivity.class);
							// The phone is passed as the "str_Phone" extra so the reset screen can
							// use it, with request code 1002.
							startActivityForResult(intent, 1002);
							LogUtil.i(TAG, response);
							super.onSuccess(response);
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
					dialogUtil.dismissProgressDialog();
					ToastAlone.show(mContext,
							"加载失败，请检查网络");
					LogUtil.i(TAG, content);
					super.onFailure(error, content);
					}

					@Override
					public void onStart() {
					dialogUtil.showProgressDialog();
					super.onStart();
					}

					@Override
					public void onFinish() {
					// onFinish hides the progress dialog on both success and failure, so the
					// dismiss in onFailure is repeated here.
					dialogUtil.dismissProgressDialog();
					super.onFinish();
					}

					});
			}
		
		/**
		 * 判断手机号码是否合理
		 * 
		 * @param mobiles
		 */
		public static boolean isMobileNO(String mobiles) {

			// matches() must cover the whole string, so "13800000000" passes, while "12800000000",
			// a 10-digit number, or a "+86" prefix fails.
			String telRegex = "[1][3578]\\d{9}";// "[1]"代表第1位为数字1，"[3578]"代表第二位可以为3、5、7、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
			// Null or empty input returns false before the regex runs.
			if (TextUtils.isEmpty(mobiles))
				return false;
			else
				return mobiles.matches(telRegex);
		}
		
		
		/**
		 * Uploads the locally stored progress JSON and gold for the logged-in user. If that JSON
		 * does not parse to a bean, nothing is sent and the screen stays open.
		 */
		private void DataSynchronization() {
			Gson gson = new Gson();
			StarInfoBean bean =  gson.fromJson(spUtil.getMyanswerStateJson(""),new TypeToken<StarInfoBean>(){}.getType());
			if(null!=bean){
				List<CheckPointBean> cpl = bean.getCheckpoint_str();
				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams strParams = new RequestParams();
				strParams.add("userId", spUtil.getUserId());
				strParams.add("gold", spUtil.getConsumeGold2());
				// Each checkpoint becomes one parameter named by its 1-based position, e.g. index
				// 0 becomes "level1", holding its six checkpoint integers as a JSON string.
				for(int i=0;i<cpl.size();i++){
					CheckPointBean cp = cpl.get(i);
					int levelName = i+1;
					JSONObject levelJsonObj = new JSONObject();
					try {
						levelJsonObj.put("checkpoint1", cp.getCheckpointInt1());
						levelJsonObj.put("checkpoint2", cp.getCheckpointInt2());
						levelJsonObj.put("checkpoint3", cp.getCheckpointInt3());
						levelJsonObj.put("checkpoint4", cp.getCheckpointInt4());
						levelJsonObj.put("checkpoint5", cp.getCheckpointInt5());
						levelJsonObj.put("checkpoint6", cp.getCheckpointInt6());
						strParams.add("level"+levelName, levelJsonObj.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				client.post(UrlUtil.checkgold(), strParams, new AsyncHttpResponseHandler() {
					// Starts at 0 and changes only when the reply text contains "biaoji", so any
					// other reply leads to the finish branch below.
					private int biaoshi;

					@Override
					public void onSuccess(String json) {
						// Clears both consumed-gold counters and records this user as the account
						// synced on this device, so a later login by another account takes the
						// pull branch in saveUpdateInfo.
						spUtil.setConsumeGold(0);
						spUtil.setConsumeGold2();
						spUtil.setLocalUserSchedule(Integer.parseInt(spUtil.getUserId()));
						try {
							JSONObject JsonChoseObject = new JSONObject(json);
							String result = JsonChoseObject.getString("msg");
								// contains() searches the whole reply text, not just the keys, and
								// getInt throws JSONException if the value is not numeric, which
								// skips the finish.
								if (json.contains("biaoji")) {
									biaoshi = JsonChoseObject.getInt("biaoji");
								}
							ToastAlone.show(mContext, result);
							// 1 pulls the server's progress and shows the notice; the notice's
							// handler then closes the screen.
							if(biaoshi == 1){
								JJZLUtil.RequestMyanswerState(spUtil);
								showSynchronizationDialog();
							}else{
								setResult(RESULT_OK);
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(Throwable error, String content) {
						// The login itself has succeeded; the progress stays unsynced until a later login.
						dialogUtil.dismissProgressDialog();
						ToastAlone.show(mContext, "进度同步失败，请检查网络");
						setResult(RESULT_OK);
						finish();
					}
				});
			}
		}
		
		/** 当已经在服务器是同步用户的之前的游戏记录 弹出框 */
		protected void showSynchronizationDialog() {
				// Any earlier notice is dismissed before a new one replaces it, so only one is
				// held at a time.
				if (null != star_dialog) {
					if (star_dialog.isShowing()) {
						star_dialog.dismiss();
					}
					star_dialog = null;
				}
				star_dialog = new AlertDialog.Builder(this).create();
				star_dialog.show();
				// The inflated TextView is set as the window's content after show(), so the notice
				// displays only that text.
				Window window = star_dialog.getWindow();
				TextView cancleView = (TextView) LayoutInflater.from(this).inflate(R.layout.jjzl_star_dialog, null);
				cancleView.setText("本机中 \"晋级之路\" 游戏进度已同步到该帐号上\n提示:不将再同步给其他帐号");
				window.setContentView(cancleView);
				// A background thread waits 3000 ms and then posts message 0; the dialog and the
				// finish are handled on the handler's thread instead of this one.
				new Thread(){
					@SuppressWarnings("static-access")
					public void run() {
						try {
							Thread.currentThread().sleep(3000);
							handler.sendEmptyMessage(0);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}.start();
		}
		
		/**
		 * Created with the activity, so it is bound to the thread that built the activity; message
		 * 0 closes the notice if present and finishes with RESULT_OK.
		 */
		private Handler handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					if (null != star_dialog) {
						star_dialog.dismiss();
						star_dialog = null;
					}
					setResult(RESULT_OK);
					finish();
					break;
				default:
					break;
				}
			}
		};

}
