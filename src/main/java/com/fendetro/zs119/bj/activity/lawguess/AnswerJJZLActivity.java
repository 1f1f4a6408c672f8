/*
 * Runs one timed quiz round: a list of encrypted questions comes from the launching intent, and
 * each one is shown with four decrypted options while a self-reposting Runnable on mHandler counts
 * down the seconds. A choice or a timeout reaches showProgress, which grades it, moves the
 * progress image and pauses the countdown. A delayed what=1 message then either shows the next
 * question or opens the result dialog. showResult turns the correct count into stars, credits
 * coins through localDispose, saves and uploads the score, and offers sharing plus a continue
 * button that passes the outcome back to the caller. The isPause and isResult flags are shared by
 * the timer, the lifecycle callbacks, the pause dialog and the share receiver, and paid help props
 * can pick the right option or strike wrong ones.
 */
package com.fendetro.zs119.bj.activity.lawguess;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.itotem.android.utils.BitmapUtil;
import com.itotem.android.utils.LogUtil;
import com.itotem.android.utils.PublicUtil;
import com.itotem.android.utils.ToastAlone;
import com.fendetro.zs119.bj.Constant;
import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.activity.QQWeiBoShareActivity;
import com.fendetro.zs119.bj.activity.SinaWeiBoShareActivity;
import com.fendetro.zs119.bj.activity.login.LoginActivity;
import com.fendetro.zs119.bj.bean.CheckPointBean;
import com.fendetro.zs119.bj.bean.MyQuestion;
import com.fendetro.zs119.bj.bean.Option;
import com.fendetro.zs119.bj.bean.SubReward;
import com.fendetro.zs119.bj.keyutil.AES;
import com.fendetro.zs119.bj.util.CoinUtil;
import com.fendetro.zs119.bj.util.DensityUtil;
import com.fendetro.zs119.bj.util.FileUtils;
import com.fendetro.zs119.bj.util.GetQuestionUtil;
import com.fendetro.zs119.bj.util.JJZLUtil;
import com.fendetro.zs119.bj.util.NetUtils;
import com.fendetro.zs119.bj.util.ProgressDialogUtil;
import com.fendetro.zs119.bj.util.SaveResultUtil;
import com.fendetro.zs119.bj.util.UploadQuestionUtil;
import com.fendetro.zs119.bj.view.TitleLayout;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * mContext and spUtil are not declared here, so they come from ItotemBaseActivity. initView,
 * initData and setListener are overrides that nothing in this class calls directly. The onClick
 * required by View.OnClickListener has an empty body; every click this screen handles goes through
 * anonymous listeners instead.
 */
@SuppressLint("NewApi")
public class AnswerJJZLActivity extends ItotemBaseActivity implements
		View.OnClickListener {
	/**
	 * Question text, countdown seconds, the "question n/total" label and the user's coin balance.
	 */
	private TextView wenti_content, answer_timertxt, page_tishi, fabaobi_txt;
	private RadioGroup answer_group;
	private RadioButton answer_one, answer_two, answer_three, answer_four;
	private TitleLayout title_layout;
	private Button pause_button;
	private ProgressDialogUtil dialogUtil;
	/**
	 * Seconds allowed per question. TOTALNUM holds the round length; initView overwrites it with 5
	 * or 10 depending on the level, so the value given here is only a starting value.
	 */
	private int TOTALTIME = 30;
	private int TOTALNUM = 10;
	/**
	 * Counts down once per tick from TOTALTIME and goes negative on timeout. showQuestion resets
	 * it for each question.
	 */
	private int curTime = TOTALTIME;
	/**
	 * Letter A to D picked for the current question. It stays null on a timeout, and then
	 * setAnswerState grades the question as wrong because equalsIgnoreCase(null) is false.
	 */
	private String curAnswer = null;
	/**
	 * Correct answers so far, and the total seconds used across all questions, with at least one
	 * second counted per question.
	 */
	private int succAnswerNum = 0, succAnswerTime = 0;
	/**
	 * Index of the current question in questions. When it reaches TOTALNUM, the round ends.
	 */
	private int positionNum = 0;
	private Handler mHandler;
	private Runnable mRunnable;
	/**
	 * isPause stops the countdown without cancelling the Runnable. isResult is true while the
	 * result dialog is up; it blocks the pause dialog and enables the share reward receiver.
	 */
	private boolean isPause = false, isResult = false;
	private ImageView answer_progress, answer_wai, jjzl_person, answer_check_1,
			answer_check_2, answer_check_3, answer_check_4;
	/**
	 * Size in dp of one step of the progress image. The image is shifted left by one step for each
	 * question not yet answered correctly.
	 */
	private float progressMargin = 0;
	/**
	 * Read by index positionNum, and options 0 to 3 are read directly. The list therefore needs at
	 * least TOTALNUM questions, each with at least four options.
	 */
	private List<MyQuestion> questions;
	private AlertDialog cancleDialog;
	/**
	 * Request code for the LoginActivity opened from the single-login callback. A RESULT_OK reply
	 * triggers another save and upload.
	 */
	private static final int requestCode = 1001;
	/**
	 * Stars earned this round, from 0 to 3, set in showResult.
	 */
	private int starNum = 0;
	private ImageView help_btn, jjzl_coin, jjzl_logo;// 界面上的道具图标和答对答错显示图标
	/**
	 * Index of the option whose type matches the question's answer. It is reset to 0 for each
	 * question.
	 */
	private int right_answer = 0;
	private List<Integer> wrong_answer;// 存储错误选项标记，便于查找
	private LinearLayout help_1, help_2, show_help_layout;
	/**
	 * Coins credited by localDispose, including any 200-coin bonus.
	 */
	private int jdNum;
	/**
	 * Level and checkpoint as strings from the intent. levelStr is compared as text and also
	 * parsed as an int in several places.
	 */
	private String levelStr, checkpointStr;
	/**
	 * Sub-level from the intent, default 1. getResultUrl compares it with a threshold to choose
	 * between a progress share and an upgrade share.
	 */
	private int smallLevel;
	/**
	 * Star count passed in by the caller; it is passed back unchanged when the round is continued.
	 */
	private int old_starnum;
	/**
	 * Stars already held for this checkpoint. The stars gained are starNum minus this value.
	 */
	private int xxnumber;
	private CheckPointBean levelData;
	/**
	 * Set by getResultUrl and read by shareWeiChat to choose the share title.
	 */
	boolean isUpdateLeveal = false;
	/**
	 * isHint is set, and only ever set to true, in showResult when the round beats xxnumber. isWMJ
	 * records whether the 200-coin bonus was granted.
	 */
	private boolean isHint, isWMJ;
	/**
	 * Coins earned from star progress, not counting the bonus. It is returned to the caller as the
	 * getGold extra.
	 */
	private int getGold = 0;
	private ImageView answer_jjzl_star1, answer_jjzl_star2;
	private List<SubReward> mSubRewardList;

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Intent extras: level and checkpoint strings, smallLevel defaulting to 1, previous star
		// counts, serialized level data and the question list.
		setContentView(R.layout.answer_jjzl);
		levelStr = getIntent().getStringExtra("level");
		checkpointStr = getIntent().getStringExtra("checkpoint");
		smallLevel = getIntent().getIntExtra("smallLevel", 1);
		old_starnum = getIntent().getIntExtra("old_starnum", 0);
		xxnumber = getIntent().getIntExtra("xxnumber", 0);
		levelData = (CheckPointBean) getIntent().getSerializableExtra(
				"levelData");
		questions = (List<MyQuestion>) getIntent().getSerializableExtra(
				"questions");

		// Handles the what=1 message that showProgress sends one second after grading. It clears
		// the pause and advances the round. With TOTALNUM 5, answering the fifth question raises
		// positionNum to 5 and opens the result.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					isPause = false;
					positionNum++;
					if (positionNum >= TOTALNUM) {
						showResult();
					} else {
						showQuestion();
					}
				}
				super.handleMessage(msg);
			}
		};
		// Ticks once a second. While paused it only reposts itself, so the chain of ticks never
		// stops. After showQuestion sets curTime to 30, the ticks show 30 down to 0. The next tick
		// finds -1, shows the timeout toast and calls showProgress, which sets isPause so the
		// timeout fires only once.
		mRunnable = new Runnable() {
			@Override
			public void run() {
				if (!isPause) {
					if (mHandler != null) {
						if (curTime < 0) {
							ToastAlone.show(mContext, "答题超时");
							showProgress();
						}
						// A negative countdown is shown as 0 rather than as a negative number.
						if (curTime < 0) {
							answer_timertxt.setText("0");
						} else {
							answer_timertxt.setText(curTime + "");
						}
						curTime--;
						mHandler.postDelayed(mRunnable, 1000);
					}
				} else {
					if (mHandler != null) {
						mHandler.postDelayed(mRunnable, 1000);
					}
				}

			}
		};
		// Starts the single tick chain. The retry path removes callbacks before it posts again, so
		// two chains never tick at once.
		mHandler.post(mRunnable);

		super.onCreate(savedInstanceState);
	}

	@Override
	public void onBackPressed() {
		// Asks for confirmation before leaving. The countdown is not paused while this dialog
		// shows, and "否" just closes it.
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setTitle("提示");
		dialog.setMessage("您确定要退出答题界面吗？");
		dialog.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
		dialog.setNegativeButton("否",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		dialog.show();
	}

	/**
	 * Resets the round counters for a retry. Because succAnswerNum is 0 here, the progress image
	 * moves back by TOTALNUM steps; for example, 10 questions × 20 dp gives -200 dp.
	 */
	private void initValue() {
		curAnswer = null;
		succAnswerNum = 0;
		succAnswerTime = 0;
		positionNum = 0;
		isResult = false;

		RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) answer_progress
				.getLayoutParams();
		para.leftMargin = -(DensityUtil.dip2px(this, progressMargin) * (TOTALNUM - succAnswerNum));
		answer_progress.setLayoutParams(para);
	}

	@Override
	protected void initView() {
		dialogUtil = new ProgressDialogUtil(this);
		wenti_content = (TextView) findViewById(R.id.wenti_content);
		answer_group = (RadioGroup) findViewById(R.id.answer_group);
		answer_one = (RadioButton) findViewById(R.id.answer_one);
		answer_two = (RadioButton) findViewById(R.id.answer_two);
		answer_three = (RadioButton) findViewById(R.id.answer_three);
		answer_four = (RadioButton) findViewById(R.id.answer_four);
		title_layout = (TitleLayout) findViewById(R.id.title_layout);
		pause_button = (Button) findViewById(R.id.pause_button);
		page_tishi = (TextView) findViewById(R.id.page_tishi);

		answer_timertxt = (TextView) findViewById(R.id.answer_timertxt);
		answer_progress = (ImageView) findViewById(R.id.answer_progress);
		answer_wai = (ImageView) findViewById(R.id.answer_wai);
		jjzl_person = (ImageView) findViewById(R.id.jjzl_person);
		jjzl_logo = (ImageView) findViewById(R.id.jjzl_logo);
		help_btn = (ImageView) findViewById(R.id.jjzl_help);
		jjzl_coin = (ImageView) findViewById(R.id.jjzl_coin);
		answer_check_1 = (ImageView) findViewById(R.id.answer_check_1);
		answer_check_2 = (ImageView) findViewById(R.id.answer_check_2);
		answer_check_3 = (ImageView) findViewById(R.id.answer_check_3);
		answer_check_4 = (ImageView) findViewById(R.id.answer_check_4);
		answer_jjzl_star2 = (ImageView) findViewById(R.id.answer_jjzl_star2);
		answer_jjzl_star1=(ImageView) findViewById(R.id.answer_jjzl_star1);
		show_help_layout = (LinearLayout) findViewById(R.id.show_help_layout);
		help_1 = (LinearLayout) findViewById(R.id.jjzl_help_1);
		help_2 = (LinearLayout) findViewById(R.id.jjzl_help_2);

		// 设置滚动条
		wenti_content.setMovementMethod(ScrollingMovementMethod.getInstance());

		fabaobi_txt = (TextView) findViewById(R.id.fabaobi_txt);

		RelativeLayout.LayoutParams param1 = (RelativeLayout.LayoutParams) answer_jjzl_star1
				.getLayoutParams();
		RelativeLayout.LayoutParams param2 = (RelativeLayout.LayoutParams) answer_jjzl_star2
				.getLayoutParams();
		// Levels "1" and "2" play 5-question rounds with 40 dp steps; every other level plays 10
		// with 20 dp steps. Both give a full bar travel of 200 dp. The two star marker images are
		// placed to suit the chosen length.
		if ("1".equals(levelStr) || "2".equals(levelStr)) {
			TOTALNUM = 5;
			progressMargin = 40;
			answer_wai.setBackgroundResource(R.drawable.time_wai_five);
			param1.rightMargin = DensityUtil.dip2px(mContext, 124);
			param2.rightMargin = DensityUtil.dip2px(mContext, 81);
		} else {
			TOTALNUM = 10;
			progressMargin = 20;
			answer_wai.setBackgroundResource(R.drawable.time_wai_ten);
			param1.rightMargin = DensityUtil.dip2px(mContext, 84);
			param2.rightMargin = DensityUtil.dip2px(mContext, 41);
		}
		answer_jjzl_star1.setLayoutParams(param1);
		answer_jjzl_star2.setLayoutParams(param2);
	}

	@Override
	protected void initData() {
		// Shows the first question and listens for the share-finished broadcast. The receiver is
		// unregistered in onDestroy.
		title_layout.setTitleBgColor(Color.TRANSPARENT);
		showQuestion();
		registerReceiver(mmfinishReceiver, new IntentFilter("com.fendetro.mmfinish"));
	}

	/** 结果界面显示时微信分享成功（WXEntryActivity广播），领取每日首次分享金币 */
	private BroadcastReceiver mmfinishReceiver = new BroadcastReceiver() {
		// Acts only while the result dialog is up: it asks CoinUtil for the share coins and then
		// refreshes the balance text.
		@Override
		public void onReceive(Context context, Intent intent) {
			if (isResult) {
				CoinUtil.checkSNSCoin(mContext);
				fabaobi_txt.setText(spUtil.getUserCoinNum(spUtil.getUserId()) + "");
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Unregistering must pair with the registration in initData. Removing mRunnable ends the
		// tick chain so it stops reposting after the activity is destroyed.
		unregisterReceiver(mmfinishReceiver);
		if (mHandler != null) {
			mHandler.removeCallbacks(mRunnable);
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The LoginActivity opened on a single-login conflict replies here. On success, the score
		// is saved and uploaded again.
		if (requestCode == AnswerJJZLActivity.requestCode) {
			if (resultCode == RESULT_OK) {
				updateResult();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Resets the per-question state, shows the decrypted question and options, and works out which
	 * option is right before the group is re-enabled.
	 */
	private void showQuestion() {
		right_answer = 0;
		curTime = TOTALTIME;
		curAnswer = null;
		jjzl_person.setImageResource(R.drawable.jjzl_commonly);
		jjzl_logo.setVisibility(View.INVISIBLE);
		show_help_layout.setVisibility(View.GONE);
		jjzl_coin.setVisibility(View.GONE);
		page_tishi.setText("第" + (positionNum + 1) + "/" + TOTALNUM + "题");

		// The option list is fetched outside the try, so the scan for the right answer below still
		// runs even if decryption throws.
		List<Option> option = questions.get(positionNum).getOptions();

		try {
			// The question text scrolls, so scrolling back to the top stops a long earlier
			// question from leaving the new one part-way down.
			wenti_content.setScrollY(0);
			wenti_content.setText(AES.decryptAES(questions.get(positionNum)
					.getTitle(), Constant.question_KEY));
			LogUtil.i("jjzl", "title="+questions.get(positionNum).getTitle()+" , content="+AES.decryptAES(questions.get(positionNum).getTitle(), Constant.question_KEY));
			// Each label is the trimmed type, a dot, and the decrypted content with all line
			// breaks and whitespace removed. Type "A" with content "exit now" becomes "A.exitnow".
			answer_one
					.setText(option.get(0).getType().trim()
							+ "."
							+ AES.decryptAES(option.get(0).getContent(), Constant.question_KEY).trim().replaceAll("\r|\n|\\s", ""));
			answer_two
					.setText(option.get(1).getType().trim()
							+ "."
							+ AES.decryptAES(option.get(1).getContent(), Constant.question_KEY).trim().replaceAll("\r|\n|\\s", ""));
			answer_three
					.setText(option.get(2).getType().trim()
							+ "."
							+ AES.decryptAES(option.get(2).getContent(), Constant.question_KEY).trim().replaceAll("\r|\n|\\s", ""));
			// The fourth label goes through aesDecrypt, which catches its own failure and returns
			// an empty string.
			answer_four.setText(aesDecrypt(option, 3));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// One list is reused across questions and cleared here, so help_2 only sees this
		// question's wrong indices.
		if (wrong_answer == null) {
			wrong_answer = new ArrayList<Integer>();
		} else {
			wrong_answer.clear();
		}
		// Option types are matched exactly against the answer. If the answer is "C" and the
		// options are A to D, right_answer is 2 and wrong_answer is [0, 1, 3]. If nothing matches,
		// right_answer stays 0 and all four indices count as wrong.
		for (int i = 0; i < option.size(); i++) {
			if ((option.get(i).getType())
					.equals(questions.get(positionNum).getAnswer())) {
				right_answer = i;
			} else {
				wrong_answer.add(i);
			}
		}

		// clearCheck reports checkedId -1, which the listener ignores. The group is also still
		// disabled from showProgress at this point. After that, the group and buttons are
		// re-enabled, and the backgrounds and check marks left by grading or help_2 are reset.
		answer_group.clearCheck();
		answer_group.setEnabled(true);
		answer_one.setClickable(true);
		answer_two.setClickable(true);
		answer_three.setClickable(true);
		answer_four.setClickable(true);
		answer_one.setBackgroundResource(R.drawable.answer_result_selector);
		answer_two.setBackgroundResource(R.drawable.answer_result_selector);
		answer_three.setBackgroundResource(R.drawable.answer_result_selector);
		answer_four.setBackgroundResource(R.drawable.answer_result_selector);
		answer_check_1.setVisibility(View.INVISIBLE);
		answer_check_2.setVisibility(View.INVISIBLE);
		answer_check_3.setVisibility(View.INVISIBLE);
		answer_check_4.setVisibility(View.INVISIBLE);
	}

	/**
	 * Builds the same "type.content" label as showQuestion. It returns an empty string if any step
	 * throws, and logs the text both before and after whitespace is stripped.
	 */
	private String aesDecrypt(List<Option> options, int position) {
		String aesDec = "";
		try {
			LogUtil.v("jjzl",
					"unrep="
							+ options.get(position).getType().trim()
							+ "."
							+ AES.decryptAES(options.get(position)
									.getContent(), Constant.question_KEY).trim());
			aesDec = options.get(position).getType().trim()
					+ "."
					+ AES.decryptAES(options.get(position).getContent(),
							Constant.question_KEY).trim().replaceAll("\r|\n|\\s", "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtil.v("jjzl", "po=" + position + ", answ = " + aesDec);
		return aesDec;
	}

	/**
	 * Compares the stored answer with curAnswer, ignoring case. A right answer shows a tick on the
	 * chosen option. A wrong answer marks the chosen option with a cross and the wrong background,
	 * but does not highlight the correct option. On a timeout no letter matches, so only the face
	 * and logo images change.
	 */
	private void setAnswerState() {
		if (questions.get(positionNum).getAnswer()
				.equalsIgnoreCase(curAnswer)) {
			succAnswerNum++;
			jjzl_person.setImageResource(R.drawable.jjzl_happy);
			jjzl_logo.setImageResource(R.drawable.jjzl_right);
			if ("A".equalsIgnoreCase(curAnswer)) {
				answer_check_1.setImageResource(R.drawable.jjzl_answer_right);
				answer_check_1.setVisibility(View.VISIBLE);
			} else if ("B".equalsIgnoreCase(curAnswer)) {
				answer_check_2.setImageResource(R.drawable.jjzl_answer_right);
				answer_check_2.setVisibility(View.VISIBLE);
			} else if ("C".equalsIgnoreCase(curAnswer)) {
				answer_check_3.setImageResource(R.drawable.jjzl_answer_right);
				answer_check_3.setVisibility(View.VISIBLE);
			} else if ("D".equalsIgnoreCase(curAnswer)) {
				answer_check_4.setImageResource(R.drawable.jjzl_answer_right);
				answer_check_4.setVisibility(View.VISIBLE);
			}
		} else {
			jjzl_person.setImageResource(R.drawable.jjzl_sad);
			jjzl_logo.setImageResource(R.drawable.jjzl_wrong);
			if ("A".equalsIgnoreCase(curAnswer)) {
				answer_check_1.setImageResource(R.drawable.jjzl_answer_wrong);
				answer_check_1.setVisibility(View.VISIBLE);
				answer_one
						.setBackgroundResource(R.drawable.answer_result_button_wrong);
			} else if ("B".equalsIgnoreCase(curAnswer)) {
				answer_check_2.setImageResource(R.drawable.jjzl_answer_wrong);
				answer_check_2.setVisibility(View.VISIBLE);
				answer_two
						.setBackgroundResource(R.drawable.answer_result_button_wrong);
			} else if ("C".equalsIgnoreCase(curAnswer)) {
				answer_check_3.setImageResource(R.drawable.jjzl_answer_wrong);
				answer_check_3.setVisibility(View.VISIBLE);
				answer_three
						.setBackgroundResource(R.drawable.answer_result_button_wrong);
			} else if ("D".equalsIgnoreCase(curAnswer)) {
				answer_check_4.setImageResource(R.drawable.jjzl_answer_wrong);
				answer_check_4.setVisibility(View.VISIBLE);
				answer_four
						.setBackgroundResource(R.drawable.answer_result_button_wrong);
			}
		}
	}

	/**
	 * Grading comes first so that succAnswerNum is current before the progress margin is computed.
	 * With 10 questions, 20 dp steps and 3 correct answers, the margin is -(px(20) × 7).
	 */
	private void showProgress() {
		setAnswerState();
		jjzl_logo.setVisibility(View.VISIBLE);
		// Seconds spent on this question. If it was answered during the first second, curTime is
		// 29 and 30 - 29 - 1 is 0, which is raised to 1. A timeout at curTime -1 counts as 30.
		int addNum = TOTALTIME - curTime - 1;
		if (addNum <= 0) {
			addNum = 1;
		}
		succAnswerTime += addNum;
		RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) answer_progress
				.getLayoutParams();
		para.leftMargin = -(DensityUtil.dip2px(this, progressMargin) * (TOTALNUM - succAnswerNum));
		answer_progress.setLayoutParams(para);

		// Input is disabled so that taps during the one-second delay cannot grade the question
		// again. isPause freezes the countdown until the what=1 message advances the round.
		answer_group.setEnabled(false);
		answer_one.setClickable(false);
		answer_two.setClickable(false);
		answer_three.setClickable(false);
		answer_four.setClickable(false);

		isPause = true;
		Message mess = new Message();
		mess.what = 1;
		mHandler.sendMessageDelayed(mess, 1000);
	}

	/**
	 * Stops the tick chain and marks the result state, which enables the share reward receiver and
	 * keeps the pause dialog from appearing.
	 */
	private void showResult() {
		if (mHandler != null) {
			mHandler.removeCallbacks(mRunnable);
		}
		isResult = true;
		final AlertDialog resultDialog = new AlertDialog.Builder(this).create();
		resultDialog.setCancelable(false);
		resultDialog.setCanceledOnTouchOutside(false);
		// The dialog is shown before its window content is replaced. An AlertDialog builds its own
		// layout when it is first shown, and that would overwrite content set earlier.
		resultDialog.show();
		Window window = resultDialog.getWindow();
		View resultView = LayoutInflater.from(mContext).inflate(
				R.layout.answer_jjzl_result, null);
		TextView textviewtrue = (TextView) resultView.findViewById(R.id.textviewtrue);
		TextView share_txt = (TextView) resultView.findViewById(R.id.share_txt);
		TextView textviewfalse = (TextView) resultView.findViewById(R.id.textviewfalse);
		TextView textviewtime = (TextView) resultView.findViewById(R.id.textviewtime);

		ImageView jjzl_star_one = (ImageView) resultView
				.findViewById(R.id.jjzl_star_one);
		ImageView jjzl_star_two = (ImageView) resultView
				.findViewById(R.id.jjzl_star_two);
		ImageView jjzl_star_three = (ImageView) resultView
				.findViewById(R.id.jjzl_star_three);

		Button jjzl_continu = (Button) resultView
				.findViewById(R.id.jjzl_continu);
		TextView tvSina = (TextView) resultView
				.findViewById(R.id.btnShareSinaWeiBo);
		TextView tvQq = (TextView) resultView.findViewById(R.id.btnShareQQWeiBo);
		TextView tvWx = (TextView) resultView.findViewById(R.id.btnShareMM);

		share_txt.setText(Html.fromHtml(
				"每日首次分享赠送<font color='#FFD306'>500</font>金币"));

		// Stars gained over the previous best. For example, 1 star before and 3 now gives
		// resultNum 2, which sets isHint; localDispose then credits coins for that gain.
		starNum = getStarNum();
		int resultNum = starNum - xxnumber;
		if(resultNum > 0){
			isHint = true;
		}
		// 规则：若从0星晋级到3星，会额外奖励200金币。
		isWMJ = false;
		//判断是否学霸奖
		localDispose(resultNum);
		
		// One to three star images are shown to match starNum; 0 hides all three.
		switch (starNum) {
		case 0:
			jjzl_star_one.setVisibility(View.INVISIBLE);
			jjzl_star_two.setVisibility(View.INVISIBLE);
			jjzl_star_three.setVisibility(View.INVISIBLE);
			break;
		case 1:
			jjzl_star_one.setVisibility(View.VISIBLE);
			jjzl_star_two.setVisibility(View.INVISIBLE);
			jjzl_star_three.setVisibility(View.INVISIBLE);
			break;
		case 2:
			jjzl_star_one.setVisibility(View.VISIBLE);
			jjzl_star_two.setVisibility(View.VISIBLE);
			jjzl_star_three.setVisibility(View.INVISIBLE);
			break;
		case 3:
			jjzl_star_one.setVisibility(View.VISIBLE);
			jjzl_star_two.setVisibility(View.VISIBLE);
			jjzl_star_three.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		
		// Timeouts count toward the wrong total, because wrong is simply TOTALNUM minus correct.
		textviewtrue.setText(succAnswerNum + " ");
		textviewfalse.setText((TOTALNUM - succAnswerNum) + " ");
		textviewtime.setText(succAnswerTime + "秒");
		// The Sina share sends the text from getWeboResult, the QQ share sends a fixed string
		// resource, and the WeChat share sends the page URL from getResultUrl.
		tvSina.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.putExtra("from", true);
				it.putExtra("sharecontent", getWeboResult());
				it.putExtra("fromjjzl", true);
				it.setClass(mContext, SinaWeiBoShareActivity.class);
				mContext.startActivity(it);
			}
		});

		tvQq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent();
				it.putExtra("from", true);
				it.putExtra("sharecontent", getString(R.string.answerjjzl_sns_mess));
				it.putExtra("fromjjzl", true);
				it.setClass(mContext, QQWeiBoShareActivity.class);
				mContext.startActivity(it);
			}
		});

		tvWx.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// getResultUrl sets isUpdateLeveal before shareWeiChat reads it for the title, so
				// the call order matters. Passing true selects the timeline scene.
				String answerjjzl = getResultUrl();
				shareWeiChat(true, answerjjzl);
			}
		});

		// Result extras are attached with RESULT_OK when stars improved. Checkpoint "3" of level
		// "1", or "6" of other levels, with at least one star also returns RESULT_OK, possibly
		// without the gold and star extras. Without either, the caller gets Android's default
		// RESULT_CANCELED.
		jjzl_continu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				resultDialog.dismiss();
				isResult = false;
				Intent mIntent = new Intent();
				mIntent.putExtra("old_starnum", old_starnum);//初始通关星级
				mIntent.putExtra("isWMJ", isWMJ);
				if (isHint) {
					mIntent.putExtra("getGold", getGold);
					mIntent.putExtra("checkpointStr", checkpointStr);
					mIntent.putExtra("starNum", starNum);
					setResult(RESULT_OK, mIntent);
				}
				if ("1".equals(levelStr)) {
					if ("3".equals(checkpointStr)) {
						if (starNum >= 1) {
							setResult(RESULT_OK, mIntent);
						}
					}
				} else {
					if ("6".equals(checkpointStr)) {
						if (starNum >= 1) {
							setResult(RESULT_OK, mIntent);
						}
					}
				}
				finish();
			}
		});

		// The score is saved, and uploaded if possible, as soon as the result appears, not only
		// when the player continues.
		updateResult();
		window.setContentView(resultView);
	}

	/**
	 * Registers the app id and builds a webpage message whose title depends on isUpdateLeveal. A
	 * 120×120 thumbnail made from the app icon is attached when the URL is not empty. The request
	 * is sent only when a network is available and WeChat is installed; otherwise a toast is
	 * shown.
	 */
	private void shareWeiChat(boolean isShareFrindes, String url) {
		IWXAPI mWeixinAPI = WXAPIFactory.createWXAPI(mContext,
				"YOUR_WECHAT_APP_ID", true);
		mWeixinAPI.registerApp("YOUR_WECHAT_APP_ID");

		if (!PublicUtil.isNetworkAvailable(mContext)) {
			ToastAlone.show(mContext, "请检查网络！");
		} else {
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			WXMediaMessage msg = new WXMediaMessage();
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			msg.mediaObject = webpage;
			msg.title = isUpdateLeveal ? "酷！我在掌上119的竞技乐园里升级啦！" : "掌上119的知识竞赛太好玩啦！";
			req.transaction = buildTransaction("webPage");
			req.message = msg;

			if (!TextUtils.isEmpty(url)) {
				Bitmap bmp = BitmapUtil.picResId2Bitmap(mContext,
						R.drawable.xfapp_icon);
				if (bmp != null) {
					int THUMB_SIZE = 120;
					Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp,
							THUMB_SIZE, THUMB_SIZE, true);
					msg.thumbData = FileUtils.bmpToByteArray(thumbBmp, true);
					LogUtil.w("jjzl", "mem-size=" + msg.thumbData.length / 1024);
				}
			}
			// 1：朋友圈，0：会话
			req.scene = isShareFrindes ? 1 : 0;
			if (mWeixinAPI.isWXAppInstalled()) {
				boolean isSend = mWeixinAPI.sendReq(req);
				LogUtil.e("微信发送 weixinShare = " + isSend);
			} else {
				ToastAlone
						.show(mContext,
								"很抱歉，没有找到微信应用。\n无法分享！");
			}
		}
	}

	/**
	 * Gives each request a distinct transaction id, formed from the type (for example "webPage")
	 * followed by the current time in milliseconds.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * Chooses a progress or upgrade page for the level and sets isUpdateLeveal as a side effect. A
	 * levelStr that does not parse leaves level at 1. Level 1 upgrades at smallLevel 3 and levels
	 * 2 to 9 at 6; for example, level 2 with smallLevel 6 gives the upgrade page. Any other level
	 * returns an empty string and leaves the flag unchanged.
	 */
	protected String getResultUrl() {
		String url = "";
		int level = 1;
		try {
			level = Integer.valueOf(levelStr);
		} catch (Exception e1) {
			 e1.getStackTrace();
		}
		switch (level) {

		case 1: // 幼儿园升级到小学
			if (smallLevel < 3) {
				isUpdateLeveal = false;
				url = "http://share.example/jjzl/1/progress";
			} else {
				isUpdateLeveal = true;
				url = "http://share.example/jjzl/1/upgrade";
			}
			break;

		case 2: // 小学升级到初中
			if (smallLevel < 6) {
				isUpdateLeveal = false;
				url = "http://share.example/jjzl/2/progress";
			} else {
				isUpdateLeveal = true;
				url = "http://share.example/jjzl/2/upgrade";
			}
			break;
		case 3: // 初中升级到高中
			if (smallLevel < 6) {
				isUpdateLeveal = false;
				url = "http://share.example/jjzl/3/progress";
			} else {
				isUpdateLeveal = true;
				url = "http://share.example/jjzl/3/upgrade";
			}
			break;
		case 4:
			if (smallLevel < 6) {
				isUpdateLeveal = false;
				url = "http://share.example/jjzl/4/progress";
			} else {
				isUpdateLeveal = true;
				url = "http://share.example/jjzl/4/upgrade";
			}
			break;
		case 5:
			if (smallLevel < 6) {
				isUpdateLeveal = false;
				url = "http://share.example/jjzl/5/progress";
			} else {
				isUpdateLeveal = true;
				url = "http://share.example/jjzl/5/upgrade";
			}
			break;
		case 6:
			if (smallLevel < 6) {
				isUpdateLeveal = false;
				url = "http://share.example/jjzl/6/progress";
			} else {
				isUpdateLeveal = true;
				url = "http://share.example/jjzl/6/upgrade";
			}
			break;
		case 7:
			if (smallLevel < 6) {
				isUpdateLeveal = false;
				url = "http://share.example/jjzl/7/progress";
			} else {
				isUpdateLeveal = true;
				url = "http://share.example/jjzl/7/upgrade";
			}
			break;
		case 8:
			if (smallLevel < 6) {
				isUpdateLeveal = false;
				url = "http://share.example/jjzl/8/progress";
			} else {
				isUpdateLeveal = true;
				url = "http://share.example/jjzl/8/upgrade";
			}
			break;
		case 9:
			if (smallLevel < 6) {
				isUpdateLeveal = false;
				url = "http://share.example/jjzl/9/progress";
			} else {
				isUpdateLeveal = true;
				url = "http://share.example/jjzl/9/upgrade";
			}
			break;
		default:
			break;
		}
		return url;
	}

	/**
	 * Puts the share URL in front of the text. Below the same smallLevel thresholds used by
	 * getResultUrl, the text fills the stage name into the shared template; at or above them, a
	 * fixed per-level message is used. Any level outside 1 to 9 gives an empty string.
	 */
	public String getWeboResult() {
		String result = "";
		String smallLevelUp1 = "撒花撒花~~我的安全超能力又增加了！从来没想过安全知识问答也能这么好玩！我正在玩“掌上119”APP的晋级之路，现已达到“";
		String smallLevelUp2 = "”等级，马上又要升级了！你想不想和我一起练级？让你分分钟变生活安全专家！快下载“掌上119”APP来一起嗨吧！";
		String url = getResultUrl();
		int level = 1;
		try {
			level = Integer.valueOf(levelStr);
		} catch (Exception e1) {
			 e1.getStackTrace();
		}
		switch (level) {

		case 1: // 幼儿园升级到小学
			if (smallLevel < 3) {
				result = url + smallLevelUp1 + "幼儿园" + smallLevelUp2;
			} else {
				result = url + "\u54CE\u54DF\uFF0C\u4E0D\u9519\u54E6\uFF01"
						+ "\u6211\u5728\u638C\u4E0A119APP"
						+ "\u7684\u201C\u664B\u7EA7\u4E4B\u8DEF\u201D"
						+ "\u5B89\u5168\u77E5\u8BC6\u7ADE\u7B54\u6E38\u620F"
						+ "\u4E2D\uFF0C\u4EE5\u4F18\u5F02\u7684\u6210\u7EE9"
						+ "\u5B8C\u6210\u201C\u5E7C\u513F\u56ED\u201D\u9636"
						+ "\u6BB5\u7684\u5B66\u4E1A\uFF0C\u5149\u8363\u5347"
						+ "\u5165\u201C\u5C0F\u5B66\u201D\uFF0C\u73B0\u5728"
						+ "\u611F\u89C9\u81EA\u5DF1\u840C\u840C\u54D2\uFF01"
						+ "\u4F60\u4E5F\u6765\u4E00\u8D77\u73A9\u5427\uFF0C"
						+ "\u770B\u8C01\u5347\u5B66\u901F\u5EA6\u5FEB\uFF01"
						+ "\u957F\u6309\u4E0B\u65B9\u4E8C\u7EF4\u7801\u5373"
						+ "\u53EF\u4E0B\u8F7D\u201C\u638C\u4E0A119APP\u201D\u3002";
			}
			break;

		case 2: // 小学升级到初中
			if (smallLevel < 6) {
				result = url + smallLevelUp1 + "小学" + smallLevelUp2;
			} else {
				result = url + "\u54CE\u54DF\uFF0C\u4E0D\u9519\u54E6\uFF01"
						+ "\u6211\u5728\u638C\u4E0A119APP"
						+ "\u7684\u201C\u664B\u7EA7\u4E4B\u8DEF\u201D"
						+ "\u5B89\u5168\u77E5\u8BC6\u7ADE\u7B54\u6E38\u620F"
						+ "\u4E2D\uFF0C\u4EE5\u4F18\u5F02\u7684\u6210\u7EE9"
						+ "\u5B8C\u6210\u201C\u5C0F\u5B66\u201D\u9636\u6BB5"
						+ "\u7684\u5B66\u4E1A\uFF0C\u5149\u8363\u5347\u5165"
						+ "\u201C\u521D\u4E2D\u201D\uFF0C\u73B0\u5728\u611F"
						+ "\u89C9\u81EA\u5DF1\u840C\u840C\u54D2\uFF01\u4F60"
						+ "\u4E5F\u6765\u4E00\u8D77\u73A9\u5427\uFF0C\u770B"
						+ "\u8C01\u5347\u5B66\u901F\u5EA6\u5FEB\uFF01\u957F"
						+ "\u6309\u4E0B\u65B9\u4E8C\u7EF4\u7801\u5373\u53EF"
						+ "\u4E0B\u8F7D\u201C\u638C\u4E0A119APP\u201D\u3002";
			}
			break;
		case 3: // 初中升级到高中
			if (smallLevel < 6) {

				result = url + smallLevelUp1 + "初中" + smallLevelUp2;
			} else {
				result = url + "\u6211\u521A\u521A\u5728\u638C\u4E0A"
						+ "119APP\u7684\u201C\u664B\u7EA7\u4E4B\u8DEF"
						+ "\u201D\u5B89\u5168\u77E5\u8BC6\u7ADE\u7B54"
						+ "\u6E38\u620F\u4E2D\uFF0C\u4EE5\u8FC5\u96F7"
						+ "\u4E0D\u53CA\u63A9\u8033\u76D7\u94C3\u4E4B"
						+ "\u52BF\uFF0C\u62FF\u5230\u4E86\u201C\u521D"
						+ "\u4E2D\u201D\u7684\u6BD5\u4E1A\u8BC1\u4E66"
						+ "\uFF0C\u611F\u89C9\u81EA\u5DF1\u4FDD\u62A4"
						+ "\u522B\u4EBA\u7684\u80FD\u529B\u53C8\u589E"
						+ "\u5F3A\u4E86\u5462\uFF01\u957F\u6309\u4E0B"
						+ "\u65B9\u4E8C\u7EF4\u7801\uFF0C\u4E0B\u8F7D"
						+ "\u201C\u638C\u4E0A119\u201D\uFF0C\u6765\u548C"
						+ "\u6211\u4E00\u8D77\u7EC3\u7EA7\u5427\uFF01";
			}
			break;
		case 4:
			if (smallLevel < 6) {
				result = url + smallLevelUp1 + "高中" + smallLevelUp2;
			} else {
				result = url + "\u6211\u521A\u521A\u5728\u638C\u4E0A"
						+ "119APP\u7684\u201C\u664B\u7EA7\u4E4B\u8DEF"
						+ "\u201D\u5B89\u5168\u77E5\u8BC6\u7ADE\u7B54"
						+ "\u6E38\u620F\u4E2D\uFF0C\u4EE5\u8FC5\u96F7"
						+ "\u4E0D\u53CA\u63A9\u8033\u76D7\u94C3\u4E4B"
						+ "\u52BF\uFF0C\u62FF\u5230\u4E86\u201C\u9AD8"
						+ "\u4E2D\u201D\u7684\u6BD5\u4E1A\u8BC1\u4E66"
						+ "\uFF0C\u611F\u89C9\u81EA\u5DF1\u4FDD\u62A4"
						+ "\u522B\u4EBA\u7684\u80FD\u529B\u53C8\u589E"
						+ "\u5F3A\u4E86\u5462\uFF01\u957F\u6309\u4E0B"
						+ "\u65B9\u4E8C\u7EF4\u7801\uFF0C\u4E0B\u8F7D"
						+ "\u201C\u638C\u4E0A119\u201D\uFF0C\u6765\u548C"
						+ "\u6211\u4E00\u8D77\u7EC3\u7EA7\u5427\uFF01";
			}
			break;
		case 5:
			if (smallLevel < 6) {

				result = url + smallLevelUp1 + "大学" + smallLevelUp2;
			} else {
				result = url + "\u5B66\u9738\u7684\u4EBA\u751F"
						+ "\u4E0D\u9700\u8981\u6CE8\u89E3\uFF01\u6211"
						+ "\u6B63\u5728\u73A9\u638C\u4E0A119APP\u7684"
						+ "\u201C\u664B\u7EA7\u4E4B\u8DEF\u201D\u5B89"
						+ "\u5168\u77E5\u8BC6\u7ADE\u7B54\u6E38\u620F"
						+ "\uFF0C\u4E00\u4E0D\u7559\u795E\u5C31\u5B8C"
						+ "\u6210\u4E86\u201C\u5927\u5B66\u201D\u7684"
						+ "\u5B66\u4E1A\u3002\u5728\u5B89\u5168\u77E5"
						+ "\u8BC6\u65B9\u9762\uFF0C\u4F60\u662F\u5B66"
						+ "\u9738\u8FD8\u662F\u5B66\u6E23\uFF1F\u5FEB"
						+ "\u4E0B\u8F7D\u201C\u638C\u4E0A119\u201D\u6765"
						+ "\u8BD5\u4E00\u8BD5\u5427\uFF01";
			}
			break;
		case 6:
			if (smallLevel < 6) {
				result = url + smallLevelUp1 + "硕士" + smallLevelUp2;
			} else {
				result = url + "\u5B66\u9738\u7684\u4EBA\u751F"
						+ "\u4E0D\u9700\u8981\u6CE8\u89E3\uFF01\u6211"
						+ "\u6B63\u5728\u73A9\u638C\u4E0A119APP\u7684"
						+ "\u201C\u664B\u7EA7\u4E4B\u8DEF\u201D\u5B89"
						+ "\u5168\u77E5\u8BC6\u7ADE\u7B54\u6E38\u620F"
						+ "\uFF0C\u4E00\u4E0D\u7559\u795E\u5C31\u5B8C"
						+ "\u6210\u4E86\u201C\u7855\u58EB\u7814\u7A76"
						+ "\u751F\u201D\u7684\u5B66\u4E1A\u3002\u5728"
						+ "\u5B89\u5168\u77E5\u8BC6\u65B9\u9762\uFF0C"
						+ "\u4F60\u662F\u5B66\u9738\u8FD8\u662F\u5B66"
						+ "\u6E23\uFF1F\u5FEB\u4E0B\u8F7D\u201C\u638C"
						+ "\u4E0A119\u201D\u6765\u8BD5\u4E00\u8BD5\u5427\uFF01";
			}
			break;
		case 7:
			if (smallLevel < 6) {
				result = url + smallLevelUp1 + "博士" + smallLevelUp2;
			} else {
				result = url + "\u5929\u4E86\u565C\uFF01\u6CA1"
						+ "\u60F3\u5230\u6211\u8FD9\u4E48\u5389\u5BB3\uFF01"
						+ "\u6211\u521A\u521A\u5728\u201C\u638C\u4E0A"
						+ "119\u201DAPP\u7684\u201C\u664B\u7EA7\u4E4B\u8DEF\u201D"
						+ "\u5B89\u5168\u77E5\u8BC6\u7ADE\u7B54\u6E38\u620F"
						+ "\u4E2D\u62FF\u5230\u201C\u535A\u58EB\u201D\u6587"
						+ "\u51ED\uFF0C\u5B89\u5168\u4E13\u4E1A\u80FD\u529B"
						+ "\u5DF2\u76F8\u5F53\u4E8E\u4E2D\u5357\u6D77\u4FDD"
						+ "\u9556\u7684\u6C34\u5E73\u3002\u73B0\u5728\u6211"
						+ "\u611F\u89C9\u81EA\u5DF1\u597D\u777F\u667A\u597D"
						+ "\u5F3A\u5927\u554A\uFF01\u4E0D\u670D\u6C14\u7684"
						+ "\u6765\u201C\u638C\u4E0A119\u201D\u6311\u6218\u6211"
						+ "\u554A\uFF01\u957F\u6309\u4E0B\u65B9\u4E8C\u7EF4\u7801"
						+ "\u4E0B\u8F7D\u201C\u638C\u4E0A119\u201DAPP\u3002";
			}
			break;
		case 8:
			if (smallLevel < 6) {
				result = url + smallLevelUp1 + "博士后" + smallLevelUp2;
			} else {
				result = url + "\u5929\u4E86\u565C\uFF01\u6CA1"
						+ "\u60F3\u5230\u6211\u8FD9\u4E48\u5389\u5BB3\uFF01"
						+ "\u6211\u521A\u521A\u5728\u201C\u638C\u4E0A"
						+ "119\u201DAPP\u7684\u201C\u664B\u7EA7\u4E4B\u8DEF\u201D"
						+ "\u5B89\u5168\u77E5\u8BC6\u7ADE\u7B54\u6E38\u620F"
						+ "\u4E2D\u62FF\u5230\u201C\u535A\u58EB\u540E\u201D\u6587"
						+ "\u51ED\uFF0C\u5B89\u5168\u4E13\u4E1A\u80FD\u529B"
						+ "\u5DF2\u76F8\u5F53\u4E8E\u4E2D\u5357\u6D77\u4FDD"
						+ "\u9556\u7684\u6C34\u5E73\u3002\u73B0\u5728\u6211"
						+ "\u611F\u89C9\u81EA\u5DF1\u597D\u777F\u667A\u597D"
						+ "\u5F3A\u5927\u554A\uFF01\u4E0D\u670D\u6C14\u7684"
						+ "\u6765\u201C\u638C\u4E0A119\u201D\u6311\u6218\u6211"
						+ "\u554A\uFF01\u957F\u6309\u4E0B\u65B9\u4E8C\u7EF4\u7801"
						+ "\u4E0B\u8F7D\u201C\u638C\u4E0A119\u201DAPP\u3002";
			}
			break;
		case 9:
			if (smallLevel < 6) {
				result = url + smallLevelUp1 + "院士" + smallLevelUp2;
			} else {
				result = url + "\u627F\u8499\u5404\u4F4D\u670B"
						+ "\u53CB\u62AC\u7231\uFF0C\u655D\u4EBA"
						+ "\u521A\u521A\u5728\u201C\u638C\u4E0A"
						+ "119\u201DAPP\u7684\u201C\u664B\u7EA7\u4E4B\u8DEF\u201D"
						+ "\u5B89\u5168\u77E5\u8BC6\u7ADE\u7B54\u6E38\u620F"
						+ "\u4E2D\u664B\u7EA7\u4E3A\u201C\u9662\u957F\u201D\u3002"
						+ "\u6CA1\u9519\uFF0C\u6211\u5C31\u662F\u4E07\u4E2D\u65E0"
						+ "\u4E00\u7684\u7B54\u9898\u5947\u624D\u3001\u8D44\u6DF1"
						+ "\u5B89\u5168\u4E13\u5BB6\uFF01\uFF01\uFF01\u8D76\u7D27"
						+ "\u6765\u53C2\u52A0\u201C\u638C\u4E0A119\u201D\u7684\u77E5"
						+ "\u8BC6\u7ADE\u8D5B\uFF0C\u8FFD\u968F\u6211\u5149\u8292\u4E07"
						+ "\u4E08\u7684\u811A\u6B65\u5411\u524D\u8FDB\u5427\uFF01\uFF01\uFF01"
						+ "\u957F\u6309\u4E0B\u65B9\u4E8C\u7EF4\u7801\u4E0B\u8F7D\u201C"
						+ "\u638C\u4E0A119\u201DAPP\u3002";
			}
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * 本地调度
	 */
	public void localDispose(int resultNum) {
		jdNum = 0;
		if (resultNum > 0) {// 只记录适当晋级
			// This level-1 total is replaced in the else branch by the total for the parsed level.
			int levelTotalCoin = JJZLUtil.getLevelTotalCoin(1);

			if ("1".equals(levelStr)) {
				int levelLastCoinSum = JJZLUtil.getLevelLastCoin(1, levelData);
				if (levelLastCoinSum + resultNum == 9) {// 当前晋级正好是幼儿园最后一关
					jdNum = JJZLUtil.getLevelTotalCoin(1) - (9 - resultNum)
							* (JJZLUtil.getLevelTotalCoin(1) / 9);
				} else {
					jdNum = (levelTotalCoin / 9) * resultNum;
				}
			} else {
				levelTotalCoin = JJZLUtil.getLevelTotalCoin(Integer
						.parseInt(levelStr));
				int levelLastCoinSum = JJZLUtil.getLevelLastCoin(
						Integer.parseInt(levelStr), levelData);
				if (levelLastCoinSum + resultNum == 18) {
					jdNum = JJZLUtil.getLevelTotalCoin(Integer
							.parseInt(levelStr))
							- (18 - resultNum)
							* (JJZLUtil.getLevelTotalCoin(Integer
									.parseInt(levelStr)) / 18);
				} else {
					jdNum = (levelTotalCoin / 18) * resultNum;
				}
			}
		}

		// The caller's getGold leaves out the bonus below, so it reflects only star progress.
		getGold = jdNum;

		// 规则：若从0星晋级到3星，会额外奖励200金币。
		if(xxnumber == 0 && resultNum == 3 && spUtil.getIsLogin() && NetUtils.isNetworkConnected(this)){
			jdNum += 200;
			isWMJ = true;
		}
		
		// The credit is written to the locally stored balance of the current user id at once,
		// whatever the network state.
		spUtil.setUserCoinNum(spUtil.getUserCoinNum(spUtil.getUserId())
				+ jdNum, spUtil.getUserId());

		// A logged-in user without a connection gets a storage status value of 1 recorded through
		// spUtil.
		if (spUtil.getIsLogin()) {
			if (!NetUtils.isNetworkConnected(this)) {
				spUtil.addUserStorageStatus(1);
			}
		}

	}

	/**
	 * 保存成绩到本地，已登录且有网络时上传成绩
	 */
	private void updateResult() {
		// 本地保存
		SaveResultUtil.saveResultWithJson(this, levelStr, checkpointStr,
				starNum);
		// Uploading needs both a login and a connection. Only the single-login callback does
		// anything; the success, no-user and failure callbacks are empty.
		if (spUtil.getIsLogin() && NetUtils.isNetworkConnected(this)) {
			UploadQuestionUtil.uploadQuestion(mContext,
					new UploadQuestionUtil.UploadQuestionCallBack() {

						@Override
						public void onSucc() {

						}

						@Override
						public void onSingleLogin(JSONObject obj) {
							// The stored answer-state JSON is keyed by the registered phone, so it
							// must be cleared before the phone is blanked. Then the coin log and
							// user fields are cleared and LoginActivity is opened for a result. If
							// the response has no "msg", the toast is skipped but the logout has
							// already happened.
							try {
								spUtil.setMyanswerStateJson(spUtil.getRegisterPhone(), "");
								CoinUtil.cleanCoinLog();
								spUtil.setUserId("");
								spUtil.setRegisterPhone("");
								spUtil.setSingleLogin("");
								startActivityForResult(new Intent(mContext,
										LoginActivity.class), requestCode);
								ToastAlone.show(mContext, obj.getString("msg")
										+ "请重新登陆。");
							} catch (Exception e) {
							}
						}

						@Override
						public void onNoUser() {

						}

						@Override
						public void onFail() {

						}
					});
		}
	}

	/**
	 * For levels "1" and "2": 0–1 correct gives 0 stars, 2 gives 1, 3–4 give 2 and 5 gives 3. For
	 * other levels: under 6 gives 0, 6–7 give 1, 8–9 give 2 and 10 gives 3. The local starNum
	 * shadows the field.
	 */
	private int getStarNum() {
		int starNum = 0;
		if ("1".equals(levelStr) || "2".equals(levelStr)) {
			if (succAnswerNum >= 2) {
				if (succAnswerNum >= 3) {
					if (succAnswerNum >= 5) {
						starNum = 3;
					} else {
						starNum = 2;
					}
				} else {
					starNum = 1;
				}
			} else {
				starNum = 0;
			}
		} else {
			if (succAnswerNum >= 6) {
				if (succAnswerNum >= 8) {
					if (succAnswerNum >= 10) {
						starNum = 3;
					} else {
						starNum = 2;
					}
				} else {
					starNum = 1;
				}
			} else {
				starNum = 0;
			}
		}
		return starNum;
	}

	@Override
	public void onResume() {
		// onPause sets isPause, so coming back to the screen shows the pause dialog unless the
		// result dialog is up.
		fabaobi_txt.setText(spUtil.getUserCoinNum(spUtil.getUserId()) + "");
		setPauseButton();
		super.onResume();
	}

	/**
	 * The dialog opens only when the round is paused and no result is showing. An already visible
	 * dialog is reused rather than stacked.
	 */
	private void setPauseButton() {
		if (isPause && !isResult) {
			if (cancleDialog != null && cancleDialog.isShowing()) {

			} else {
				cancleDialog = new AlertDialog.Builder(this).create();
				cancleDialog.setCancelable(false);
				cancleDialog.setCanceledOnTouchOutside(false);
				cancleDialog.show();
				Window window = cancleDialog.getWindow();
				View cancleView = LayoutInflater.from(mContext).inflate(
						R.layout.answer_jjzl_pause, null);
				ImageView cancleBtn = (ImageView) cancleView
						.findViewById(R.id.jjzl_zanting_cancle);
				Button homeBtn = (Button) cancleView
						.findViewById(R.id.jjzl_zanting_home);
				Button retryBtn = (Button) cancleView
						.findViewById(R.id.jjzl_zanting_retry);
				// Closing the dialog clears isPause, so the countdown continues from where it
				// stopped.
				cancleBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cancleDialog.dismiss();
						isPause = false;
					}
				});
				// Leaves without setting a result, so the caller receives the default result.
				homeBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						isPause = false;
						cancleDialog.dismiss();
						finish();
					}
				});
				// Fetches fresh questions. On success, the list is replaced, the counters and
				// progress image are reset, the first question is shown, and the tick chain is
				// restarted. An empty list only shows a toast, but the dialog is already closed
				// and isPause cleared, so the old round carries on.
				retryBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						GetQuestionUtil.checkQusetion(AnswerJJZLActivity.this,
								levelStr, checkpointStr,
								new GetQuestionUtil.GetQuestionCallBack() {

									@Override
									public void sucess(List<MyQuestion> questions) {
										isPause = false;
										isResult = false;
										cancleDialog.dismiss();
										if (questions != null
												&& questions.size() >= 1) {
											AnswerJJZLActivity.this.questions = questions;
											initValue();
											showQuestion();
											if (mHandler != null) {
												mHandler.removeCallbacks(mRunnable);
												mHandler.post(mRunnable);
											}
										} else {
											ToastAlone.show(
													AnswerJJZLActivity.this,
													"此关没有题目，请选择其他关卡。");
										}
									}
								});
					}
				});
				window.setContentView(cancleView);
			}

		}
	}

	@Override
	public void onPause() {
		// Freezes the countdown while the activity is in the background.
		isPause = true;
		super.onPause();
	}

	@Override
	protected void setListener() {
		pause_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles isPause first. setPauseButton then opens the dialog only if the new
				// state is paused.
				isPause = !isPause;
				setPauseButton();
			}
		});

		// Turns the checked button into a letter and grades it. The -1 from clearCheck and any
		// change while the group is disabled are ignored. selectRightAnswer's check() also arrives
		// here, so a bought answer is graded like a tap.
		answer_group
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (group.isEnabled()) {
							if (checkedId != -1) {
								switch (checkedId) {
								case R.id.answer_one:
									curAnswer = "A";
									break;
								case R.id.answer_two:
									curAnswer = "B";
									break;
								case R.id.answer_three:
									curAnswer = "C";
									break;
								case R.id.answer_four:
									curAnswer = "D";
									break;
								default:
									break;
								}
								showProgress();
							}

						}
					}
				});

		// Opening or closing the help panel also hides any leftover coin image.
		help_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jjzl_coin.setVisibility(View.GONE);
				switch (show_help_layout.getVisibility()) {
				case View.VISIBLE:
					show_help_layout.setVisibility(View.GONE);
					break;
				case View.GONE:
					show_help_layout.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}
		});

		help_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// spendCoin returns a code. 0 means the coins were spent: the event and coin log
				// are recorded, the right option is selected and -100 is recorded as consumption.
				// 1 shows the 100-coin image and hides it after two seconds. 2 is the daily limit.
				switch (CoinUtil.spendCoin(100)) {
				case 0:
					MobclickAgent.onEvent(mContext, "fendetro_jjzl_help",
							"直接选择正确答案");
					CoinUtil.saveCoinLog("help_1");
					selectRightAnswer();
					spUtil.setConsumeGold(-100);
					break;
				case 1:
					jjzl_coin.setVisibility(View.VISIBLE);
					jjzl_coin.setImageResource(R.drawable.jjzl_coin_100);
					setPropHide();
					break;
				case 2:
					ToastAlone.show(mContext, "您已经达到今日金币消耗上限！明天再试吧！");
					break;
				default:
					break;
				}
				fabaobi_txt.setText(spUtil.getUserCoinNum(spUtil.getUserId()) + "");
				show_help_layout.setVisibility(View.GONE);
			}
		});

		help_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On an empty list, get(-1) throws. That ends the handler before any coins are
				// spent. With one right option out of four, three removals empty the list.
				int wrong_num = wrong_answer.size() - 1;
				try {
					wrong_answer.get(wrong_num);
				} catch (Exception e) {
					show_help_layout.setVisibility(View.GONE);
					ToastAlone.show(mContext, "每道题只能用三次去掉错误答案哦！");
					return;
				}
				switch (CoinUtil.spendCoin(40)) {
				case 0:
					MobclickAgent.onEvent(mContext, "fendetro_jjzl_help",
							"去除1个错误答案");
					CoinUtil.saveCoinLog("help_2");
					removeWrongAnswer();
					spUtil.setConsumeGold(-40);
					break;
				case 1:
					jjzl_coin.setVisibility(View.VISIBLE);
					jjzl_coin.setImageResource(R.drawable.jjzl_coin_40);
					setPropHide();
					break;
				case 2:
					ToastAlone.show(mContext, "您已经达到今日金币消耗上限！明天再试吧！");
					break;
				default:
					break;
				}
				fabaobi_txt.setText(spUtil.getUserCoinNum(spUtil.getUserId()) + "");
				show_help_layout.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * Created on the main thread, so it can hide the coin image when setPropHide's background
	 * thread sends it a message.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			jjzl_coin.setVisibility(View.GONE);
		}
	};

	@Override
	public void onClick(View v) {
	}

	/**
	 * Maps right_answer 0 to 3 onto the matching button; check() then goes through the group
	 * listener.
	 */
	private void selectRightAnswer() {
		switch (right_answer) {
		case 0:
			answer_group.check(R.id.answer_one);
			break;
		case 1:
			answer_group.check(R.id.answer_two);
			break;
		case 2:
			answer_group.check(R.id.answer_three);
			break;
		case 3:
			answer_group.check(R.id.answer_four);
			break;
		default:
			break;
		}

	}

	/**
	 * Strikes out the last index in wrong_answer and disables that button. [0, 1, 3] strikes
	 * option 3, then 1, then 0. remove(int) removes by position, which here is the last element.
	 */
	private void removeWrongAnswer() {
		int size = wrong_answer.size();
		try {
			int wrong_num = size - 1;
			switch (wrong_answer.get(wrong_num)) {
			case 0:
				answer_one
						.setBackgroundResource(R.drawable.answer_result_button_wrong);
				answer_one.setClickable(false);
				break;
			case 1:
				answer_two
						.setBackgroundResource(R.drawable.answer_result_button_wrong);
				answer_two.setClickable(false);
				break;
			case 2:
				answer_three
						.setBackgroundResource(R.drawable.answer_result_button_wrong);
				answer_three.setClickable(false);
				break;
			case 3:
				answer_four
						.setBackgroundResource(R.drawable.answer_result_button_wrong);
				answer_four.setClickable(false);
				break;
			default:
				break;
			}
			wrong_answer.remove(wrong_num);
		} catch (Exception e) {
			ToastAlone.show(mContext, "每道题只能用三次去掉错误答案哦！");
		}

	}

	/**
	 * Waits two seconds off the main thread, then lets handler hide the coin image on the main
	 * thread.
	 */
	public void setPropHide() {
		new Thread() {
			@Override
			public void run() {
				try {
					sleep(2000);
					handler.sendEmptyMessage(0);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();

	}
}
