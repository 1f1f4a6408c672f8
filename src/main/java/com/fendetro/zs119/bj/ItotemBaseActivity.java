/*
 * Shared base for the app's screens: it gives each activity an HTTP client, the shared image
 * loader and the preferences helper, records Umeng sessions, and checks the logged-in user again
 * when the app comes back from the background. onStop marks the activity inactive once the app's
 * process is no longer in the foreground. The next onResume then calls getUserInfo if a user id
 * and a department id are stored, and getUserInfo calls logOff when the server's user record has
 * an empty job. logOff posts the phone number; on result "1" it clears the stored login data and
 * the coin log, then opens IndexActivity.
 */
package com.fendetro.zs119.bj;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.itotem.android.utils.ToastAlone;
import com.fendetro.zs119.bj.bean.GameUserBean;
import com.fendetro.zs119.bj.util.CoinUtil;
import com.fendetro.zs119.bj.util.SharedPreferencesUtil;
import com.fendetro.zs119.bj.util.UrlUtil;
import com.lidroid.xutils.ViewUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.apache.http.client.params.ClientPNames;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base for the app's activities. Each instance is in the application's activity list from onCreate
 * to onDestroy, and onCreate calls initView, initData and setListener in that order.
 */
public abstract class ItotemBaseActivity extends FragmentActivity {

	/**
	 * One client per activity, used by getUserInfo; logOff creates its own.
	 */
	protected AsyncHttpClient asyncHttpClient;// 加载网络
	protected ImageLoader imageLoader;// 加载图片
	protected Activity mContext;
	protected SharedPreferencesUtil spUtil;// share数据操作

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Runs before the init hooks, so whatever it injects is ready when they run.
		ViewUtils.inject(this);

		asyncHttpClient = new AsyncHttpClient();
		imageLoader = ImageLoader.getInstance();
		spUtil=SharedPreferencesUtil.getInstance(mContext);

		FendetroApplication.unDestroyActivityList.add(this);
		CoinUtil.init(mContext);

		// The hooks run after the fields above are set, so subclasses can use the client, the
		// image loader and spUtil inside them.
		initView();
		initData();
		setListener();
	}

	protected abstract void initView();

	protected abstract void initData();

	protected abstract void setListener();

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// isActive starts true, so the first resume makes no check; a check happens only after
		// onStop has seen the app leave the foreground.
		if (!isActive) {
			isActive = true;
			// Both a user id and a department id stored under the registered phone are required.
			if (!TextUtils.isEmpty(spUtil.getUserId()) && !TextUtils.isEmpty(spUtil.getDeptID(spUtil.getRegisterPhone()))) {
				getUserInfo();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		FendetroApplication.unDestroyActivityList.remove(this);
	}

	public int getScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		return screenWidth;
	}

	public int getScreenHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenHeight = dm.heightPixels;
		return screenHeight;
	}

	/**
	 * The dialog cannot be cancelled with Back; only the sure button closes it.
	 */
	public void showUnlockDialog(String content) {
		final Dialog unlockDialog = new Dialog(this, R.style.Theme_dialog);
		unlockDialog.setContentView(R.layout.jsly_function_dialog);
		unlockDialog.setCancelable(false);
		TextView title = (TextView) unlockDialog.findViewById(R.id.textview_title);
		title.setText("解锁“" + content + "”功能");
		unlockDialog.findViewById(R.id.sure_btn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				unlockDialog.dismiss();
			}
		});
		unlockDialog.show();
	}

	private boolean isActive = true;

	@Override
	protected void onStop() {
		super.onStop();
		// Moving to another activity of the same app keeps the process in the foreground, so the
		// flag stays true in that case.
		if (!isAppOnForeground()) {
			isActive = false;
		}
	}

	/**
	 * Matches a running process whose name equals the package name and whose importance is
	 * foreground; a null process list counts as background.
	 */
	public boolean isAppOnForeground() {
		ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		@SuppressWarnings("deprecation")
		List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null) {
			return false;
		}
		for (RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(packageName) && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	public void logOff(){
		AsyncHttpClient ac = new AsyncHttpClient();
		// This client is set to follow circular redirects.
		ac.getHttpClient().getParams().setParameter(ClientPNames.ALLOW_CIRCULAR_REDIRECTS, true);
		RequestParams params = new RequestParams();
		params.put("phone", SharedPreferencesUtil.getInstance(mContext).getRegisterPhone());
		ac.post(UrlUtil.getLogOut(), params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				try {
					// An empty body or the text "null" is ignored.
					if (!TextUtils.isEmpty(content) && !"null".equals(content)) {
						JSONObject json = new JSONObject(content);
						String result = json.getString("result");
						if ("1".equals(result)) {
							//自己退出的时候,将保存的新手指导数据清空
							spUtil.setFirstUse();
							// && binds tighter than ||, so this reads schedule == -1 || (userId !=
							// null && schedule == parseInt(userId)). A non-numeric user id throws
							// inside parseInt, and the outer catch then skips all the steps below.
							if(spUtil.getLocalUserSchedule() == -1/*需要判断  防止第一次logoff的时候  getuserid = null*/
									|| spUtil.getUserId() != null && spUtil.getLocalUserSchedule()==Integer.parseInt(spUtil.getUserId())){//第一次使用时存储的userschedule
								spUtil.setMyanswerStateJson("", spUtil.getMyanswerStateJson(spUtil.getRegisterPhone()));
								int user_coin = spUtil.getUserCoinNum(spUtil.getUserId());
								spUtil.setUserCoinNum(user_coin,"");
							}
							// These clears must stay after the block above, which still reads the
							// user id and the phone.
							CoinUtil.cleanCoinLog();
							spUtil.setUserId("");
							spUtil.setRegisterPhone("");
							spUtil.setSingleLogin("");

								// The current activity is not finished here.
								mContext.startActivity(new Intent(mContext, IndexActivity.class));

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// On a network failure the user only sees a toast; nothing stored is changed.
				ToastAlone.show(mContext, "加载失败，请检查网络");
			}
		});
	}

	/**
	 * 查询用户信息
	 */
	private void getUserInfo() {
		RequestParams params = new RequestParams();
		params.add("userId", spUtil.getUserId());
		asyncHttpClient.post(UrlUtil.getGameUserInfo(), params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				try {
					JSONObject jsonObject = new JSONObject(content);
					// A null bean is skipped, and only an empty job triggers logOff.
					if (jsonObject.getInt("result") == 1) {
						String jsonData = jsonObject.getString("data");
						Gson gson = new Gson();
						GameUserBean gameUserBean =  gson.fromJson(jsonData, GameUserBean.class);
						if(gameUserBean != null && TextUtils.isEmpty(gameUserBean.getJob())){
								logOff();
						}
					} else {
						// Any result other than 1 shows the server's msg text.
						ToastAlone.show(mContext, jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
			}
		});
	}

    /**
     * Every subclass must implement this click handler.
     */
    public abstract void onClick(View v);
}
