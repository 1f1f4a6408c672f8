/*
 * Runs the home screen of the quiz competition area, with six image buttons whose bright or gray
 * images follow per-phone unlock flags kept in shared preferences. Unlocks cascade. First-level
 * progress sets the DNPMS flag and sends handler message 1. That progress is read from locally
 * saved answer state when no user id is stored, otherwise from the server. Message 1 brightens the
 * button and, while GRB is locked and a user id exists, calls getData, where a positive score sets
 * the GRB flag and sends message 2. Taps on unlocked buttons pass through login or data-filling
 * screens first, and request codes tell onActivityResult which screen to open afterwards. initData
 * also compares the stored question-bank version with the server's and offers a download.
 */
package com.fendetro.zs119.bj.activity.lawguess;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.itotem.android.utils.BitmapUtil;
import com.itotem.android.utils.ToastAlone;
import com.fendetro.zs119.bj.Constant;
import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.bean.StarInfoBean;
import com.fendetro.zs119.bj.util.DownloadQuestionUtil;
import com.fendetro.zs119.bj.util.SharedPreferencesUtil;
import com.fendetro.zs119.bj.util.StringUtil;
import com.fendetro.zs119.bj.util.UrlUtil;
import com.fendetro.zs119.bj.view.TitleLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 竞技乐园首页
 * */
public class LawGuessActivity extends ItotemBaseActivity implements
		OnClickListener {
	private TitleLayout title_layout;
	private ImageView main_jjzl;// 晋级之路
	private ImageView main_dnpms;// 多点普名赛
	private ImageView main_tzhy;// 拓展活跃
	private ImageView main_tts;// 团体赛
	private ImageView main_grb;// 个人榜
	private ImageView main_guide;// 向导
	/**
	 * Request codes given to the login and data-filling screens so that onActivityResult knows
	 * whether to open the ranking (0) or the JSLT screen (1) once the user comes back with
	 * RESULT_OK.
	 */
	private int REQUEST_PERSONALNOTICE = 0;// 个人榜
	private int REQUEST_JSLT = 1;
	private boolean flag = false;
	private String phone;
	private static final String GROUP_APK_URL = "http://www.download.example/download/jjsc_download.html";

	/**
	 * Created as a field of the activity, so it runs on the thread that built the activity. The
	 * network callbacks post to it: what 1 means DNPMS was just unlocked, and what 2 means the
	 * personal ranking was just unlocked.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				main_dnpms.setImageBitmap(BitmapUtil.picResId2Bitmap(mContext,
						R.drawable.dnpm_btn));
				// Unlocking DNPMS also checks the next step. An already opened ranking is
				// brightened at once; otherwise the ranking request runs, but only when a user id
				// is stored, since getData looks the user up by that id.
				if (SharedPreferencesUtil.getInstance(mContext).getOpenGRB(
						phone)) {
					main_grb.setImageBitmap(BitmapUtil.picResId2Bitmap(
							mContext, R.drawable.grb_btn));
				} else {
					if (!TextUtils.isEmpty(SharedPreferencesUtil
							.getInstance(mContext).getUserId())) {
						getData();
					}
				}
				break;
			// Reached after getData finds a positive score. The TTS button is brightened only if
			// its own flag is already set; nothing in this class sets that flag.
			case 2:
				main_grb.setImageBitmap(BitmapUtil.picResId2Bitmap(mContext,
						R.drawable.grb_btn));
				if (spUtil.getOpenTTS(spUtil.getRegisterPhone())) {
					main_tts.setImageBitmap(BitmapUtil.picResId2Bitmap(
							mContext, R.drawable.tts_btn));
				}
				break;
			}
		};
	};

	@Override
	protected void initView() {
		setContentView(R.layout.law_guess);
		// The registered phone keys every unlock flag, so it is read before any flag lookup.
		// onResume reads it again so that the flags follow the current number.
		phone = spUtil.getRegisterPhone();

		// 未绑定手机号时已开启的多点普名赛状态转到当前手机号
		if (spUtil.getOpenDNPMS("")) {
			spUtil.setOpenDNPMS(phone, true);
		}
		title_layout = (TitleLayout) findViewById(R.id.title_layout);
		main_jjzl = (ImageView) findViewById(R.id.main_jjzl);
		main_dnpms = (ImageView) findViewById(R.id.main_dnpms);
		main_tzhy = (ImageView) findViewById(R.id.main_tzhy);
		main_tts = (ImageView) findViewById(R.id.main_tts);
		main_grb = (ImageView) findViewById(R.id.main_grb);
		main_guide = (ImageView) findViewById(R.id.main_guide);
		// Only the JJZL button starts bright. DNPMS, GRB, TTS and TZHY start gray, and the first
		// three are brightened later by setView, the handler or onResume as their flags turn on.
		main_jjzl.setImageBitmap(BitmapUtil.picResId2Bitmap(mContext,
				R.drawable.jjzl_btn));
		main_dnpms.setImageBitmap(BitmapUtil.picResId2Bitmap(mContext,
				R.drawable.dnpm_hui));
		main_grb.setImageBitmap(BitmapUtil.picResId2Bitmap(mContext,
				R.drawable.grb_hui));
		main_tts.setImageBitmap(BitmapUtil.picResId2Bitmap(mContext,
				R.drawable.tts_hui));
		main_tzhy.setImageBitmap(BitmapUtil.picResId2Bitmap(mContext,
				R.drawable.tzhy_hui));
		setView();

	}

	/**
	 * 设置首页各个功能的显示状态
	 * */
	private void setView() {
		// 如果开启多点普名赛模块那么打开各项模块
		if (SharedPreferencesUtil.getInstance(mContext).getOpenDNPMS(phone)) {
			// DNPMS is already unlocked, so it is brightened at once and the ranking check that
			// may unlock GRB runs straight away.
			main_dnpms.setImageBitmap(BitmapUtil.picResId2Bitmap(mContext,
					R.drawable.dnpm_btn));
			getData();

		} else {
			// 判断用户打完每关之后是否需要打开多点普名赛模块
			if (TextUtils.isEmpty(spUtil.getUserId())) {
				// Without a user id, progress comes from the answer state JSON saved locally under
				// the registered phone; with one, judgeOpenDNPWS asks the server instead.
				Gson gson = new Gson();
				StarInfoBean starInfoBean = gson.fromJson(
						spUtil.getMyanswerStateJson(spUtil.getRegisterPhone()),
						new TypeToken<StarInfoBean>() {
						}.getType());
				// A checkpoint1 value other than "0" in the first checkpoint entry unlocks DNPMS.
				// For example, "0" leaves the button gray, while any other string sets the flag
				// and sends message 1.
				if (starInfoBean != null
						&& !"0".equals(starInfoBean
								.getCheckpoint_str().get(0).getCheckpoint1())) {
					// 设置开启多点普名赛模块并且更改图片
					spUtil.setOpenDNPMS(spUtil.getRegisterPhone(), true);
					// Message 1 follows the same unlock path as the server check, so the ranking
					// check also starts from here.
					Message message = new Message();
					message.what = 1;
					mHandler.sendMessage(message);
				}
			} else {
				judgeOpenDNPWS();
			}

		}

	}

	@Override
	protected void initData() {
		// 设置标题名字
		title_layout.setTitleName("竞技乐园");
		title_layout.setTitleBgColor(Color.TRANSPARENT);
		title_layout.setTitleBg(R.drawable.answer_page_title);
		title_layout.setLeft1Show(true);
		title_layout.setLeft1(R.drawable.back_selector);
		// Each time initData runs, the server's question-bank version is checked against the
		// stored one.
		getDbVersion();
	}

	// 获取数据库版本
	private void getDbVersion() {
		// Sends the locally stored question-bank version; the data.version field in the reply is
		// compared with that same stored value.
		RequestParams params = new RequestParams();
		params.put("version", spUtil.getDbVersion());

		asyncHttpClient
				.post(UrlUtil.getDbversion(), params,
						new AsyncHttpResponseHandler() {

							@Override
							public void onStart() {
								super.onStart();
							}

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {
								super.onSuccess(statusCode, headers,
										responseBody);
								if (responseBody != null) {
									String response = StringUtil
											.byteToStr(responseBody);
									if (!TextUtils.isEmpty(response)) {
										JSONObject jsonObj = null;
										try {
											jsonObj = new JSONObject(response);
											// Only result 1 is acted on. Any other value, or a
											// body that fails to parse, ends the check with no
											// prompt.
											if (jsonObj.optInt("result") == 1) {
												final String version = jsonObj
														.optJSONObject("data")
														.optString("version");
												String dbVersion = spUtil
														.getDbVersion();
												// Any difference in the strings triggers the prompt,
												// not only a newer version. Stored "4" with server
												// "5" shows it, and so would server "3"; equal
												// strings show nothing.
												if (!dbVersion
														.equals(version)) {
													toastVersion(version);
												}

											}
										} catch (JSONException e) {
											e.printStackTrace();
										}

									}
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable error) {
								super.onFailure(statusCode, headers,
										responseBody, error);
							}

							@Override
							public void onFinish() {
								super.onFinish();
							}
						});
	}

	/**
	 * A modal prompt that the back key can't dismiss. Cancel only closes it, so the same check
	 * prompts again the next time initData runs.
	 */
	protected void toastVersion(final String version) {
		new AlertDialog.Builder(mContext).setTitle("检测到题库需要更新，是否立即更新?")
				.setCancelable(false)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setPositiveButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						// Clears the stored download flag before handing the server's version
						// string to DownloadQuestionUtil.
						SharedPreferencesUtil.getInstance(mContext)
								.setDownloadQuestionFlag(false);
						DownloadQuestionUtil.downloadQuestion(mContext,
								version);

					}
				}).create().show();
	}

	@Override
	protected void setListener() {
		main_dnpms.setOnClickListener(this);
		main_jjzl.setOnClickListener(this);
		main_tzhy.setOnClickListener(this);
		main_tts.setOnClickListener(this);
		main_grb.setOnClickListener(this);
		main_guide.setOnClickListener(this);
		title_layout.setLeft1Listener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	/**
	 * Each gated button re-reads its flag at tap time. A locked button shows a toast with its
	 * unlock condition instead of opening anything.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_jjzl:// 晋级之路
			MobclickAgent.onEvent(mContext, "fendetro_jjzl_click", "晋级之路");
			startActivity(new Intent(mContext, JJZLLevelActivity.class));
			break;
		case R.id.main_dnpms:// 多点普名赛
			if (spUtil.getOpenDNPMS(phone)) {
				// Not logged in: the login screen opens for a result. When it returns OK,
				// onActivityResult opens JSLTActivity directly without checking the profile flag
				// again.
				if (TextUtils.isEmpty(spUtil.getUserId())) {// 没有登录
					startActivityForResult(new Intent(mContext,
							LoginAndSignUpActivity.class), REQUEST_JSLT);
				} else {// 已经登录
					// Logged in: the profile flag stored under the registered phone decides
					// whether JSLT opens now or the fill-data screen opens first.
					if (spUtil.getIsSign(spUtil.getRegisterPhone())) {// 已填写资料
						startActivity(new Intent(mContext, JSLTActivity.class));
					} else {// 没有填写资料
						startActivityForResult(new Intent(mContext,
								FillDataActivity.class), REQUEST_JSLT);
					}
				}
			} else {
				ToastAlone.show(mContext, "“晋级之路”通过任意小关后开启");
			}
			break;
		case R.id.main_grb:// 个人榜
			// Uses the same login and profile gating as DNPMS, but with REQUEST_PERSONALNOTICE so
			// that the ranking screen opens afterwards.
			if (spUtil.getOpenGRB(phone)) {
				if (TextUtils.isEmpty(spUtil.getUserId())) {// 没有登录
					startActivityForResult(new Intent(mContext,
							LoginAndSignUpActivity.class), REQUEST_PERSONALNOTICE);
				} else {// 已经登录
					if (spUtil.getIsSign(spUtil.getRegisterPhone())) {// 已填写资料
						startActivity(new Intent(mContext,
								PersonalNoticeActivity.class));
					} else {// 没有填写资料
						startActivityForResult(new Intent(mContext,
								FillDataActivity.class), REQUEST_PERSONALNOTICE);
					}
				}
			} else {
				ToastAlone.show(mContext, "“队内排名赛”中获得分数后开启");
			}
			break;
		case R.id.main_tts:// 团体赛
			if (spUtil.getOpenTTS(phone)) {
				// TTS opens a separate installed app by package name and passes the stored user id
				// as the userId extra. A null launch intent means that package is not installed.
				Intent intent = getPackageManager()
						.getLaunchIntentForPackage("com.test.app");
				if (intent != null) {
					intent.putExtra("userId", spUtil.getUserId());
					startActivity(intent);
				} else {
					// When the app is missing, a dialog offers to open GROUP_APK_URL in a browser
					// through an ACTION_VIEW intent.
					AlertDialog.Builder builder = new AlertDialog.Builder(
							mContext);
					builder.setTitle("温馨提示")
							.setMessage("您还未安装\"团体赛\"应用，请进行下载安装")
							.setPositiveButton("绿色下载",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											Intent itent = new Intent();
											itent.setAction("android.intent.action.VIEW");
											Uri content_url = Uri
													.parse(GROUP_APK_URL);
											itent.setData(content_url);
											startActivity(itent);
										}
									})
							.setNegativeButton("返回",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
					builder.show();
				}
			} else {
				ToastAlone.show(mContext, "查看“个人积分榜”后开启");
			}
			break;
		case R.id.main_tzhy:// 拓展活跃
			// Both branches only show a toast; the flag changes just the text.
			if (spUtil.getOpenTZHY(phone)) {
				ToastAlone.show(mContext, "功能正在开发，敬请期待！");
			} else {
				ToastAlone.show(mContext, "开发中，敬请期待");
			}
			break;
		case R.id.main_guide:// 向导
			showHelp();
			break;
		}

	}

	/*
	 * 显示帮助文档
	 */
	private void showHelp() {
		// With isFromGz false, the guide skips its first-entry redirect and simply closes on
		// enter, which returns the user here.
		Intent itent = new Intent(mContext, LawguessGuideActivity.class);
		itent.putExtra("isFromGz", false);
		mContext.startActivity(itent);
	}

	// 自定义新手引导的
	private void showGuide() {
		// Builds a dialog from dialog_guide with only the back image visible. After show(), its
		// window is resized to the display's full width and height.
		final Dialog guideDialog = new Dialog(this, R.style.Theme_dialog);
		guideDialog.setContentView(R.layout.dialog_guide);
		ImageView iv_back = (ImageView) guideDialog.findViewById(R.id.iv_back);
		RelativeLayout layout = (RelativeLayout) guideDialog
				.findViewById(R.id.rootView);
		LinearLayout ll_cancel_guide = (LinearLayout) guideDialog
				.findViewById(R.id.ll_cancel_guide);
		Button btn_enter = (Button) guideDialog.findViewById(R.id.enter);

		TextView view = (TextView) guideDialog.findViewById(R.id.tv_guide);

		iv_back.setVisibility(View.VISIBLE);
		btn_enter.setVisibility(View.GONE);
		ll_cancel_guide.setVisibility(View.GONE);

		iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				guideDialog.dismiss();
			}
		});

		guideDialog.show();
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		android.view.WindowManager.LayoutParams p = guideDialog.getWindow()
				.getAttributes();
		p.height = d.getHeight();
		p.width = d.getWidth();
		guideDialog.getWindow().setAttributes(p);

	}

	/**
	 * Re-reads the phone and brightens each module whose flag is now set. Images are never dimmed
	 * back here.
	 */
	@Override
	public void onResume() {
		super.onResume();
		phone = spUtil.getRegisterPhone();
		// Deletes the whole directory at Constant.imageDir, both its contents and the directory
		// itself, every time the screen resumes.
		deleteDir(Constant.imageDir);
		if (spUtil.getOpenDNPMS(phone)) {
			main_dnpms.setImageBitmap(BitmapUtil.picResId2Bitmap(mContext,
					R.drawable.dnpm_btn));
		}
		if (spUtil.getOpenGRB(phone)) {
			main_grb.setImageBitmap(BitmapUtil.picResId2Bitmap(mContext,
					R.drawable.grb_btn));
		}
		if (spUtil.getOpenTTS(phone)) {
			main_tts.setImageBitmap(BitmapUtil.picResId2Bitmap(mContext,
					R.drawable.tts_btn));
		} else {
			// While TTS stays locked, the ranking request runs on every resume, and a positive
			// score sends message 2 again.
			getData();
		}
	}

	/**
	 * Deletes depth-first: plain files first, then subfolders by recursion, then the emptied
	 * folder. A missing path, or a path that is a plain file, returns without deleting anything.
	 */
	public static void deleteDir(String path) {
		File dir = new File(path);
		if (dir == null || !dir.exists() || !dir.isDirectory())
			return;

		for (File file : dir.listFiles()) {
			if (file.isFile())
				file.delete();
			else if (file.isDirectory())
				deleteDir(file.getPath());
		}
		// File.delete only removes an empty directory, which is why every child is removed before
		// this line.
		dir.delete();
	}

	/**
	 * The request code picks the screen to open: for example, 1 opens JSLTActivity and 0 opens
	 * PersonalNoticeActivity.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled login or data form opens nothing.
		if (RESULT_OK == resultCode) {

			if (requestCode == REQUEST_JSLT) {
				startActivity(new Intent(mContext, JSLTActivity.class));
			} else if (requestCode == REQUEST_PERSONALNOTICE) {
				startActivity(new Intent(mContext, PersonalNoticeActivity.class));
			}
		}
	}

	/**
	 * 获取服务器数据，判断是否开启多点普名赛
	 */
	private void judgeOpenDNPWS() {
		// Server-side counterpart of the local progress check in setView, keyed by user id. A
		// progressed first checkpoint sets the DNPMS flag and sends message 1.
		RequestParams strParams = new RequestParams();
		strParams.put("userId", spUtil.getUserId());
		asyncHttpClient.post(UrlUtil.getStarInfo(), strParams,
				new AsyncHttpResponseHandler() {

					public void onSuccess(String json) {
						try {
							JSONObject jsonObject = new JSONObject(json);
							// getInt throws JSONException when "result" is missing or not numeric,
							// and the catch below absorbs it.
							int result = jsonObject.getInt("result");
							if (result == 1) {
								String jsonData = jsonObject.getString("data");
								Gson gson = new Gson();
								StarInfoBean starInfoBean = gson.fromJson(
										jsonData, StarInfoBean.class);
								// 后台无闯关数据时checkpoint_str为null，模块保持关闭
								if (starInfoBean != null && starInfoBean.getCheckpoint_str() != null
										&& !"0".equals(starInfoBean
												.getCheckpoint_str().get(0)
												.getCheckpoint1())) {
									// 设置开启多点普名赛模块并且更改图片
									spUtil.setOpenDNPMS(
											spUtil.getRegisterPhone(), true);
									Message message = new Message();
									message.what = 1;
									mHandler.sendMessage(message);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					public void onFailure(Throwable error, String content) {
						error.printStackTrace();
					}
				});
	}

	/**
	 * 请求网络获取打开个人榜的状态
	 */
	private void getData() {
		// Posts the stored user id to the dept-rank endpoint, then scans data.rank for the entry
		// whose userId matches the stored one.
		RequestParams strParams = new RequestParams();
		strParams.add("userId", spUtil.getUserId());
		asyncHttpClient.post(UrlUtil.getDeptRank(), strParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String json) {
						Log.i("callback", String.valueOf(json));
						try {
							if (json != null && !"".equals(json)) {
								JSONObject obj = new JSONObject(json);
								// The result is read as a string, so a numeric 1 in the JSON still
								// compares equal to "1".
								if ("1".equals(obj.getString("result"))) {
									JSONArray beans = obj.getJSONObject("data")
											.getJSONArray("rank");
									for (int i = 0; i < beans.length(); i++) {
										JSONObject bean = beans.getJSONObject(i);
										if (SharedPreferencesUtil
												.getInstance(mContext)
												.getUserId()
												.equals(bean.getString("userId"))) {
											// The point value arrives as a string. For example,
											// "12" sets the GRB flag for the current phone and
											// sends message 2, while "0" or a negative value
											// leaves GRB locked.
											if (Integer.parseInt(bean
													.getString("point")) > 0) {
												SharedPreferencesUtil
														.getInstance(mContext)
														.setOpenGRB(phone, true);
												Message message = new Message();
												message.what = 2;
												mHandler.sendMessage(message);
											}
										}
									}
									// Leaves once the scan ends. A missing body or a result other
									// than 1 falls through without any message.
									return;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// Only a failed request shows a toast; an unexpected body shows nothing.
						ToastAlone.show(mContext, "加载失败，请检查网络");
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}
				});
	}
}
