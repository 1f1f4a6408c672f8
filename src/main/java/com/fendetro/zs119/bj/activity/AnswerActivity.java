/*
 * Runs a timed ten-question quiz and then submits the score and shows the user's rank. A
 * background MyThread posts a tick to the main-thread handler once a second, and that handler also
 * drives time-up and moving to the next question. Choosing an option records it in checkedList,
 * scores it in setAnswerState, moves the progress bar and locks the buttons; message 4 then shows
 * the next question or, after the tenth, builds any 130-point reward and calls goRegister.
 * goRegister either submits rewards, whose success calls subAnswer_2, or calls subAnswer_2
 * directly, or sends the user to LoginActivity, whose OK result also calls subAnswer_2. The score
 * dialog's detail button then runs getData, which looks up the rank and opens AnswerScoreActivity;
 * the isStart flag is shared between the UI thread and the ticking thread.
 */
package com.fendetro.zs119.bj.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.itotem.android.utils.LogUtil;
import com.itotem.android.utils.ToastAlone;
import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.activity.login.LoginActivity;
import com.fendetro.zs119.bj.bean.QuestionBean;
import com.fendetro.zs119.bj.bean.QuestionResponseBean;
import com.fendetro.zs119.bj.bean.SubAnswerResult;
import com.fendetro.zs119.bj.bean.SubReward;
import com.fendetro.zs119.bj.util.DensityUtil;
import com.fendetro.zs119.bj.util.ProgressDialogUtil;
import com.fendetro.zs119.bj.util.SharedPreferencesUtil;
import com.fendetro.zs119.bj.util.UrlUtil;
import com.fendetro.zs119.bj.view.ScoreDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class AnswerActivity extends ItotemBaseActivity {

	/**
	 * Request code for the LoginActivity launch; onActivityResult compares against it before
	 * submitting the score.
	 */
	public static final int requestCode = 10101;
	private ScoreDialog scoreDialog;
	private ImageView answer_progress_wai, answer_progress_nei;
	/**
	 * Seconds elapsed for the whole quiz, not per question; it is only incremented on the main
	 * thread by message 1, and MyThread stops at 180.
	 */
	private int recLen = 0;
	/**
	 * Chosen option per question index, 0 to 3 for A to D, with -1 meaning unanswered; the ten
	 * slots match the ten questions walked by currentIndex.
	 */
	private int[] checkedList = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };
	private int currentIndex = 0;
	private int TOTALNUM = 10;
	private int succAnswerNum = 0;
	/**
	 * Width in dp of one progress step; showProgress multiplies it by the number of questions not
	 * yet answered correctly.
	 */
	private float progressMargin = 20;
	private TextView page_tishi;
	private TextView wenti_content;
	private RadioGroup answer_group;
	private RadioButton answer_one, answer_two, answer_three, answer_four;
	private ImageView dnpw_logo, dnpw_renwu;
	private ImageView answer_check_1, answer_check_2, answer_check_3,
			answer_check_4;
	private TextView answer_timertext, time_tishi;
	/**
	 * Letter of the option picked for the current question; showQuestionInfo resets it to null and
	 * the group listener sets it before scoring.
	 */
	private String curAnswer = null;
	private static String tag = "callback";
	private ArrayList<QuestionBean> questions;
	private int configid;
	private ProgressDialogUtil dialogUtil;
	/**
	 * Written on the main thread and read by MyThread's loop; setting it false makes the ticking
	 * thread leave its loop at its next check.
	 */
	private boolean isStart = false;
	/**
	 * Holds recLen when all ten are answered, or 180 when time ran out, and feeds getExtraScore.
	 */
	private int answer_time = 0; // 答题时间
	/**
	 * Sum of the points of correctly answered questions; subAnswer_2 later adds the time bonus
	 * into it, so after that call it is the total.
	 */
	private int totalScore = 0;
	private SubAnswerResult mSubAnswerResult;
	private List<SubReward> mSubRewardList;

	/**
	 * Formats seconds as minutes and seconds using integer division, e.g. 75 gives m = 1, s = 15,
	 * which is "1分15秒".
	 */
	private String getYongShi(int time) {
		int m = time / 60;
		int s = time % 60;
		return m + "分" + s + "秒";
	}

	/**
	 * Message codes: 1 is a tick, 2 means the 180-second limit was reached, 3 ends the quiz after
	 * time-up, and 4 moves on after an answer's feedback pause.
	 */
	final Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				recLen++;
				answer_timertext.setText(getYongShi(recLen));
				break;
			case 2:
				ToastAlone.show(mContext, "时间到...");
				// 时间到后不再计答题，也不再走答完一题后的提交，成绩只由下面的3提交一次
				answer_group.setEnabled(false);
				// Cancels any pending advance from an answer given just before time-up, so the
				// quiz cannot move to another question once time is over.
				handler.removeMessages(4);
				handler.sendEmptyMessageDelayed(3, 1000);
				break;
			case 3:
				// A timed-out quiz counts as the full 180 seconds, so getExtraScore yields (180 -
				// 180) / 5 = 0 bonus points.
				answer_time = 180;
				// 跳转界面
				goNextPage();
				break;
			case 4:
				// showProgress stopped the clock; a fresh ticking thread is started here, so the
				// second of feedback after each answer is not counted by the old thread.
				isStart = true;
				new Thread(new MyThread()).start();
				// Indices run from 0 to 9, so index 9 is the tenth and last question, which ends
				// the quiz instead of advancing.
				if (currentIndex < 9) {
					answer_group.clearCheck();
					currentIndex++;
					showQuestionInfo(currentIndex);
				} else {
					answer_one.setClickable(false);
					answer_two.setClickable(false);
					answer_three.setClickable(false);
					answer_four.setClickable(false);

					answer_time = recLen;
					isStart = false;

					// 顺利完成答题
					mSubRewardList = new ArrayList<SubReward>();
					SubReward subReward = new SubReward();
					// The reward needs base plus bonus to equal exactly 130, e.g. a base of 100
					// finished within 30 seconds gives 100 + min(150 / 5, 30) = 130.
					if (130 == totalScore + getExtraScore(answer_time)) {//130分奖励
						subReward.setCredits(2);
						subReward.setDiejia(1);
						subReward.setGold(200);
						subReward.setReward("130分奖");
						mSubRewardList.add(subReward);
					}
					// With no reward built, mSubRewardList is empty and goRegister submits only
					// the score.
					goRegister();					
				}

				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Awards one point per five seconds left out of 180, using integer division and a cap of 30,
	 * e.g. time 40 gives 140 / 5 = 28, while time 20 gives 32, which is capped to 30.
	 */
	private int getExtraScore(int time) {
		int totaltime = 180;
		return (totaltime - time) / 5 <= 30 ? (totaltime - time) / 5 : 30;
	}

	@Override
	protected void initView() {
		setContentView(R.layout.answer_page_layout);
		dialogUtil = new ProgressDialogUtil(this);

		scoreDialog = new ScoreDialog(mContext);
		page_tishi = (TextView) findViewById(R.id.page_tishi);
		wenti_content = (TextView) findViewById(R.id.wenti_content);
		answer_group = (RadioGroup) findViewById(R.id.answer_group);
		answer_one = (RadioButton) findViewById(R.id.answer_one);
		answer_two = (RadioButton) findViewById(R.id.answer_two);
		answer_three = (RadioButton) findViewById(R.id.answer_three);
		answer_four = (RadioButton) findViewById(R.id.answer_four);
		answer_check_1 = (ImageView) findViewById(R.id.answer_check_1);
		answer_check_2 = (ImageView) findViewById(R.id.answer_check_2);
		answer_check_3 = (ImageView) findViewById(R.id.answer_check_3);
		answer_check_4 = (ImageView) findViewById(R.id.answer_check_4);
		dnpw_logo = (ImageView) findViewById(R.id.dnpw_logo);
		dnpw_renwu = (ImageView) findViewById(R.id.dnpw_renwu);
		answer_progress_nei = (ImageView) findViewById(R.id.answer_progress_nei);
		answer_progress_wai = (ImageView) findViewById(R.id.answer_progress_wai);
		answer_progress_wai.setBackgroundResource(R.drawable.time_wai_ten);
		answer_timertext = (TextView) findViewById(R.id.answer_timertxt);
	}

	@Override
	protected void initData() {
		wenti_content.setMovementMethod(ScrollingMovementMethod.getInstance());

		QuestionResponseBean questionResponseBean = (QuestionResponseBean) getIntent()
				.getSerializableExtra("questions");
		if (questionResponseBean != null) {
			questions = questionResponseBean.data;
			configid = questionResponseBean.configid;
		}
		// Requires the "questions" extra to be present and to hold at least ten questions, each
		// with four options; otherwise questions stays null and this call throws.
		showQuestionInfo(currentIndex);
		isStart = true;
		new Thread(new MyThread()).start();
	}

	/**
	 * Asks for confirmation before leaving; confirming stops the ticking thread's loop and
	 * finishes without submitting anything, while "否" only closes the dialog.
	 */
	public void onBackPressed() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		dialog.setTitle("提示");
		dialog.setMessage("您确定要退出答题界面吗？");
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				isStart = false;
				mContext.finish();
			}
		});

		dialog.setNegativeButton("否", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dialog.show();
	}

	@Override
	protected void setListener() {
		setAnswerOnCheckedChangeListener();
	}

	/**
	 * Ticks once a second while isStart is true; when recLen has reached 180 it posts message 2
	 * instead and clears isStart, so it exits and no further ticks follow.
	 */
	public class MyThread implements Runnable {

		@Override
		public void run() {
			while (isStart) {

				try {
					Thread.sleep(1000);
					Message message = new Message();
					// recLen is checked after the sleep, so the timeout message comes one second
					// after the handler displays 180 seconds.
					if (recLen == 180) {
						message.what = 2;
						isStart = false;
					} else {
						message.what = 1;
					}
					handler.sendMessage(message);
				} catch (Exception e) {
				}
			}
		}
	}

	public void onClick(View v) {
	}

	/**
	 * Fills the question text and the four option labels as "type.  content" and resets all answer
	 * feedback, so that each question starts unlocked and unmarked.
	 */
	private void showQuestionInfo(int index) {

		// Clearing the previous letter means a stale answer is never scored against this question.
		curAnswer = null;

		dnpw_renwu.setImageResource(R.drawable.jjzl_commonly);
		dnpw_logo.setVisibility(View.INVISIBLE);
		int num = index + 1;
		LogUtil.i("test", "index=" + index);
		page_tishi.setText("第 " + num + "/10 " + "题");
		wenti_content.scrollTo(0, 0);
		// Resets the scroll of the scrollable question text so a long previous question does not
		// leave the new one scrolled down.
		wenti_content.setText(questions.get(index).title.trim());
		answer_one.setText(questions.get(index).options.get(0).type.trim() + ".  "
				+ questions.get(index).options.get(0).content.trim());
		answer_two.setText(questions.get(index).options.get(1).type.trim() + ".  "
				+ questions.get(index).options.get(1).content.trim());
		answer_three.setText(questions.get(index).options.get(2).type.trim() + ".  "
				+ questions.get(index).options.get(2).content.trim());
		answer_four.setText(questions.get(index).options.get(3).type.trim() + ".  "
				+ questions.get(index).options.get(3).content.trim());

		// clearCheck fires the change listener with id -1, which that listener ignores, so no
		// answer is recorded here.
		answer_group.clearCheck();

		answer_group.setEnabled(true);

		answer_one.setClickable(true);
		answer_two.setClickable(true);
		answer_three.setClickable(true);
		answer_four.setClickable(true);

		answer_one
				.setBackgroundResource(R.drawable.answer_result_selector);
		answer_two
				.setBackgroundResource(R.drawable.answer_result_selector);
		answer_three
				.setBackgroundResource(R.drawable.answer_result_selector);
		answer_four
				.setBackgroundResource(R.drawable.answer_result_selector);

		answer_check_1.setVisibility(View.INVISIBLE);
		answer_check_2.setVisibility(View.INVISIBLE);
		answer_check_3.setVisibility(View.INVISIBLE);
		answer_check_4.setVisibility(View.INVISIBLE);
	}

	private void setChecked(int index, int answer) {
		LogUtil.i("test", "index=" + index + "  answer=" + answer);
		// The index is always currentIndex, which stays within 0 to 9, so it fits the ten-slot
		// array.
		checkedList[index] = answer;
	}

	private int getChecked(int index) {
		LogUtil.i("test", "index=" + index + "  checkedList[index]="
				+ checkedList[index]);
		return checkedList[index];
	}

	private void setAnswerOnCheckedChangeListener() {
		answer_group
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Ignores changes made while the group is disabled and the -1 sent by
						// clearCheck, so only a real user choice on an open question is scored.
						if (group.isEnabled() && checkedId != -1) {
							switch (checkedId) {
							case R.id.answer_one:
								setChecked(currentIndex, 0);
								curAnswer = "A";
								break;
							case R.id.answer_two:
								setChecked(currentIndex, 1);
								curAnswer = "B";
								break;
							case R.id.answer_three:
								setChecked(currentIndex, 2);
								curAnswer = "C";
								break;
							case R.id.answer_four:
								setChecked(currentIndex, 3);
								curAnswer = "D";
								break;
							}
							showProgress();
						}

					}
				});
	}

	/**
	 * Marks the answer, then locks input and pauses the clock, and posts message 4 after one
	 * second to move on, so each question is answered at most once.
	 */
	private void showProgress() {

		setAnswerState();

		RelativeLayout.LayoutParams para;
		para = (RelativeLayout.LayoutParams) answer_progress_nei
				.getLayoutParams();
		// The margin is negative and shrinks as correct answers grow, e.g. 3 correct gives -7
		// times the pixel size of 20 dp, while 10 correct gives 0.
		para.leftMargin = -DensityUtil.dip2px(this, progressMargin)
				* (TOTALNUM - succAnswerNum);
		answer_progress_nei.setLayoutParams(para);

		dnpw_logo.setVisibility(View.VISIBLE);

		// Disabling the group makes the listener ignore further changes, and the buttons are also
		// made unclickable so they cannot be checked at all.
		answer_group.setEnabled(false);
		answer_one.setClickable(false);
		answer_two.setClickable(false);
		answer_three.setClickable(false);
		answer_four.setClickable(false);

		isStart = false;

		Message mess = new Message();
		mess.what = 4;
		handler.sendMessageDelayed(mess, 1000);
	}

	private void setAnswerState() {
		// The stored answer letter is compared case-insensitively; a null curAnswer never matches,
		// so it falls to the wrong branch.
		if (questions.get(currentIndex).getAnswer()
				.equalsIgnoreCase(curAnswer)) {
			LogUtil.i(tag, currentIndex + ":"
					+ Integer.parseInt(questions.get(currentIndex)
							.getPoint()));
			// The question's point string must parse as an integer, or parseInt throws
			// NumberFormatException.
			totalScore += Integer
					.parseInt(questions.get(currentIndex).getPoint());
			succAnswerNum++;

			dnpw_renwu.setImageResource(R.drawable.jjzl_happy);
			dnpw_logo.setImageResource(R.drawable.jjzl_right);
			if ("A".equalsIgnoreCase(curAnswer)) {
				answer_check_1
						.setImageResource(R.drawable.jjzl_answer_right);
				answer_check_1.setVisibility(View.VISIBLE);
			} else if ("B".equalsIgnoreCase(curAnswer)) {
				answer_check_2
						.setImageResource(R.drawable.jjzl_answer_right);
				answer_check_2.setVisibility(View.VISIBLE);
			} else if ("C".equalsIgnoreCase(curAnswer)) {
				answer_check_3
						.setImageResource(R.drawable.jjzl_answer_right);
				answer_check_3.setVisibility(View.VISIBLE);
			} else if ("D".equalsIgnoreCase(curAnswer)) {
				answer_check_4
						.setImageResource(R.drawable.jjzl_answer_right);
				answer_check_4.setVisibility(View.VISIBLE);
			}
		} else {
			dnpw_renwu.setImageResource(R.drawable.jjzl_sad);
			dnpw_logo.setImageResource(R.drawable.jjzl_wrong);
			if ("A".equalsIgnoreCase(curAnswer)) {
				answer_check_1
						.setImageResource(R.drawable.jjzl_answer_wrong);
				answer_check_1.setVisibility(View.VISIBLE);
				answer_one
						.setBackgroundResource(R.drawable.answer_result_button_wrong);
			} else if ("B".equalsIgnoreCase(curAnswer)) {
				answer_check_2
						.setImageResource(R.drawable.jjzl_answer_wrong);
				answer_check_2.setVisibility(View.VISIBLE);
				answer_two
						.setBackgroundResource(R.drawable.answer_result_button_wrong);
			} else if ("C".equalsIgnoreCase(curAnswer)) {
				answer_check_3
						.setImageResource(R.drawable.jjzl_answer_wrong);
				answer_check_3.setVisibility(View.VISIBLE);
				answer_three
						.setBackgroundResource(R.drawable.answer_result_button_wrong);
			} else if ("D".equalsIgnoreCase(curAnswer)) {
				answer_check_4
						.setImageResource(R.drawable.jjzl_answer_wrong);
				answer_check_4.setVisibility(View.VISIBLE);
				answer_four
						.setBackgroundResource(R.drawable.answer_result_button_wrong);
			}

		}
	}

	/**
	 * Joins one entry per question with "|", e.g. ids 5 and 7, with B picked for the first and
	 * nothing for the second, give "subjected:5,type:B|subjected:7,type:NULL".
	 */
	private String formAnswer() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < questions.size(); i++) {
			sb.append("subjected:");
			sb.append(questions.get(i).subjectid);
			sb.append(",");
			sb.append("type:");
			sb.append(getType(i));
			if (i < questions.size() - 1) {
				sb.append("|");
			}
		}

		LogUtil.i(tag, sb.toString());
		return sb.toString();
	}

	/**
	 * Maps a stored index 0 to 3 to the letters A to D; -1 or any other value gives "NULL".
	 */
	private String getType(int index) {
		String type;
		switch (getChecked(index)) {
		case 0:
			type = "A";
			break;
		case 1:
			type = "B";
			break;
		case 2:
			type = "C";
			break;
		case 3:
			type = "D";
			break;
		default:
			type = "NULL";
			break;
		}
		return type;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from the login screen submits the score; cancelling leaves this
		// screen as it was, with input still locked.
		if (requestCode == AnswerActivity.requestCode
				&& resultCode == Activity.RESULT_OK) {
			subAnswer_2("0");
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 已登录则提交答题奖励或成绩，未登录则跳转到登录页面
	 */
	private void goRegister() {
		// Logged-in state is judged by a non-empty stored user id; the login screen returns here
		// through onActivityResult.
		if (!TextUtils.isEmpty(spUtil.getUserId())) {
			// 已经登录，提交答题奖励
			if (mSubRewardList != null && mSubRewardList.size() > 0) {
				for (SubReward subReward : mSubRewardList) {
					submitGameReward(subReward);
				}
			} else {
				subAnswer_2("0");
			}
		} else {
			// 未登录
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, AnswerActivity.requestCode);
		}
	}
	
	/**
	 * 跳转到下一个界面
	 */
	private void goNextPage() {
		// Used only after time-up; with no registered phone it goes through the login or reward
		// check, otherwise it submits the score directly without building any reward.
		if (TextUtils.isEmpty(spUtil.getRegisterPhone())) {
			goRegister();
		} else {
			subAnswer_2("0");
		}
	}

	/**
	 * 跳转到答题成绩页面
	 */
	private void goScorePage(SubAnswerResult mSubAnswerResult) {
		// Hands the result and the time used to the score screen and stops the ticking loop before
		// finishing this activity.
		Intent intent = new Intent(this, AnswerScoreActivity.class);
		intent.putExtra("result", mSubAnswerResult);
		intent.putExtra("answer_qes_time", answer_time);
		startActivity(intent);
		isStart = false;
		finish();
	}

	/**
	 * 答题成绩
	 * 
	 * @FuntionName subAnswer_2
	 * @param point
	 * 
	 */
	private void subAnswer_2(String point) {
		RequestParams strParams = new RequestParams();
		// Adds the time bonus into totalScore here, so the dialog and the server get the total,
		// and the detail listener subtracts the bonus again to get the base.
		totalScore += getExtraScore(answer_time);
		LogUtil.i(tag, "附加分：" + getExtraScore(answer_time) + "。总分:"
				+ totalScore);
		strParams.put("userId", spUtil.getUserId());
		strParams.put("point", String.valueOf(totalScore));
		dialogUtil.showProgressDialog();
		asyncHttpClient.post(UrlUtil.getDNPWSubAnswerUrl(),
				strParams, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String response) {
						LogUtil.i(tag, response
								+ "=---------提交队内排位赛的分数-----------------");
						dialogUtil.dismissProgressDialog();
						// 显示成绩对话框
						scoreDialog.setScoreText(String.valueOf(totalScore),
								spUtil.getExamTotalScore(spUtil.getRegisterPhone()),
								succAnswerNum, TOTALNUM - succAnswerNum);
						// Only pressing the dialog's detail button goes on to the rank lookup,
						// which is the only path to the score page.
						scoreDialog
								.setDetailListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										scoreDialog.dismiss();

										mSubAnswerResult = new SubAnswerResult();
										mSubAnswerResult.level = spUtil.getExamLevel(spUtil.getRegisterPhone());   //段位
										// totalScore already includes the bonus, e.g. a total of
										// 95 with 25 bonus gives a base of 70.
										mSubAnswerResult.anwserpoint = String.valueOf(totalScore
												- getExtraScore(answer_time));   //基本分
										mSubAnswerResult.points = String.valueOf(getExtraScore(answer_time)); //加分
										mSubAnswerResult.point = String.valueOf(totalScore);  //总积分
										
										getData();
									}

								});
						scoreDialog.show();
					};

					@Override
					public void onFailure(Throwable error, String content) {
						dialogUtil.dismissProgressDialog();
						ToastAlone.show(mContext, "加载失败，请检查网络");
						LogUtil.i(tag,
								"onFailure---------提交队内排位赛的分数--------------");
						LogUtil.i(tag, error.toString());
						LogUtil.i(tag, content);
					}


					@Override
					public void onStart() {
						super.onStart();
						dialogUtil.showProgressDialog();
						LogUtil.i(tag, "onStart()");
					}

					@Override
					public void onFinish() {
						dialogUtil.dismissProgressDialog();
						LogUtil.i(tag, "onFinish()");
						super.onFinish();
					}
				});
	}
	
	/**
	 * 提交游戏奖励
	 */
	private void submitGameReward(final SubReward subReward) {
		// Posts one reward's fields; only a response with "result" equal to "1" goes on to submit
		// the score, while any other response shows the server's "msg" text.
		RequestParams strParams=new RequestParams();
		strParams.add("userId", spUtil.getUserId());
		strParams.add("credits",String.valueOf(subReward.getCredits()));
		strParams.add("reward", subReward.getReward());
		strParams.add("gold", String.valueOf(subReward.getGold()));
		strParams.add("diejia", String.valueOf(subReward.getDiejia()));
		
		asyncHttpClient.post(UrlUtil.getGameRewardUrl(), strParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String json) {
						Log.i("callback", String.valueOf(json));
						if (json == null || "".equals(json)) {
							
						} else {
							try {
								JSONObject obj = new JSONObject(json);
								if ("1".equals(obj.getString("result"))) {
									// 请求成功
									subAnswer_2("0");
								} else {
									// 请求失败
									ToastAlone.show(mContext, obj.getString("msg"));
									}

								
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						dialogUtil.dismissProgressDialog();
					}


					@Override
					public void onFailure(Throwable error, String content) {
						ToastAlone.show(mContext, "加载失败，请检查网络");
						dialogUtil.dismissProgressDialog();
					}

					@Override
					public void onStart() {
						dialogUtil.showProgressDialog();
						super.onStart();
					}

					@Override
					public void onFinish() {
						dialogUtil.dismissProgressDialog();
						super.onFinish();
					}
				});
	
	}
	
	/**
	 * 从服务器获取排名信息
	 * 
	 * @FuntionName getData
	 * 
	 */
	private void getData() {
		// Fetches the rank list and takes the user's rank from their position in it.
		RequestParams strParams = new RequestParams();
		strParams.add("userId", spUtil.getUserId());
		dialogUtil.showProgressDialog();
		asyncHttpClient.post(UrlUtil.getDeptRank(), strParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String json) {
						Log.i("callback", String.valueOf(json));
						if (json == null || "".equals(json)) {
						} else {
							try {
								JSONObject obj = new JSONObject(json);
								if ("1".equals( obj.getString("result"))) {
									// 请求成功
									JSONArray beans = obj.getJSONObject("data")
											.getJSONArray("rank");
									for (int i = 0; i < beans.length(); i++) {
										JSONObject bean = beans
												.getJSONObject(i);
										// The rank is the 1-based position of the first entry
										// whose userId matches; if the user is not in the list,
										// nothing navigates and the screen stays open.
										if (SharedPreferencesUtil
												.getInstance(AnswerActivity.this)
												.getUserId()
												.equals(bean.getString("userId"))) {
											mSubAnswerResult
													.setCurrRank(String.valueOf(i + 1));
											goScorePage(mSubAnswerResult);
											break;
										}
									}
								} else {
									// 请求失败
									ToastAlone.show(mContext, "网络错误！");
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						dialogUtil.dismissProgressDialog();
					}

					@Override
					public void onFailure(Throwable error, String content) {
						ToastAlone.show(mContext, "加载失败，请检查网络");
						dialogUtil.dismissProgressDialog();
					}

					@Override
					public void onStart() {
						dialogUtil.showProgressDialog();
						super.onStart();
					}

					@Override
					public void onFinish() {
						dialogUtil.dismissProgressDialog();
						super.onFinish();
					}
				});
	}

}
