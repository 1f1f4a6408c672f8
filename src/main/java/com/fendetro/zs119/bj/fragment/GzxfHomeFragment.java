/*
 * Runs the app's home screen: a looping banner carousel loaded for the chosen city, a grid of
 * entries that open feature screens, a login/logout toggle, and a one-shot location fix that
 * decides whether the hidden-danger photo entry may open. Each onResume refreshes the city and
 * login labels and posts the chosen city to the server; a good answer is sorted, stored in
 * mNewsBeans, and turned into size+2 pager pages whose first and last pages wrap around.
 * autoHandler advances currentPosition every TIME_PAGER ms, onPageSelected maps wrap pages back to
 * real ones and resyncs currentPosition, and onPause cancels the chain. Several entries first
 * check the stored user id and call the server before choosing which screen to start.
 */
package com.fendetro.zs119.bj.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.itotem.android.utils.LogUtil;
import com.itotem.android.utils.ToastAlone;
import com.fendetro.zs119.bj.IndexActivity;
import com.fendetro.zs119.bj.ItotemBaseFragment;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.activity.CityPickerActivity;
import com.fendetro.zs119.bj.activity.dxqj.SMSHelpActivity;
import com.fendetro.zs119.bj.activity.dxqj.SMSHelpHelpActivity;
import com.fendetro.zs119.bj.activity.dxqj.SMSHelpRemoveActivity;
import com.fendetro.zs119.bj.activity.ggtz.GgtzMainActivity;
import com.fendetro.zs119.bj.activity.klxf.AQXTMainActivity;
import com.fendetro.zs119.bj.activity.klxf.YypxNewActivity;
import com.fendetro.zs119.bj.activity.klxf.ZsfgMainActivity;
import com.fendetro.zs119.bj.activity.lawguess.LawguessGuideActivity;
import com.fendetro.zs119.bj.activity.login.LoginActivity;
import com.fendetro.zs119.bj.activity.xfzx.XfzxMainActivity;
import com.fendetro.zs119.bj.activity.yhkp.YhkpHelpActivity;
import com.fendetro.zs119.bj.activity.yhkp.YhkpTypeActivity;
import com.fendetro.zs119.bj.bean.BaseDataBean;
import com.fendetro.zs119.bj.bean.DangerBean;
import com.fendetro.zs119.bj.bean.FHJDDetailBean;
import com.fendetro.zs119.bj.bean.NewsBean;
import com.fendetro.zs119.bj.bean.NewsBeanData;
import com.fendetro.zs119.bj.escape_help.EscapehelpActivity;
import com.fendetro.zs119.bj.fhjd.FhjdIndexActivity;
import com.fendetro.zs119.bj.util.CoinUtil;
import com.fendetro.zs119.bj.util.ProgressDialogUtil;
import com.fendetro.zs119.bj.util.StringUtil;
import com.fendetro.zs119.bj.util.UrlUtil;
import com.fendetro.zs119.bj.view.HomeHeaderView;
import com.fendetro.zs119.bj.wgh.CompleteInfoActivity;
import com.fendetro.zs119.bj.wgh.WghMainActivity;
import com.fendetro.zs119.bj.wgh.util.Constact;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class GzxfHomeFragment extends ItotemBaseFragment implements
ViewPager.OnPageChangeListener {
	/**
	 * Delay in milliseconds between automatic page steps, and before the first step after banners
	 * load.
	 */
	private static final int TIME_PAGER = 3000;
	/**
	 * Message code for auto-scroll; onPause and a fresh banner load remove only messages with this
	 * code.
	 */
	private static final int AUTO_CHANGE_PAGER = 10;
	private TextView province_text;// 地区
	private TextView login_status_text;
	private TextView gzxf_title;
	private ImageView flzx_item_img_01;
	private ImageView flzx_item_img_02;
	private ImageView flzx_item_img_03;
	private ImageView flzx_item_img_11;
	private ImageView flzx_item_img_12;
	private ImageView flzx_item_img_13;
	private TextView flzx_item_txt_01;
	private TextView flzx_item_txt_02;
	private TextView flzx_item_txt_03;
	private TextView flzx_item_txt_11;
	private TextView flzx_item_txt_12;
	private TextView flzx_item_txt_13;
	private TextView flzx_item_txt_jjsc;
	private TextView flzx_item_txt_sos;
	private TextView flzx_item_txt_fgcx;
	private TextView flzx_item_txt_yypx;
	private TextView flzx_item_txt_wgh;
	private ViewPager index_viewpager;
	private LinearLayout layout_dot;
	/**
	 * One view per pager page: banner count plus two, with index 0 showing the last banner and the
	 * final index showing the first. For 3 banners this holds 5 views, and indexes 1 to 3 are the
	 * real pages.
	 */
	private ArrayList<HomeHeaderView> mListViews;
	private HomePagerAdapter homeAdatper;
	/**
	 * Sorted banner list from the last good server answer; null until then, and read by
	 * onPageSelected to fill and map pages.
	 */
	private ArrayList<NewsBeanData> mNewsBeans = null;
	private Handler autoHandler;
	/** 当前显示的图片位置 */
	private int currentPosition = 1;
	private DisplayImageOptions options;
	private IndexActivity mIndexActivity;
	public static ArrayList<Integer> readedItems;
    private LocationClient mLocationClient;
	private DangerBean dangerBean;
	private String addr;
	private View rootView;
	/** 定位所得地址的前三个字，定位失败时为"定位失败" */
	private String locatedCity="";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.gzxf_home_fragment_layout, null,
				false);
		// Reset so a newly created view starts counting from page 1, the first real banner, since
		// page 0 is the wrap copy of the last one.
		currentPosition = 1;
		return rootView;
	}

	@Override
	public void onPause() {
		// autoHandler is built in initData, so this relies on initData having run. Without this
		// removal the chain would keep scrolling a hidden pager; onResume reloads banners and
		// starts a new chain.
		autoHandler.removeMessages(AUTO_CHANGE_PAGER);
		super.onPause();
	}

	@Override
	protected void initView() {
		login_status_text = (TextView) rootView
		.findViewById(R.id.login_status_text);
		province_text = (TextView) rootView.findViewById(R.id.province_text);
		gzxf_title = (TextView) rootView.findViewById(R.id.gzxf_title);
		// A user counts as logged in when the stored id is neither null nor empty; onResume
		// repeats the same test so the label follows logins made on other screens.
		if (spUtil.getUserId() != null
				&& (!"".equalsIgnoreCase(spUtil.getUserId()))) {
			login_status_text.setText("注销");
		} else {
			login_status_text.setText("登录");
		}
		province_text.setText(spUtil.getChoiceCity());
		flzx_item_img_01 = (ImageView) rootView.findViewById(R.id.flzx_item_img_01);
		flzx_item_img_02 = (ImageView) rootView.findViewById(R.id.flzx_item_img_02);
		flzx_item_img_03 = (ImageView) rootView.findViewById(R.id.flzx_item_img_03);
		flzx_item_img_11 = (ImageView) rootView.findViewById(R.id.flzx_item_img_11);
		flzx_item_img_12 = (ImageView) rootView.findViewById(R.id.flzx_item_img_12);
		flzx_item_img_13 = (ImageView) rootView.findViewById(R.id.flzx_item_img_13);
		flzx_item_txt_01 = (TextView) rootView.findViewById(R.id.flzx_item_txt_01);
		flzx_item_txt_02 = (TextView) rootView.findViewById(R.id.flzx_item_txt_02);
		flzx_item_txt_03 = (TextView) rootView.findViewById(R.id.flzx_item_txt_03);
		flzx_item_txt_11 = (TextView) rootView.findViewById(R.id.flzx_item_txt_11);
		flzx_item_txt_12 = (TextView) rootView.findViewById(R.id.flzx_item_txt_12);
		flzx_item_txt_13 = (TextView) rootView.findViewById(R.id.flzx_item_txt_13);
		flzx_item_txt_jjsc = (TextView) rootView.findViewById(R.id.flzx_item_txt_jjsc);
		flzx_item_txt_sos = (TextView) rootView.findViewById(R.id.flzx_item_txt_sos);
		flzx_item_txt_fgcx = (TextView) rootView.findViewById(R.id.flzx_item_txt_fgcx);
		flzx_item_txt_yypx = (TextView) rootView.findViewById(R.id.flzx_item_txt_yypx);
		flzx_item_txt_wgh = (TextView) rootView.findViewById(R.id.flzx_item_txt_wgh);
		index_viewpager = (ViewPager) rootView.findViewById(R.id.index_viewpager);
		layout_dot = (LinearLayout) rootView.findViewById(R.id.layout_dot);
	}

	@Override
	protected void initData() {
      // Filled by myListener with the fix's coordinates and address.
      dangerBean = new DangerBean();
      // The client is a static field on IndexActivity. If it is null, no listener is registered
      // and locatedCity keeps its "" value.
      mLocationClient = IndexActivity.mLocationClient;
      if (mLocationClient != null) {
      	mLocationClient.start();
      	mLocationClient.registerLocationListener(myListener);
      }
		
		gzxf_title.getPaint().setFakeBoldText(true);
		options = new DisplayImageOptions.Builder()
				.cacheOnDisc()
				.showImageForEmptyUri(R.drawable.big_pic_default)
				.showImageOnFail(R.drawable.big_pic_default)
				.showStubImage(R.drawable.big_pic_default).build();
		// Built only once. Each AUTO_CHANGE_PAGER message moves one page and posts the next, so a
		// single queued message keeps the chain going until it is removed. With 3 banners,
		// currentPosition 3 becomes 4 (the copy of the first banner); onPageSelected then resets
		// it to 1 and jumps there.
		if (autoHandler == null) {
			autoHandler = new Handler() {
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case AUTO_CHANGE_PAGER:
						currentPosition++;
						index_viewpager.setCurrentItem(currentPosition, true);
						autoHandler.sendEmptyMessageDelayed(AUTO_CHANGE_PAGER,
								TIME_PAGER);
						break;
					default:
						break;
					}
				};
			};
		}
	}

	@Override
	public void onDestroyView() {
		// The catch absorbs any exception here, including the null-pointer case when no shared
		// client was found in initData.
		try {
			mLocationClient.stop();
		} catch (Exception e) {
		}
		super.onDestroyView();
	}

	@Override
	protected void setListener() {
		province_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The picker is told it was opened from home; the city it stores is read back in
				// onResume.
				Intent intent = new Intent();
				intent.putExtra("from", "home");
				intent.setClass(mContext, CityPickerActivity.class);
				mContext.startActivity(intent);
			}
		});
		login_status_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// With a stored id the tap offers logout; without one it opens the login screen.
				if (!TextUtils.isEmpty(spUtil.getUserId())) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							mContext);
					builder.setTitle("注销登录")
							.setMessage("是否确认注销登录？")
							.setPositiveButton("注销",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialog,
								int which) {
							// Logout sends the registered phone number. Local state is cleared
							// only when the body is non-empty, not the text "null", and its
							// "result" is "1"; any other answer, or any exception, leaves the user
							// logged in without a message.
							RequestParams params = new RequestParams();
							params.put(
									"phone",
									spUtil.getRegisterPhone());
							asyncHttpClient
							.post(UrlUtil
									.getLogOut(),
									params,
									new AsyncHttpResponseHandler() {
										public void onSuccess(
												String response) {
											try {
												if (!TextUtils
														.isEmpty(response)
														&& !"null"
														.equals(response)) {
													JSONObject jsonObject = new JSONObject(
															response);
													if ("1"
															.equals(jsonObject
																	.getString("result"))) {
														spUtil.setFirstUse();
														// The copies below read the current user id and
														// phone, so they must run before those are cleared a
														// few lines further on. Integer.parseInt throws on a
														// non-numeric id, and the catch below then ends the
														// handler before the ids are cleared.
														if (-1 == spUtil
																.getLocalUserSchedule()
																|| (null != spUtil
																.getUserId()
																&& spUtil
																.getLocalUserSchedule() == Integer
																.parseInt(spUtil
																		.getUserId())))
														{
															// Moves the saved answer-state JSON from the phone's
															// key to the empty key, the key used while logged
															// out.
															spUtil.setMyanswerStateJson(
																	"",
																	spUtil.getMyanswerStateJson(spUtil
																			.getRegisterPhone()));
															int userCoinNum = spUtil
																	.getUserCoinNum(spUtil
																			.getUserId());
															// 存一份未登录状态的钻石数目
															spUtil.setUserCoinNum(
																	userCoinNum,
																	"");
														}
														// Clears the coin log and the stored id, phone and
														// single-login value, so isEmpty(getUserId()) now
														// reads as logged out everywhere.
														CoinUtil.cleanCoinLog();
														spUtil.setUserId("");
														spUtil.setRegisterPhone("");
														spUtil.setSingleLogin("");
														ToastAlone
														.show(mContext,
																"注销成功");
														login_status_text
														.setText("登录");
														// 注销时,重置用户上传百度Id信息
														spUtil.setIsUploadBaiduUserIdScuccess(false);
														// 重置界面用户信息
														mIndexActivity = (IndexActivity) getActivity();
														mIndexActivity
														.resetPersonMsg();
													}
												}
											} catch (Exception e) {
												e.printStackTrace();
											}
										};

										// Network failure only shows a toast; nothing stored is
										// changed.
										public void onFailure(
												Throwable error,
												String content) {
											ToastAlone
											.show(mContext,
													"加载失败，请检查网络");
										};
									});
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(
								DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				} else {
					mContext.startActivity(new Intent(mContext,
							LoginActivity.class));
				}

			}
		});
		flzx_item_txt_01.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),XfzxMainActivity.class));
			}
		});
		flzx_item_txt_02.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),GgtzMainActivity.class));
			}
		});
		
		// 隐患快拍
		flzx_item_txt_03.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "YinHuanKuaiPai");
				// The stored help flag picks the screen: "true" goes straight to the type picker,
				// anything else to the help screen with from=0. Both routes require locatedCity to
				// equal exactly 北京市; "定位失败" asks the user to retry, and any other value, including
				// the initial "", reports the region as unsupported.
				if ("true".equals(spUtil.getYhkpHelp1())) {
					if(locatedCity.equals("北京市")){
						startActivity(new Intent(getActivity(), YhkpTypeActivity.class));					
					}else{
						if(locatedCity.equals("定位失败")){
							ToastAlone.show(getActivity(), "未检测到您当前的位置,请稍后重试");
						}else{
							ToastAlone.show(getActivity(), "您所在的地区不支持次功能");
						}
					}
				} else {
					if(locatedCity.equals("北京市")){
						Intent itent = new Intent();
						itent.putExtra("from", 0);
						itent.setClass(mContext, YhkpHelpActivity.class);
						mContext.startActivity(itent);
					}else{
						if(locatedCity.equals("定位失败")){
							ToastAlone.show(getActivity(), "未检测到您当前的位置,请稍后重试");
						}else{
							ToastAlone.show(getActivity(), "您所在的地区不支持次功能");
						}
					}
				}
				
			}
		});		
		
		flzx_item_txt_11.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(),AQXTMainActivity.class));
			}
		});
		// 防火
		flzx_item_txt_12.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Login is required; getUserInfo then asks the server which screen or dialog to
				// show.
				if (!TextUtils.isEmpty(spUtil.getUserId())) {
					getUserInfo();
				} else {
					ToastAlone.show(getActivity(), "登陆后可继续操作");
				}
			}
		});
		// 逃生
		flzx_item_txt_13.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The escape-help screen is offered only on API 18 (Android 4.3) and above; older
				// systems get a toast.
				if (isMoreThanJellyBean()) {
					Intent itent = new Intent();
					itent.setClass(mContext, EscapehelpActivity.class);
					startActivity(itent);
				} else {
					ToastAlone.show(mContext, "此功能仅Android系统版本4.3以上支持");
				}
			}
		});
		// 竞技赛场
		flzx_item_txt_jjsc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent itent = new Intent();
				itent.setClass(mContext, LawguessGuideActivity.class);
				itent.putExtra("isFromGz", true);
				startActivity(itent);
			}
		});
		// 一键SOS
		flzx_item_txt_sos.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Three outcomes: help flag not "true" opens the introduction; with the flag set,
				// a start value of "1" opens the screen that turns the service off, and any other
				// value records the entry name and opens setup.
				if(spUtil.getSMSHlep().equals("true")){
					//先判断是否已开启
					if(spUtil.getSMSHlepSTART().equals("1")){
						Intent itent = new Intent();
						itent.setClass(mContext, SMSHelpRemoveActivity.class);
						mContext.startActivity(itent);
					}else{
						spUtil.setSMS_HELP_TRY_TYPE("一键SOS");
						Intent itent = new Intent();
						itent.setClass(mContext, SMSHelpActivity.class);
						mContext.startActivity(itent);
					}
				}else{
					Intent itent = new Intent();
					itent.setClass(mContext, SMSHelpHelpActivity.class);
					mContext.startActivity(itent);
				}
			}
		});
		flzx_item_txt_fgcx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent itent = new Intent();
				itent.setClass(mContext, ZsfgMainActivity.class);
				startActivity(itent);
			}
		});
		flzx_item_txt_yypx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                   Intent itent = new Intent();
                   itent.setClass(mContext, YypxNewActivity.class);
                   startActivity(itent);
				
			}
		});
 // 网格化
		flzx_item_txt_wgh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Requires login; getWghUserInfo picks the destination from the server's answer.
				if (TextUtils.isEmpty(spUtil.getUserId())) {
					ToastAlone.show(mContext, "请登录后再进入网格化");
				} else {
					getWghUserInfo();
				}
			}
		});

	}
	
	/** 网格化获取用户权限 */
	protected void getWghUserInfo() {
		// Shown in onStart and closed in onFinish, which the HTTP library calls after either
		// success or failure.
		final ProgressDialogUtil dialog = new ProgressDialogUtil(getActivity());
		RequestParams params = new RequestParams();
		params.put("userId", spUtil.getUserId());
		asyncHttpClient.post(UrlUtil.getWghUseInfo(), params,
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
						if (null != responseBody) {
							String response = StringUtil
									.byteToStr(responseBody);
							if (!TextUtils.isEmpty(response)) {
								LogUtil.v("cxm", "whgInfo=" + response);
								try {
									JSONObject jsonObj = new JSONObject(
											response);
									int result = jsonObj.optInt("result");
									JSONObject dataJsonObj = jsonObj
											.optJSONObject("data");
									// result 0 shows the server's own message. Otherwise a
									// non-empty permission opens the main grid screen with the
									// first listed user's ids stored, and an empty one sends the
									// raw response on to the profile-completion screen.
									if (result == 0) {
										ToastAlone.show(mContext,
												jsonObj.optString("msg"));
									} else {
										String permission = dataJsonObj
												.optString("permission");
										if (!TextUtils.isEmpty(permission)) {
											JSONObject userJsonObj = dataJsonObj
													.optJSONArray("users")
													.getJSONObject(0);
											spUtil.setUserJobId(userJsonObj
													.optString("job_id"));
											spUtil.setUserArea(userJsonObj
													.optString("wgh_area"));
											spUtil.setUserWghId(userJsonObj
													.optString("wgh_id"));
											// -1 means the role text matched none of the known
											// roles, so no action extra is added.
											int action_permisstion = getPermission(permission);
											Intent itent = new Intent(mContext,
													WghMainActivity.class);
											if (-1 != action_permisstion) {
												itent.putExtra("action",
														action_permisstion);
											}
											startActivity(itent);
										} else {// 如果网格化用户信息没有填写 就进入完善个人网格化信息
											Intent itent = new Intent(mContext,
													CompleteInfoActivity.class);
											itent.putExtra("response", response);
											startActivity(itent);
										}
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
						// Failure shows nothing extra; onFinish still closes the progress dialog.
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
	
	/**
	 * Exact text match against four role names, each mapped to its Constact action code; any other
	 * text, including an empty one, gives -1.
	 */
	private int getPermission(String permission) {
		if ("消防监督员".equals(permission)) {
			return Constact.ACTION_JDY;
		} else if ("消防网格员".equals(permission)) {
			return Constact.ACTION_WGY;
		} else if ("消防安全责任人".equals(permission)) {
			return Constact.ACTION_ZRR;
		} else if ("消防安全管理人".equals(permission)) {
			return Constact.ACTION_GLY;
		}else {
			return -1;
		}

	}

	private boolean isMoreThanJellyBean() {
		// True on API level 18 and above.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
	}

	/**
	 * One dot per real banner, not counting the two wrap pages. Old dots are removed first so a
	 * reload on every resume does not add more.
	 */
	private void addPaiDotView(int len) {
		layout_dot.removeAllViews();

		LinearLayout.LayoutParams lyp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		lyp.setMargins(6, 0, 6, 0);

		for (int i = 0; i < len; i++) {
			ImageView imageView = new ImageView(mContext);
			imageView.setLayoutParams(lyp);
			imageView.setImageResource(R.drawable.pager_selector_dot);
			layout_dot.addView(imageView);
		}

	}

	/**
	 * The selected dot is disabled and the rest enabled; the selector drawable draws the two
	 * states differently. A position outside 0..count-1 leaves every dot enabled.
	 */
	private void setCurrentDot(int position) {
		int length = layout_dot.getChildCount();
		for (int i = 0; i < length; i++) {
			ImageView imageView = (ImageView) layout_dot.getChildAt(i);
			if (i == position) {
				imageView.setEnabled(false);
			} else {
				imageView.setEnabled(true);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Returning from the city picker or the login screen may have changed these stored values,
		// so both labels are refreshed before banners reload for the current city.
		province_text.setText(spUtil.getChoiceCity());
		if (spUtil.getUserId() != null
				&& (!"".equalsIgnoreCase(spUtil.getUserId()))) {
			login_status_text.setText("注销");
		} else {
			login_status_text.setText("登录");
		}
		getIsPostion();
	}

	/** 按所选城市获取首页轮播数据 */
	private void getIsPostion() {
		// Posts the chosen city as "addr"; the progress dialog spans the request from onStart to
		// onFinish.
		final ProgressDialogUtil dialog = new ProgressDialogUtil(getActivity());
		RequestParams params = new RequestParams();
		LogUtil.v("cxm","spUtil.getChoiceCity()="+spUtil.getChoiceCity());
		params.put("addr", spUtil.getChoiceCity());
		asyncHttpClient.post(UrlUtil.getHomePostion(), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						dialog.showProgressDialog();
					}

					@SuppressWarnings("deprecation")
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String response) {
						LogUtil.v("cxm", "getIsPostion==" + response);
						Gson mGson = new Gson();
						NewsBean result = null;

						Type resultType = new TypeToken<NewsBean>() {
						}.getType();
						try {
							result = mGson.fromJson(response, resultType);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						// Unparseable JSON and a "0" result are both treated as a failed load; a
						// null data list keeps the current pager.
						if (result == null || "0".equals(result.getResult())) {
							ToastAlone.show(mContext, R.string.loading_fail);
							return;
						}
						ArrayList<NewsBeanData> newsBeans = result.getData();
						if (newsBeans != null) {
							// Stored before InitViewPager, because setCurrentItem there fires
							// onPageSelected, which reads mNewsBeans.
							mNewsBeans = newsBeans;
							InitViewPager(newsBeans);
							// Dot count equals the banner count, so an empty list shows no dots
							// and schedules no auto-scroll.
							addPaiDotView(newsBeans.size());
							setCurrentDot(0);
							// A chain still pending (started by an answer that came while the
							// screen was paused) is dropped, so one chain runs.
							autoHandler.removeMessages(AUTO_CHANGE_PAGER);
							if (!newsBeans.isEmpty()) {
								autoHandler.sendEmptyMessageDelayed(
										AUTO_CHANGE_PAGER, TIME_PAGER);
							}
						}
					}

					@SuppressWarnings("deprecation")
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable error, String content) {
						super.onFailure(statusCode, headers, error, content);
						ToastAlone.show(mContext, "获取数据失败");
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dialog.dismissProgressDialog();
					}
				});

	}

	/** 初始化ViewPager */
	private void InitViewPager(ArrayList<NewsBeanData> newsBeans) {
		// Each load replaces the view list. The comparator puts a larger listorder first and, for
		// equal order, the newer createtime first; listorder 5 sorts before 2. Both fields must
		// hold numeric text, or parsing throws inside the callback.
		mListViews = new ArrayList<HomeHeaderView>();
		Collections.sort(newsBeans, new Comparator<NewsBeanData>() {
			public int compare(NewsBeanData lhs, NewsBeanData rhs) {
				int order = -1;
				int lhs_order = Integer.parseInt(lhs.listorder);
				int rhs_order = Integer.parseInt(rhs.listorder);
				if (lhs_order > rhs_order) {
					order = -1;
				} else if (lhs_order < rhs_order) {
					order = 1;
				} else {
					if (Long.parseLong(lhs.createtime) > Long
							.parseLong(rhs.createtime)) {
						order = -1;
					} else {
						order = 1;
					}
				}
				return order;
			}
		});
		// The views start empty; each gets its banner only when onPageSelected reaches its
		// position. For 3 banners this builds 5 views.
		for (int i = 0, length = newsBeans.size() + 2; i < length; i++) {
			HomeHeaderView headerView = new HomeHeaderView(mContext,
					imageLoader, options);
			mListViews.add(headerView);
		}

		// The adapter takes its page count and views from mListViews, not from the list passed in.
		index_viewpager.setAdapter(new HomePagerAdapter(newsBeans));
		index_viewpager.setOnPageChangeListener(this);
		// Selecting page 1 fires onPageSelected(1), which fills it with the first sorted banner
		// and marks dot 0. An empty list stays on page 0 with no data.
		if (!newsBeans.isEmpty()) {
			index_viewpager.setCurrentItem(1);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Page 0 shows the last banner, the final page the first, and page p the banner at p-1.
		// pageIndex maps the wrap pages to their real twins: with 3 banners, 0 becomes 3 and 4
		// becomes 1, and dot pageIndex-1 is marked.
		if (!mNewsBeans.isEmpty()) {
			if (position == 0) {
				mListViews.get(position).setBeanData(
						mNewsBeans.get(mNewsBeans.size() - 1));
			} else if (position == mListViews.size() - 1) {
				mListViews.get(position).setBeanData(mNewsBeans.get(0));
			} else {
				mListViews.get(position).setBeanData(
						mNewsBeans.get(position - 1));
			}

			int pageIndex = position;
			if (position == 0) {
				pageIndex = mNewsBeans.size();
			} else if (position == mNewsBeans.size() + 1) {
				pageIndex = 1;
			}

			setCurrentDot(pageIndex - 1);
			// The auto-scroll handler adds 1 to currentPosition before moving. Syncing it here makes
			// the next automatic step continue from the page the user swiped to.
			currentPosition = pageIndex;

			// The jump is made without animation so the wrap looks seamless; it fires
			// onPageSelected again for the real page, which loads that page's own view.
			if (position != pageIndex) {
				index_viewpager.setCurrentItem(pageIndex, false);
			}
		}
	}

	/** 获取一个用户的信息 */
	private void getUserInfo() {
		// Posts the user id. Result "1" opens the supervision home with the returned detail bean,
		// any other result shows a fixed dialog, and an unreadable body shows the load-failure
		// toast.
		final ProgressDialogUtil dialog = new ProgressDialogUtil(getActivity());
		RequestParams params = new RequestParams();
		params.put("userId", spUtil.getUserId());
		asyncHttpClient.post(UrlUtil.getUserInfo(), params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						dialog.showProgressDialog();
					}

					@SuppressWarnings("deprecation")
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String response) {
						LogUtil.v("cxm", "getUserInfo==" + response);
						Gson mGson = new Gson();
						BaseDataBean<FHJDDetailBean> result = null;
						Type resultType = new TypeToken<BaseDataBean<FHJDDetailBean>>() {
						}.getType();
						try {
							result = mGson.fromJson(response, resultType);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						}
						if (result == null) {
							ToastAlone.show(mContext, R.string.loading_fail);
							return;
						}
						if ("1".equals(result.getResult())) {
							Intent itent = new Intent();
							itent.putExtra("detailBean", result.getData());
							itent.setClass(mContext, FhjdIndexActivity.class);
							mContext.startActivity(itent);
						} else {
							// This Dialog is a separate object from the progress dialog, which
							// onFinish still dismisses.
							final Dialog dialog = new Dialog(mContext,
									R.style.MyDialog);
							dialog.setContentView(R.layout.fhjd_home_page_dialog);
							dialog.show();
						}
					}

					@SuppressWarnings("deprecation")
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable error, String content) {
						super.onFailure(statusCode, headers, error, content);
						ToastAlone.show(mContext, "获取数据失败");
					}

					@Override
					public void onFinish() {
						super.onFinish();
						dialog.dismissProgressDialog();
					}
				});

	}

	/**
	 * Pages are the prebuilt views in the outer mListViews; the constructor argument is not
	 * stored.
	 */
	public class HomePagerAdapter extends PagerAdapter {
		/** 图片 */
		private ArrayList<NewsBeanData> tPictures = new ArrayList<NewsBeanData>();

		@SuppressWarnings("static-access")
		public HomePagerAdapter(ArrayList<NewsBeanData> newsBeans) {
		}

		public void addData(ArrayList<NewsBeanData> pics) {
			tPictures.clear();
			tPictures.addAll(pics);
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Equal to banner count plus two once InitViewPager has run.
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The view itself is the page key, which is why isViewFromObject compares by identity.
			container.addView(mListViews.get(position));
			return mListViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The modulo keeps the index inside mListViews even if the list has been replaced by a
			// smaller one.
			HomeHeaderView hView = mListViews.get(position
					% mListViews.size());
			container.removeView(hView);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

    /**
     * Runs for each fix until it removes itself; it records coordinates and address on dangerBean
     * and sets locatedCity for the 隐患快拍 check.
     */
    BDLocationListener myListener= new BDLocationListener(){
		@Override
		public void onReceiveLocation(BDLocation poiLocation) {
			
				LogUtil.w("cxm",
						"onReceiveLocation");
				// A null fix is ignored and the listener stays registered, waiting for the next
				// one.
				if (poiLocation != null) {
					dangerBean.setLatitude(poiLocation
							.getLatitude() + "");
					dangerBean.setLongitude(poiLocation
							.getLongitude() + "");
					dangerBean.setAddr(poiLocation.getAddrStr() + "");
					addr = poiLocation.getAddrStr();
					// An empty or null address becomes the failure marker, which also makes
					// locatedCity "定位失败".
					if (TextUtils.isEmpty(addr)) {
						addr = "定位失败";
					}
					dangerBean.setAddr(addr);
					StringBuffer sb = new StringBuffer();
					sb.append(addr);
					// locatedCity is the failure marker, or the first three characters of an address longer
					// than five characters. Shorter addresses leave locatedCity unchanged. Until the first
					// fix arrives, locatedCity stays "", so the 隐患快拍 entry reports the region as
					// unsupported.
					if("定位失败".equals(sb.toString())){
						locatedCity="定位失败";
					}else if(sb.toString().length()>5){
						// For an eight-character address such as 北京市海淀区某路 this keeps 北京市, the only
						// value that opens 隐患快拍.
						locatedCity = sb.substring(0, 3);
					}
					// The listener removes itself after the first non-null fix, so locatedCity is set at
					// most once per initData.
					mLocationClient.getLocOption().setOpenGps(false);//在获取到位置之后关闭本次定位GPS功能
					mLocationClient.unRegisterLocationListener(myListener);
				}
		}
	} ;
	

}
