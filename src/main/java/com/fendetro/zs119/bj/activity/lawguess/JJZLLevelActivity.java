/*
 * Shows nine promotion levels as rows, each drawn open or locked from the answer-state JSON stored
 * for the registered phone. On resume the screen syncs the coin count and star state with the
 * server, then redraws from the stored data. setLevelView records each row's lock state as its
 * view tag, and onClick reads that tag to either open JJZLCheckPointActivity with a level number
 * or show the no-pass dialog. The handler and both HTTP callbacks refresh the same stored state
 * and text view.
 */
package com.fendetro.zs119.bj.activity.lawguess;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.itotem.android.utils.ToastAlone;
import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.activity.login.LoginActivity;
import com.fendetro.zs119.bj.bean.CheckPointBean;
import com.fendetro.zs119.bj.bean.CoinBean;
import com.fendetro.zs119.bj.bean.GameUserBean;
import com.fendetro.zs119.bj.bean.StarInfoBean;
import com.fendetro.zs119.bj.util.CoinUtil;
import com.fendetro.zs119.bj.util.JJZLDialog;
import com.fendetro.zs119.bj.util.JJZLUtil;
import com.fendetro.zs119.bj.util.NetUtils;
import com.fendetro.zs119.bj.util.UrlUtil;
import com.fendetro.zs119.bj.view.TitleLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JJZLLevelActivity extends ItotemBaseActivity implements
		OnClickListener {

	private RelativeLayout kindergarten_lay1;
	private RelativeLayout primaryscholar_lay2;
	private RelativeLayout juniorstudent_lay3;
	private RelativeLayout seniorstudent_lay4;
	private RelativeLayout undergraduate_lay5;
	private RelativeLayout postgraduate_lay6;
	private RelativeLayout doctor_lay7;
	private RelativeLayout supervisor_lay8;
	private RelativeLayout headmaster_lay9;
	private ImageView smallstudent_iv2;
	private ImageView middleschool_iv3;
	private ImageView highschool_iv4;
	private ImageView undergraduatestudent_iv5;
	private ImageView graduatestudent_iv6;
	private ImageView learnedscholar_iv7;
	private ImageView tutor_iv8;
	private ImageView principal_iv9;
	private TitleLayout title_layout;
	/**
	 * Rebuilt from the stored JSON on every setLevelView call, and null when nothing is stored for
	 * the phone.
	 */
	private StarInfoBean starInfoBean;
	private JJZLDialog jjzlDialog;
	private Button level_btn;

	@Override
	protected void initView() {
		setContentView(R.layout.hard_guess);
		level_btn = (Button) findViewById(R.id.level_btn);
		title_layout = (TitleLayout) findViewById(R.id.title_layout);
		kindergarten_lay1 = (RelativeLayout) findViewById(R.id.kindergarten_lay1);
		primaryscholar_lay2 = (RelativeLayout) findViewById(R.id.primaryscholar_lay2);
		juniorstudent_lay3 = (RelativeLayout) findViewById(R.id.juniorstudent_lay3);
		seniorstudent_lay4 = (RelativeLayout) findViewById(R.id.seniorstudent__lay4);
		undergraduate_lay5 = (RelativeLayout) findViewById(R.id.undergraduate_lay5);
		postgraduate_lay6 = (RelativeLayout) findViewById(R.id.postgraduate_lay6);
		doctor_lay7 = (RelativeLayout) findViewById(R.id.doctor_lay7);
		supervisor_lay8 = (RelativeLayout) findViewById(R.id.supervisor_lay8);
		headmaster_lay9 = (RelativeLayout) findViewById(R.id.headmaster_lay9);
		smallstudent_iv2 = (ImageView) findViewById(R.id.smallstudent_iv2);
		middleschool_iv3 = (ImageView) findViewById(R.id.middleschool_iv3);
		highschool_iv4 = (ImageView) findViewById(R.id.highschool_iv4);
		undergraduatestudent_iv5 = (ImageView) findViewById(R.id.undergraduatestudent_iv5);
		graduatestudent_iv6 = (ImageView) findViewById(R.id.graduatestudent_iv6);
		learnedscholar_iv7 = (ImageView) findViewById(R.id.learnedscholar_iv7);
		tutor_iv8 = (ImageView) findViewById(R.id.tutor_iv8);
		principal_iv9 = (ImageView) findViewById(R.id.principal_iv9);
		fabaobi_txt = (TextView) findViewById(R.id.fabaobi_txt);
	}

	@Override
	protected void initData() {
		title_layout.setTitleName("晋级之路");
		title_layout.setTitleBgColor(Color.TRANSPARENT);
		title_layout.setTitleBg(R.drawable.answer_page_title);
		title_layout.setLeft1Show(true);
		title_layout.setLeft1(R.drawable.back_selector);
		// Built once here and used by onClick for every locked row.
		jjzlDialog = new JJZLDialog(mContext);

	}

	@Override
	public void onResume() {
		super.onResume();
		// When online, JJZLUtil's request is given the handler. Any message posted to it redraws
		// the rows and the coin count.
		if (NetUtils.isNetworkConnected(this)) {
			JJZLUtil.RequestMyanswerState(spUtil, handler);
		}
		// Runs even offline, because it draws from stored state before posting anything.
		RequestMyanswerState();
		CoinUtil.initDayMaxCoin();
		// Shows the stored coin count for the current user. The block below overwrites it when no
		// one is logged in.
		fabaobi_txt.setText(spUtil.getUserCoinNum(spUtil.getUserId()) + "");
		if (TextUtils.isEmpty(spUtil.getUserId())
				|| "-1".equals(spUtil.getUserId())) {// 不在登录状态下，使用法宝值
			// On first use the guest count is reset to 0 under the empty key and shown from there.
			// Later visits read the count stored under "-1".
			if (spUtil.getFirstUse()) {
				spUtil.setFirstUse();
				spUtil.setUserCoinNum(0, "");
				fabaobi_txt.setText(spUtil
						.getUserCoinNum("") + "");
			} else {
				fabaobi_txt.setText(spUtil.getUserCoinNum("-1") + "");
			}

		}
	}

	/**
	 * Created during field initialization, so it binds to the main thread's looper. Every message,
	 * whatever it holds, triggers the same redraw.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			setLevelView();
			fabaobi_txt.setText(spUtil
					.getUserCoinNum(spUtil.getUserId()) + "");
		};

	};
	/**
	 * Assigned in initView. The handler reads it only when a message arrives, after the view
	 * exists.
	 */
	private TextView fabaobi_txt;

	/**
	 * 请求用户闯关等情况
	 */
	private void RequestMyanswerState() {
		// Draws from stored state first, so the rows are right before either response arrives.
		setLevelView();

		RequestParams params = new RequestParams();
		params.add("userId", spUtil.getUserId());
		asyncHttpClient.post(UrlUtil.getGameUserInfo(), params,
				new AsyncHttpResponseHandler() {
					private GameUserBean gameUserBean;

					@Override
					public void onSuccess(String content) {
						try {
							JSONObject jsonObject = new JSONObject(content);
							if (jsonObject.getInt("result") == 1) {
								String jsonData = jsonObject.getString("data");
								Gson gson = new Gson();
								gameUserBean = gson.fromJson(jsonData,
										GameUserBean.class);
								// Only an all-digit gold value is stored. A null gold, which
								// becomes "null", or a signed value leaves the count unchanged.
								if (null != gameUserBean && String.valueOf(gameUserBean.getGold()).matches("\\d+")) {
									int gold = Integer.parseInt(gameUserBean
											.getGold());
									spUtil.setUserCoinNum(gold,
											spUtil.getUserId());
									fabaobi_txt.setText(gold + "");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});

		RequestParams strParams = new RequestParams();
		strParams.put("userId", spUtil.getUserId());
		// Star state is fetched only for a logged-in user, while the coin request above is always
		// sent.
		if (spUtil.getIsLogin()) {
			asyncHttpClient.post(UrlUtil.getStarInfo(), strParams,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String json) {
							try {
								// An empty body or the text "null" is ignored and leaves the
								// stored state as it is.
								if (!TextUtils.isEmpty(json)
										&& !"null".equals(json)) {
									JSONObject obj = new JSONObject(json);
									if ("1".equals(obj.getString("result"))) {
										String mystate = obj.getString("data");
										String checkpointStr = new JSONObject(mystate)
												.getString("checkpoint_str");
										// An empty or "null" checkpoint_str means the server holds
										// no progress. The guest state stored under the empty key
										// is then copied to this phone, and the guest coin log is
										// moved to this user.
										if (TextUtils.isEmpty(checkpointStr)
												|| "null".equals(checkpointStr)) {
											// 后台无数据，就用本地的数据
											StarInfoBean starInfoBean = new Gson()
													.fromJson(
															spUtil.getMyanswerStateJson(""),
															new TypeToken<StarInfoBean>() {
															}.getType());

											starInfoBean.setPhone(spUtil
													.getRegisterPhone());
											spUtil.setMyanswerStateJson(
													spUtil.getRegisterPhone(),
													new Gson()
															.toJson(starInfoBean));

											List<CoinBean> beans = CoinUtil
													.getCoinLog("");
											// Each log entry gets the current userId before the
											// list is saved under that id. For example, three
											// guest entries become three entries of this user.
											for (CoinBean bean : beans) {
												bean.setUserid(spUtil
														.getUserId());
											}
											spUtil.setCoinLog(new Gson()
													.toJson(beans), spUtil
													.getUserId());
										} else {
											// 后台有数据，判断有没有本地数据，如果有就用本地，如果没有就用后台
											if (TextUtils.isEmpty(spUtil
													.getMyanswerStateJson(spUtil
															.getRegisterPhone()))) {
												spUtil.setMyanswerStateJson(
														spUtil.getRegisterPhone(),
														mystate);
											}

										}
										// Redraws from whatever is now stored for the phone.
										setLevelView();
									} else {
										// Any result other than "1" is handled as a lost session.
										// The page closes, the stored state, coin log and login
										// fields are cleared, and the login screen opens with the
										// server message added to the toast.
										JJZLLevelActivity.this.finish();
										spUtil.setMyanswerStateJson(
												spUtil.getRegisterPhone(), "");
										CoinUtil.cleanCoinLog();
										spUtil.setUserId("");
										spUtil.setRegisterPhone("");
										spUtil.setSingleLogin("");
										startActivity(new Intent(mContext,
												LoginActivity.class));
										ToastAlone.show(mContext, obj
												.getString("msg")
												+ "请重新登陆。");
									}
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
						}
					});
		}

	}

	// 显示闯关等级，初始等级为幼儿园
	private void setLevelView() {
		
		// Gson returns null for an empty stored string. In that case the rows keep their earlier
		// visibility and tags.
		starInfoBean = new Gson().fromJson(
				spUtil.getMyanswerStateJson(spUtil.getRegisterPhone()),
				new TypeToken<StarInfoBean>() {
				}.getType());
		if (starInfoBean != null) {
			// Once one row is locked, every later row is locked too. For example, if entry 1's
			// checkpoint6 is "0", rows 3 to 9 are all locked. checkpoint_str must hold at least 8
			// entries. A locked row shows its image and is tagged false; an open row hides it and
			// is tagged true.
			boolean isShow = true;

			// Row 2 reads checkpoint3 of entry 0, while rows 3 to 9 read checkpoint6 of entries 1
			// to 7.
			if ("0".equals(starInfoBean.getCheckpoint_str().get(0)
					.getCheckpoint3()) || isShow == false
					) {
				smallstudent_iv2.setVisibility(View.VISIBLE);
				primaryscholar_lay2.setTag(false);
				isShow = false;
			} else {
				smallstudent_iv2.setVisibility(View.INVISIBLE);
				primaryscholar_lay2.setTag(true);
			}

			if ("0".equals(starInfoBean.getCheckpoint_str().get(1)
					.getCheckpoint6()) || isShow == false
					) {
				middleschool_iv3.setVisibility(View.VISIBLE);
				juniorstudent_lay3.setTag(false);
				isShow = false;
			} else {
				middleschool_iv3.setVisibility(View.INVISIBLE);
				juniorstudent_lay3.setTag(true);
			}

			if ("0".equals(starInfoBean.getCheckpoint_str().get(2)
					.getCheckpoint6()) || isShow == false
					) {
				highschool_iv4.setVisibility(View.VISIBLE);
				seniorstudent_lay4.setTag(false);
				isShow = false;
			} else {
				highschool_iv4.setVisibility(View.INVISIBLE);
				seniorstudent_lay4.setTag(true);
			}
			if ("0".equals(starInfoBean.getCheckpoint_str().get(3)
					.getCheckpoint6()) || isShow == false
					) {
				undergraduatestudent_iv5.setVisibility(View.VISIBLE);
				undergraduate_lay5.setTag(false);
				isShow = false;
			} else {
				undergraduatestudent_iv5.setVisibility(View.INVISIBLE);
				undergraduate_lay5.setTag(true);
			}
			if ("0".equals(starInfoBean.getCheckpoint_str().get(4)
					.getCheckpoint6()) || isShow == false
					) {
				graduatestudent_iv6.setVisibility(View.VISIBLE);
				postgraduate_lay6.setTag(false);
				isShow = false;
			} else {
				graduatestudent_iv6.setVisibility(View.INVISIBLE);
				postgraduate_lay6.setTag(true);
			}

			// Rows 7 to 9 also need JJZLUtil.levelIsOpen, called with 3, 2 and 1 in turn. A false
			// result locks that row and every later one.
			if (!JJZLUtil.levelIsOpen(3, starInfoBean)
					|| "0".equals(starInfoBean.getCheckpoint_str().get(5)
							.getCheckpoint6()) || isShow == false
					) {
				learnedscholar_iv7.setVisibility(View.VISIBLE);
				doctor_lay7.setTag(false);
				isShow = false;
			} else {
				learnedscholar_iv7.setVisibility(View.INVISIBLE);
				doctor_lay7.setTag(true);
			}

			if (!JJZLUtil.levelIsOpen(2, starInfoBean)
					|| "0".equals(starInfoBean.getCheckpoint_str().get(6)
							.getCheckpoint6()) || isShow == false
					) {
				tutor_iv8.setVisibility(View.VISIBLE);
				supervisor_lay8.setTag(false);
				isShow = false;
			} else {
				tutor_iv8.setVisibility(View.INVISIBLE);
				supervisor_lay8.setTag(true);
			}

			if (!JJZLUtil.levelIsOpen(1, starInfoBean)
					|| "0".equals(starInfoBean.getCheckpoint_str().get(7)
							.getCheckpoint6()) || isShow == false
					) {
				// This is the last row, so isShow is not updated.
				principal_iv9.setVisibility(View.VISIBLE);
				headmaster_lay9.setTag(false);
			} else {
				principal_iv9.setVisibility(View.INVISIBLE);
				headmaster_lay9.setTag(true);
			}
		}

	}

	@Override
	protected void setListener() {
		// kindergarten_lay1 never gets a tag in setLevelView, so onClick always treats the first
		// row as open.
		kindergarten_lay1.setOnClickListener(this);
		primaryscholar_lay2.setOnClickListener(this);
		juniorstudent_lay3.setOnClickListener(this);
		seniorstudent_lay4.setOnClickListener(this);
		undergraduate_lay5.setOnClickListener(this);
		postgraduate_lay6.setOnClickListener(this);
		doctor_lay7.setOnClickListener(this);
		supervisor_lay8.setOnClickListener(this);
		headmaster_lay9.setOnClickListener(this);
		title_layout.setLeft1Listener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				JJZLLevelActivity.this.finish();
			}
		});

		level_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}



	@Override
	public void onClick(View v) {
		// A null tag counts as open, which covers the first row always and any row clicked before
		// stored state has been drawn. For example, a tag of false on juniorstudent_lay3 shows the
		// no-pass dialog instead of starting level 3.
		if (v.getTag() == null || (Boolean) v.getTag()) {
			Intent intent = new Intent(this, JJZLCheckPointActivity.class);
			// Only the nine rows use this listener, so each click sets exactly one level string,
			// from "1" to "9".
			switch (v.getId()) {
			case R.id.kindergarten_lay1:
				intent.putExtra("level", "1");
				break;
			case R.id.primaryscholar_lay2:
				intent.putExtra("level", "2");
				break;
			case R.id.juniorstudent_lay3:
				intent.putExtra("level", "3");
				break;
			case R.id.seniorstudent__lay4:
				intent.putExtra("level", "4");
				break;
			case R.id.undergraduate_lay5:
				intent.putExtra("level", "5");
				break;
			case R.id.postgraduate_lay6:
				intent.putExtra("level", "6");
				break;
			case R.id.doctor_lay7:
				intent.putExtra("level", "7");
				break;
			case R.id.supervisor_lay8:
				intent.putExtra("level", "8");
				break;
			case R.id.headmaster_lay9:
				intent.putExtra("level", "9");
				break;
			}
			startActivity(intent);
		} else {
			// Passes the clicked row's id to the dialog.
			jjzlDialog.showNoPassDialog(v.getId());
		}

	}

	/**
	 * Replaces the stored state for the registered phone with the jd_test resource string, then
	 * redraws the rows from it.
	 */
	public void reshData() {

		String JsonData = getResources().getString(R.string.jd_test);
		spUtil.setMyanswerStateJson(spUtil.getRegisterPhone(), JsonData);
		setLevelView();
	}

}
