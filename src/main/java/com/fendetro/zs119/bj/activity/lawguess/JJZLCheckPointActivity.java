/*
 * Shows the checkpoint grid for one level of the quiz game, opens the answering screen for a
 * chosen checkpoint, and shows result dialogs when it returns. The level arrives as the "level"
 * extra, and the stored per-phone answer state is parsed from JSON on each redraw to drive the
 * grid, the star progress bar and the dialog choice. Results come back through onActivityResult. A
 * first perfect pass first posts a reward to the server, then uploads progress through
 * requestSysnData, and only then chooses dialogs; every other result chooses dialogs at once. Star
 * dialogs close on a tap or on a timer thread that posts to the handler, which also chains the
 * follow-up dialogs. onResume uploads progress when the device is online and logged in, then
 * redraws.
 */
package com.fendetro.zs119.bj.activity.lawguess;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.itotem.android.utils.ToastAlone;
import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.adapter.CheckpointGvAdapter;
import com.fendetro.zs119.bj.bean.CheckPointBean;
import com.fendetro.zs119.bj.bean.MyQuestion;
import com.fendetro.zs119.bj.bean.StarInfoBean;
import com.fendetro.zs119.bj.bean.SubReward;
import com.fendetro.zs119.bj.util.GetQuestionUtil;
import com.fendetro.zs119.bj.util.GetQuestionUtil.GetQuestionCallBack;
import com.fendetro.zs119.bj.util.JJZLDialog;
import com.fendetro.zs119.bj.util.JJZLDialog.DialogCallBack;
import com.fendetro.zs119.bj.util.JJZLUtil;
import com.fendetro.zs119.bj.util.NetUtils;
import com.fendetro.zs119.bj.util.UrlUtil;
import com.fendetro.zs119.bj.view.TitleLayout;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class's own onClick is empty; all clicks are handled by the anonymous listeners set in
 * setListener.
 */
public class JJZLCheckPointActivity extends ItotemBaseActivity implements OnClickListener {
	private Button ggsm_btn;
	private TitleLayout title_layout;
	private GridView checkpoint_gv;
	/**
	 * Level number as a string; getCheckpoint_str() is indexed with level - 1, so level "1" reads
	 * the first entry.
	 */
	private String level;
	private String levelStr;
	private CheckpointGvAdapter mAdapter;
	private TextView coin_desc;
	private TextView fabaobi_txt;
	private TextView tv_jdinfo;
	private ImageView iv_jd_under;
	private ImageView iv_jd_full;
	/**
	 * Last parsed answer state, replaced by flushUi and by each grid click; in onActivityResult it
	 * still holds the state read before the play, because onActivityResult runs before onResume.
	 */
	private StarInfoBean starInfoBean;
	/**
	 * The star dialog on screen, or null once a tap or the handler has closed it; the handler
	 * tests it to decide whether its timer message still has work.
	 */
	private AlertDialog star_dialog;
	private JJZLDialog jjzlDialog;
	private RelativeLayout rl_xx;
	private AlertDialog xx_dialog;
	private TextView tv_hint;
	/**
	 * Numeric copy of level, left at 1 when the extra is missing; the result handling and
	 * showAnswerDialog branch on it.
	 */
	private int levelNum = 1;

	/**
	 * Created with the activity on the main thread, so messages from the timer threads run their
	 * UI code there. Code 1 hides the rule hint, 10000 redraws from stored state, and any other
	 * code (showStarDialog posts 0) closes the star dialog and chains the next dialogs.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			if (msg.what == 1) {

				tv_hint.setVisibility(View.GONE);
			} else if (msg.what == 10000) {// 提交答案成功后的更新界面

				flushUi();
				fabaobi_txt.setText(spUtil.getUserCoinNum(spUtil.getUserId()) + "");

			} else {
				// Only a dialog that is still showing leads to the unlock and title dialogs; if
				// the user tapped it away, star_dialog is already null and this message does
				// nothing, including the second showing.
				if (star_dialog != null) {
					if (star_dialog.isShowing()) {

						star_dialog.dismiss();

						String phone = spUtil.getRegisterPhone();
						// Both flags are flipped right after the dialog is shown, so the unlock
						// dialog appears once per phone.
						if (!spUtil.getOpenDNPMS(phone) && spUtil.getDNPWDialog(phone)) {// 首次解锁队内排名赛
							showUnlockDialog("队内排名赛");
							spUtil.setOpenDNPMS(phone, true);
							spUtil.setDNPWDialog(phone, false);
						}
						// 存档的星星升到新头衔时（SaveResultUtil置位），星星对话框之后显示头衔并奖励金币
						jjzlDialog.showTitleDialog(starInfoBean.getTitle(), Integer.parseInt(starInfoBean.getStar()), new DialogCallBack() {

							@Override
							public void onSure() {
							}

							@Override
							public void onShow() {
								fabaobi_txt.setText(spUtil.getUserCoinNum(spUtil.getUserId()) + "");
							}

							@Override
							public void onCancle() {
							}
						});
					}

					star_dialog = null;
					// twoShow is 1 only after a perfect-award showing; the re-show uses the saved
					// values, and because isWMJ was cleared it shows the ordinary per-checkpoint
					// text.
					if (twoShow==1) {
						twoShow=0;
						showStarDialog(resultCheckpointStr, resultStarNum, resultGetGold);
					}

				}

			}
		};
	};

	/**
	 * Set whenever a star dialog opens and cleared after a successful progress upload.
	 */
	private boolean isRequestData = false;
	/**
	 * These three hold the play's result from the perfect-award showing, so the handler can show
	 * the ordinary star dialog for the same play next.
	 */
	private int resultStarNum;
	private int resultGetGold;
	private String resultCheckpointStr;
	private boolean isWMJ;//是否是完美奖，刷星星对话框连着刷

	@Override
	protected void initView() {

		setContentView(R.layout.prizequiz);
		Intent intent = getIntent();
		level = intent.getStringExtra("level");
		levelStr = JJZLUtil.getLevelName(Integer.valueOf(level), mContext);
		ggsm_btn = (Button) findViewById(R.id.ggsm_btn);
		title_layout = (TitleLayout) findViewById(R.id.title_layout);
		checkpoint_gv = (GridView) findViewById(R.id.checkpoint_gv);
		coin_desc = (TextView) findViewById(R.id.coin_desc);
		fabaobi_txt = (TextView) findViewById(R.id.fabaobi_txt);
		tv_jdinfo = (TextView) findViewById(R.id.tv_jdinfo);
		iv_jd_under = (ImageView) findViewById(R.id.iv_jd_under);
		iv_jd_full = (ImageView) findViewById(R.id.iv_jd_full);
		rl_xx = (RelativeLayout) findViewById(R.id.rl_xx);
		tv_hint = (TextView) findViewById(R.id.tv_hint);
		if (level != null) {
			levelNum = Integer.parseInt(level);
		}

	}

	@Override
	protected void initData() {
		title_layout.setTitleName(levelStr);
		title_layout.setTitleBgColor(Color.TRANSPARENT);
		title_layout.setTitleBg(R.drawable.answer_page_title);
		title_layout.setLeft1Show(true);
		title_layout.setLeft1(R.drawable.back_selector);
		coin_desc.setText(levelStr + "毕业可获得" + JJZLUtil.getLevelCoin(Integer.valueOf(level)) + "枚金币奖励");
		mAdapter = new CheckpointGvAdapter(mContext);
		checkpoint_gv.setAdapter(mAdapter);
		jjzlDialog = new JJZLDialog(mContext);

	}

	@Override
	protected void setListener() {
		rl_xx.setOnClickListener(new OnClickListener() {// 星星规则监听

					@Override
					public void onClick(View v) {
						// Star total for a full level: 9 for level 1, 18 otherwise, the same
						// totals flushUi draws against.
						int fullStars = 18;
						if ("1".equals(level)) {
							fullStars = 9;
						}
						String message = "";
						int levelCoin = JJZLUtil.getLevelTotalCoin(Integer.parseInt(level));
						// starInfoBean is parsed by flushUi, which onResume runs before the user
						// can tap.
						int sumPoint = starInfoBean.getCheckpoint_str().get(Integer.valueOf(level) - 1).getSumPoint();
						if (sumPoint == fullStars) {
							message = "累计获得" + fullStars + "星可获得金币总数:" + levelCoin + "\n" + "目前已获得金币: " + levelCoin;

						} else {
							// Coins per star are integer-divided first: with levelCoin 100 and 7
							// stars, 100 / 18 = 5, so 35 is reported; a full level reports
							// levelCoin itself.
							int msgGold = sumPoint * (levelCoin / fullStars);
							message = "累计获得" + fullStars + "星可获得金币总数:" + levelCoin + "\n" + "目前已获得金币: " + msgGold;

						}
						tv_hint.setVisibility(View.VISIBLE);
						tv_hint.setText(message);

						tv_hint.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {

								tv_hint.setVisibility(View.GONE);
							}
						});

						// Hides the hint after 5 s through handler message 1; tapping the hint
						// hides it sooner, and each tap on rl_xx starts its own timer.
						new Thread() {

							public void run() {
								try {

									Thread.sleep(5000);
									handler.sendEmptyMessage(1);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}

						}.start();

					}
				});
		title_layout.setLeft1Listener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ggsm_btn.setOnClickListener(new OnClickListener() { // 跳到规则说明界面

					@Override
					public void onClick(View v) { // 规则说明
						startActivity(new Intent(mContext, LevelDescripActivity.class));
					}
				});
		checkpoint_gv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Disabled cells get the not-passed dialog instead of the answering screen.
				if (view.isEnabled()) {

					Gson gson = new Gson();
					// Re-reads stored state so the extras and the later result handling use the
					// latest saved stars.
					starInfoBean = gson.fromJson(spUtil.getMyanswerStateJson(spUtil.getRegisterPhone()),
							new TypeToken<StarInfoBean>() {
							}.getType());
					List<Integer> data = starInfoBean.getCheckpoint_str().get(Integer.valueOf(level) - 1).bean2List();
					// Stars already earned in this checkpoint; bean2List is indexed by grid
					// position, so position 0 is checkpoint 1.
					int xxnumber = data.get(position);
					final Intent intent = new Intent(mContext, AnswerJJZLActivity.class);
					intent.putExtra("level", level);
					intent.putExtra("checkpoint", String.valueOf(position + 1));
					intent.putExtra("smallLevel", position + 1);
					intent.putExtra("old_starnum", mAdapter.getItem(position));
					intent.putExtra("levelData", starInfoBean.getCheckpoint_str().get(Integer.valueOf(level) - 1));
					intent.putExtra("xxnumber", xxnumber);

					// Questions load asynchronously; the intent is final so the callback can add
					// them before launching with request code 1, which onActivityResult matches.
					GetQuestionUtil.checkQusetion(JJZLCheckPointActivity.this, intent.getStringExtra("level"), intent
							.getStringExtra("checkpoint"), new GetQuestionCallBack() {

						@Override
						public void sucess(List<MyQuestion> data) {
							if (data == null || data.size() < 1) {
								ToastAlone.show(JJZLCheckPointActivity.this, "此关没有题目，请选择其他关卡。");
							} else {
								intent.putExtra("questions", (Serializable) data);
								startActivityForResult(intent, 1);
							}
						}
					});
				} else {
					jjzlDialog.showNoPassDialog(-1);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other results, including a cancelled answer screen, only reach super.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {

			if (data != null) {
				final int old_starnum = data.getIntExtra("old_starnum", 0);
				final int getGold = data.getIntExtra("getGold", 0);
				final String checkpointStr = data.getStringExtra("checkpointStr");
				final int starNum = data.getIntExtra("starNum", 0);
				isWMJ = data.getBooleanExtra("isWMJ", false);
				// The perfect award goes to the server only on a checkpoint's first pass
				// (old_starnum 0); dialogs then wait for the server, and starInfoBean is passed as
				// the state from before the play.
				if (isWMJ&&old_starnum==0) {//完美奖
					submitGameReward(old_starnum, checkpointStr, starNum, getGold, starInfoBean);
				}else {
					
					// point is the earlier star count of the level's last checkpoint (checkpoint3
					// for level 1 or when old_starnum is 3, otherwise checkpoint6);
					// showAnswerDialog reads 0 there as not yet graduated.
					String point = starInfoBean.getCheckpoint_str().get(levelNum - 1).getCheckpoint3();
					int sumPoint = starInfoBean.getCheckpoint_str().get(levelNum - 1).getSumPoint();
					if (levelNum != 1 && old_starnum != 3) {
						point = starInfoBean.getCheckpoint_str().get(levelNum - 1).getCheckpoint6();
					}
					String c = checkpointStr;
					if (c == null) {
						c = "0";
					}
					// A missing checkpointStr becomes 0, which matches none of the last-checkpoint
					// tests in showAnswerDialog.
					final int checkpoint = Integer.parseInt(c);
					if (starNum != 0) {
						showAnswerDialog(old_starnum, getGold, checkpoint, starNum, Integer.parseInt(point), sumPoint);
					} else {
						if (old_starnum < starNum) {
							showStarDialog(c, starNum, getGold);
						}
					}
				}
				
				

			} else {
				// A RESULT_OK without data closes this screen.
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Chooses one dialog per result; every branch ends in showStarDialog, from a level dialog's
	 * onSure or directly when starNum beats old_starnum. Example: levelNum 2, checkpoint 6 passed
	 * for the first time with point 0, so the level dialog shows and confirming it shows the star
	 * dialog for checkpoint 6.
	 */
	private void showAnswerDialog(final int old_starnum, final int getGold, final int checkpoint, final int starNum,
			int point, int sumPoint) {
		if (levelNum < 6) {

			boolean gotoPoint = JJZLUtil.levelIsOpen2(starInfoBean, starNum, levelNum);
			// && binds tighter than ||, so this reads (level 1 at checkpoint 3, or another level
			// at checkpoint 6) and point 0.
			if ((levelNum == 1 && checkpoint == 3 || levelNum != 1 && checkpoint == 6) && point == 0) {
				jjzlDialog.showLevelDialog(levelNum, new DialogCallBack() {

					@Override
					public void onSure() {

						showStarDialog(checkpoint + "", starNum, getGold);

					}

					@Override
					public void onShow() {
						fabaobi_txt.setText(spUtil.getUserCoinNum(spUtil.getUserId()) + ""); // 调用放宝币数据
					}

					@Override
					public void onCancle() {

					}
				});
			} else if (gotoPoint) {
				// The title is fetched for tier 6 here whatever levelNum is.
				String title = JJZLUtil.getLevelTitieHint(6);// 获得层级名称
				String hint = "提示:你的智商超群,快来挑战更高学府吧";
				jjzlDialog.showLevelDialog2(levelNum, new DialogCallBack() {

					@Override
					public void onSure() {

						showStarDialog(checkpoint + "", starNum, getGold);

					}

					@Override
					public void onShow() {
					}

					@Override
					public void onCancle() {

					}
				}, title, hint);
			} else {
				if (old_starnum < starNum) {
					showStarDialog(checkpoint + "", starNum, getGold);
				}
			}
		} else {

			// Non-short-circuit | on booleans gives the same result as || here, since the operands
			// have no side effects.
			if (levelNum == 6 | levelNum == 7 | levelNum == 8) {

				// 9 - levelNum passes 3, 2 and 1 for levels 6, 7 and 8.
				boolean nextLevel = JJZLUtil.levelIsOpen(9 - levelNum, starInfoBean, starNum);// 当前层级是否已全部通过

				// The graduation dialog needs the last checkpoint newly passed (point 0) while
				// levelIsOpen reports false.
				if (!nextLevel && checkpoint == 6 && point == 0) {
					String title = "硕士研究生院毕业";
					String hint = "提示：想得到更高的文凭可没有那么容易哦";
					jjzlDialog.showLevelDialog2(levelNum, new DialogCallBack() {

						@Override
						public void onSure() {

							showStarDialog(checkpoint + "", starNum, getGold);

						}

						@Override
						public void onShow() {

						}

						@Override
						public void onCancle() {

						}
					}, title, hint);
				} else {
					if (nextLevel) {
						String title = JJZLUtil.getLevelTitieHint(levelNum);// 获得层级名称
						String hint = "提示:你的智商超群,快来挑战更高学府吧";
						jjzlDialog.showLevelDialog2(levelNum, new DialogCallBack() {

							@Override
							public void onSure() {

								showStarDialog(checkpoint + "", starNum, getGold);

							}

							@Override
							public void onShow() {

							}

							@Override
							public void onCancle() {

							}
						}, title, hint);

					} else {
						if (old_starnum < starNum) {
							showStarDialog(checkpoint + "", starNum, getGold);
						}

					}
				}

			} else if (levelNum == 9 && checkpoint == 6 && point == 0) {// 最后一级，已通过
				jjzlDialog.showLevelDialog2(levelNum, new DialogCallBack() {

					@Override
					public void onSure() {

						showStarDialog(checkpoint + "", starNum, getGold);

					}

					@Override
					public void onShow() {

					}

					@Override
					public void onCancle() {

					}
				}, "院长工作站毕业", "提示：您已经获得了最高学历");
			} else {
				// Levels outside 1 to 9 and non-graduating level 9 plays only show stars when they
				// improved.
				if (old_starnum < starNum) {
					showStarDialog(checkpoint + "", starNum, getGold);
				}
			}

		}
	}

	/**
	 * Set to 1 while a perfect-award dialog waits for its ordinary follow-up; the handler resets
	 * it.
	 */
	private int twoShow = 0;

	/***
	 * 通过关后弹出获得星星数的对话框
	 * 
	 * @param starNum
	 */
	protected void showStarDialog(final String checkpointStr, final int starNum, final int getGold) {
		isRequestData = true;
		// Drops any earlier dialog so the tap listener and the handler act on the newest one only.
		if (star_dialog != null) {
			if (star_dialog.isShowing()) {
				star_dialog.dismiss();
			}
			star_dialog = null;
		}
		star_dialog = new AlertDialog.Builder(this).create();
		// Not cancelable, so the back key can't close it; only a tap or the 3 s timer does.
		star_dialog.setCancelable(false);
		// The dialog is shown first and its window content then replaced with the inflated
		// TextView.
		star_dialog.show();
		Window window = star_dialog.getWindow();
		TextView cancleView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.jjzl_star_dialog, null);
		// isWMJ is consumed here, so the next showing for this play, chained by the handler, gets
		// the normal text.
		if (isWMJ) {
			isWMJ = false;
			cancleView.setText("达成完美过关奖，奖励：200金币; 2积分");
			twoShow = 1;
			resultCheckpointStr = checkpointStr;
			resultStarNum = starNum;
			resultGetGold = getGold;
		}else {
			cancleView.setText("第" + checkpointStr + "关成功" + starNum + "星通过,获得金币:" + getGold);
		}
		cancleView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (star_dialog != null) {
					if (star_dialog.isShowing()) {
						star_dialog.dismiss();
					}
					star_dialog = null;
				}

			}
		});
		window.setContentView(cancleView);
		// After 3 s posts message 0; the handler then closes this dialog and chains the next ones.
		new Thread() {

			public void run() {
				try {

					Thread.sleep(3000);
					handler.sendEmptyMessage(0);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}.start();

	}

	public void onResume() {
		super.onResume();
		fabaobi_txt.setText(spUtil.getUserCoinNum(spUtil.getUserId()) + "");

		// The upload needs both a connection and a login; flushUi runs either way and draws the
		// locally stored state.
		if (NetUtils.isNetworkConnected(getApplicationContext()) && spUtil.getIsLogin()) {
			flushData();
		}
		flushUi();
	}

	public void flushUi() {
		Gson gson = new Gson();
		// 登录后本机还没有该手机号的进度（服务器进度尚未取回）时，先以初始状态jd_test开始，取回后再刷新
		if (spUtil.getMyanswerStateJson(spUtil.getRegisterPhone()).length() == 0) spUtil.setMyanswerStateJson(spUtil.getRegisterPhone(), getString(R.string.jd_test));
		starInfoBean = gson.fromJson(spUtil.getMyanswerStateJson(spUtil.getRegisterPhone()),
				new TypeToken<StarInfoBean>() {
				}.getType());
		List<Integer> data = starInfoBean.getCheckpoint_str().get(Integer.valueOf(level) - 1).bean2List();
		int num = 0;
		// num sums the grid's per-checkpoint stars and drives visibility and text; the bar width
		// uses getSumPoint instead.
		for (Integer integer : data) {
			num += integer;
		}
		if (num > 0 && num < 18) {
			iv_jd_under.setVisibility(View.VISIBLE);
			ViewGroup.LayoutParams lp = iv_jd_full.getLayoutParams();
			int width = lp.width;
			// Example: iv_jd_full 360 px wide gives item_Width 20, so sumPoint 7 draws a 140 px
			// bar; the width comes from layout params, so the layout must give that image a fixed
			// width.
			int item_Width = width / 18;
			int sumPoint = starInfoBean.getCheckpoint_str().get(Integer.valueOf(level) - 1).getSumPoint();
			lp = iv_jd_under.getLayoutParams();
			lp.width = sumPoint * item_Width;
			iv_jd_under.setLayoutParams(lp);

		}
		if (num == 18) {
			iv_jd_full.setVisibility(View.VISIBLE);
		}
		tv_jdinfo.setText(num + "/18");
		// For level 1 the 18-slot block above has already run for 1 to 17 stars; this block
		// overwrites the text, and for 1 to 8 stars the width, against 9 slots, e.g. 4 stars on
		// 360 px gives 4 × 40 = 160 px.
		if (levelNum == 1) {
			if (num > 0 && num < 9) {
				iv_jd_under.setVisibility(View.VISIBLE);
				ViewGroup.LayoutParams lp = iv_jd_full.getLayoutParams();
				int width = lp.width;
				int item_Width = width / 9;
				int sumPoint = starInfoBean.getCheckpoint_str().get(Integer.valueOf(level) - 1).getSumPoint();

				lp = iv_jd_under.getLayoutParams();

				lp.width = sumPoint * item_Width;

				iv_jd_under.setLayoutParams(lp);

			}
			if (num == 9) {
				iv_jd_full.setVisibility(View.VISIBLE);
			}
			tv_jdinfo.setText(num + "/9");

		}
		mAdapter.setData(level, starInfoBean.getCheckpoint_str().get(Integer.valueOf(level) - 1).bean2List());
	}

	/**
	 * Uploads the gold spent since the last sync plus every level's checkpoint values; the local
	 * starInfoBean shadows the field, which stays untouched. The post is asynchronous, so the lock
	 * covers only building it.
	 */
	private synchronized void flushData() {
		Gson gson = new Gson();
		StarInfoBean starInfoBean = gson.fromJson(spUtil.getMyanswerStateJson(spUtil.getRegisterPhone()),
				new TypeToken<StarInfoBean>() {
				}.getType());

		List<CheckPointBean> cpList = new ArrayList<CheckPointBean>();
		// If nothing parses, cpList stays empty and only userId and gold are sent.
		if (starInfoBean != null) {
			cpList = starInfoBean.getCheckpoint_str();
		}

		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams strParams = new RequestParams();
		strParams.add("userId", spUtil.getUserId());
		strParams.add("gold", spUtil.getConsumeGold() + "");

		// Adds level1 to levelN, N being the number of levels in the state, each a JSON object
		// with checkpoint1 to checkpoint6, level 1 included.
		for (int i = 0; i < cpList.size(); i++) {
			// 把各个层级的答题情况参数拿出来放到请求的参数里
			CheckPointBean cp = cpList.get(i);

			int level = i + 1;

			JSONObject levelJsonObj = new JSONObject();
			try {
				levelJsonObj.put("checkpoint1", cp.getCheckpointInt1());
				levelJsonObj.put("checkpoint2", cp.getCheckpointInt2());
				levelJsonObj.put("checkpoint3", cp.getCheckpointInt3());
				levelJsonObj.put("checkpoint4", cp.getCheckpointInt4());
				levelJsonObj.put("checkpoint5", cp.getCheckpointInt5());
				levelJsonObj.put("checkpoint6", cp.getCheckpointInt6());

				strParams.add("level" + level, levelJsonObj.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		asyncHttpClient.post(UrlUtil.checkgold(), strParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String json) {

				// The spent-gold counter is cleared only after the server accepts, so a failed
				// upload resends it next time; the server's state is then requested with the
				// handler.
				spUtil.setConsumeGold(0);
				isRequestData = false;
				JJZLUtil.RequestMyanswerState(spUtil, handler);

			}

			@Override
			public void onFailure(Throwable error, String content) {
				// A failed upload records status 1 and leaves the counter as it was.
				spUtil.addUserStorageStatus(1);
				error.printStackTrace();
			}
		});

	}

	/**
	 * Same upload as flushData but with gold "0", and the result dialogs are chosen only on
	 * success, so a failed upload shows none.
	 */
	private void requestSysnData(final int old_starnum, final String checkpointStr, final int starNum,
			final int getGold, final StarInfoBean oldState) {
		Gson gson = new Gson();
		final StarInfoBean starInfoBean = gson.fromJson(spUtil.getMyanswerStateJson(spUtil.getRegisterPhone()),
				new TypeToken<StarInfoBean>() {
				}.getType());

		List<CheckPointBean> cpList = starInfoBean.getCheckpoint_str();

		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams strParams = new RequestParams();
		strParams.add("userId", spUtil.getUserId());
		strParams.add("gold", "0");

		for (int i = 0; i < cpList.size(); i++) {
			// 把各个层级的答题情况参数拿出来放到请求的参数里
			CheckPointBean cp = cpList.get(i);

			int level = i + 1;

			JSONObject levelJsonObj = new JSONObject();
			try {
				levelJsonObj.put("checkpoint1", cp.getCheckpointInt1());
				levelJsonObj.put("checkpoint2", cp.getCheckpointInt2());
				levelJsonObj.put("checkpoint3", cp.getCheckpointInt3());
				levelJsonObj.put("checkpoint4", cp.getCheckpointInt4());
				levelJsonObj.put("checkpoint5", cp.getCheckpointInt5());
				levelJsonObj.put("checkpoint6", cp.getCheckpointInt6());

				strParams.add("level" + level, levelJsonObj.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		asyncHttpClient.post(UrlUtil.checkgold(), strParams, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String json) {

				spUtil.setConsumeGold(0);
				isRequestData = false;
				// This makes the same dialog choice as onActivityResult, on the state from before
				// this play (the stored state already holds its stars).
				String point = oldState.getCheckpoint_str().get(levelNum - 1).getCheckpoint3();
				int sumPoint = oldState.getCheckpoint_str().get(levelNum - 1).getSumPoint();
				if (levelNum != 1 && old_starnum != 3) {
					point = oldState.getCheckpoint_str().get(levelNum - 1).getCheckpoint6();
				}
				String c = checkpointStr;
				if (c == null) {
					c = "0";
				}
				int checkpoint = Integer.parseInt(c);
				if (starNum != 0) {
					showAnswerDialog(old_starnum, getGold, checkpoint, starNum, Integer.parseInt(point), sumPoint);
				} else {
					if (old_starnum < starNum) {
						showStarDialog(checkpointStr, starNum, getGold);
					}
				}

				JJZLUtil.RequestMyanswerState(spUtil, handler);

			}

			@Override
			public void onFailure(Throwable error, String content) {
				spUtil.addUserStorageStatus(1);
				error.printStackTrace();
			}
		});

	}

	/**
	 * 获得单关完美奖的请求
	 * 
	 * @param old_starnum
	 * @param checkpointStr
	 * @param starNum
	 * @param getGold
	 * @param oldState the answer state from before this play
	 */

	private void submitGameReward(final int old_starnum, final String checkpointStr, final int starNum,
			final int getGold, final StarInfoBean oldState) {
		// The perfect-pass reward is fixed: 2 credits, 200 gold, diejia 1.
		final SubReward subReward = new SubReward();
		subReward.setCredits(2);
		subReward.setDiejia(1);
		subReward.setGold(200);
		subReward.setReward("完美过关奖");
		RequestParams params = new RequestParams();
		params.add("userId", spUtil.getUserId());
		params.add("credits", subReward.getCredits() + "");
		params.add("reward", subReward.getReward());
		params.add("gold", subReward.getGold() + "");
		params.add("diejia", subReward.getDiejia() + "");
		asyncHttpClient.post(UrlUtil.getGameRewardUrl(), params, new AsyncHttpResponseHandler() {

			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(String json) {
				try {
					// An empty response or a result other than "1" ends the flow: no sync and no
					// star dialog follow.
					if (json != null && !"".equals(json)) {

						JSONObject obj = new JSONObject(json);
						String result = obj.getString("result");
						if ("1".equals(result)) {
							int isAdd = obj.getInt("isAdd");
							// isAdd 0 means the server added nothing: 200 is taken back off the
							// locally stored coin count and isWMJ is cleared, so the star dialog
							// shows only the normal text.
							if (isAdd == 0) {
								ToastAlone.show(JJZLCheckPointActivity.this, "服务器提示未添加200金币-----(本次提示只作为测试)");
								isWMJ = false;
								spUtil.setUserCoinNum(
										spUtil.getUserCoinNum(spUtil.getUserId()) - 200,
										spUtil.getUserId());
							} else {
								ToastAlone.show(JJZLCheckPointActivity.this, "服务器提示成功添加200金币-----(本次提示只作为测试)");
							}

							fabaobi_txt.setText(spUtil.getUserCoinNum(spUtil.getUserId()) + "");
							// Progress sync and dialogs continue only after result "1".
							requestSysnData(old_starnum, checkpointStr, starNum, getGold, oldState);

						} else {

							ToastAlone.show(mContext, obj.getString("msg"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Throwable error, String content) {
				// On network failure only a toast shows; no sync or dialog follows and isWMJ stays
				// set.
				ToastAlone.show(mContext, "加载失败，请检查网络");
			}

			@Override
			public void onFinish() {
				super.onFinish();
			}
		});

	}

}
