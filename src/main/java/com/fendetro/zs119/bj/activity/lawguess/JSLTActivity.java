/*
 * Runs a shake-to-draw screen for a team ranking quiz: a shake plays a sound, vibrates and starts
 * a Handler loop that lights 10 random cells of a 3-by-7 grid red, slowing a little each round
 * until the delay reaches 200 ms. When the loop ends, the server is asked how many attempts the
 * user has used; below 5, a question set is fetched using a config id from RandomUtil, and a
 * dialog shows its total score and remaining chances and can start AnswerActivity. The isShake
 * flag, the dialog and random_delay_time are shared by the shake callback, the Handler, the dialog
 * buttons and the lifecycle methods, which reset them so that a new shake can begin.
 */
package com.fendetro.zs119.bj.activity.lawguess;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.itotem.android.utils.LogUtil;
import com.itotem.android.utils.ToastAlone;
import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.activity.AnswerActivity;
import com.fendetro.zs119.bj.activity.AnswerRuleActivity;
import com.fendetro.zs119.bj.bean.QuestionBean;
import com.fendetro.zs119.bj.bean.QuestionResponseBean;
import com.fendetro.zs119.bj.listener.ShakeListener;
import com.fendetro.zs119.bj.util.ProgressDialogUtil;
import com.fendetro.zs119.bj.util.RandomUtil;
import com.fendetro.zs119.bj.util.TipHelper;
import com.fendetro.zs119.bj.util.UrlUtil;
import com.fendetro.zs119.bj.view.PointDialog;
import com.fendetro.zs119.bj.view.StyleAlertDialog;
import com.fendetro.zs119.bj.view.TitleLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The suppressions cover the anonymous Handler subclass held in mHandler and the Integer-keyed
 * HashMap used for sound ids.
 */
@SuppressLint({ "HandlerLeak", "UseSparseArrays" })
public class JSLTActivity extends ItotemBaseActivity{
	private static final String TAG = "QuizActivity";
	private RadioGroup tab_group;
	private RadioButton guizhe_button;
	private RadioButton paiming_button;
	private ProgressDialogUtil dialogUtil;
	private QuestionResponseBean mQuestionResponseBean;

	private StyleAlertDialog dialog;
	private TitleLayout law_title;

	// Attempt count from the server's answer_num field, kept as text; the question dialog shows 5
	// minus this value as the chances left.
	private String chance;

	private String diaLogMsg;
	private RandomUtil randomUtil;

	private LinearLayout first_layout;

	private LinearLayout second_layout;

	private LinearLayout third_layout;

	private SoundPool sp;

	private float volume;

	private HashMap<Integer, Integer> hm;

	// Stream id returned by the last SoundPool.play call, so that onPause can stop the shake
	// sound.
	private int currentID;

	private static final int RANDOM_DELAY = 1;

	@Override
	protected void initView() {
		setContentView(R.layout.quzi_layout);
		dialogUtil = new ProgressDialogUtil(this);
		law_title=(TitleLayout) findViewById(R.id.law_title);
		guizhe_button = (RadioButton) this.findViewById(R.id.guizhe_button);
		paiming_button = (RadioButton) this.findViewById(R.id.paiming_button);
		tab_group = (RadioGroup) this.findViewById(R.id.tab_group);
		first_layout = (LinearLayout) findViewById(R.id.first_layout);
		second_layout = (LinearLayout) findViewById(R.id.second_layout);
		third_layout = (LinearLayout) findViewById(R.id.third_layout);
	}

	private ShakeListener mShakeListener = null;
	
	@Override
	protected void initData() {
		mShakeListener = new ShakeListener(this);
		initSoundPool();
		
		law_title.setTitleName("队内排名赛");
		law_title.setTitleColor(getResources().getColor(R.color.color_ping_tai_hui));
		law_title.setLeft1Show(true);
		law_title.setLeft1(R.drawable.back_selector);
		
		dialog = new StyleAlertDialog(JSLTActivity.this, R.style.MyDialog);
		
		addGrayLayout();
	}
	
	// Builds the 21 gray cells that the draw animation recolours, so it must run before any
	// Handler message arrives. Each cell has weight 1, so the seven cells in a row share its width
	// equally.
	private void addGrayLayout(){
		//第一行
		for(int i=0;i<7;i++){
			ImageView imageView=new ImageView(mContext);
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
			params.gravity=Gravity.CENTER;
			imageView.setImageResource(R.drawable.gray);
			imageView.setLayoutParams(params);
			first_layout.addView(imageView);			
		}
		
		//第二行
		for(int i=0;i<7;i++){
			ImageView imageView=new ImageView(mContext);
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
			params.gravity=Gravity.CENTER;
			imageView.setImageResource(R.drawable.gray);
			imageView.setLayoutParams(params);
			second_layout.addView(imageView);			
		}
		
		//第三行
		for(int i=0;i<7;i++){
			ImageView imageView=new ImageView(mContext);
			LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,1.0f);
			params.gravity=Gravity.CENTER;
			imageView.setImageResource(R.drawable.gray);
			imageView.setLayoutParams(params);
			third_layout.addView(imageView);			
		}				
	}
	
	private void showQustionDialog(){
		getChance();
	}
	
	@Override
	protected void setListener() {
		setTabOnCheckedChangeListener();
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
			@Override
			public void onShake() {
				try {
					LogUtil.v("cxm", "isShake===" + isShake);
					// Every shake callback restarts the slowdown at 100 ms, including one that
					// arrives while a draw is already running.
					random_delay_time=100;
					// A new draw starts only when no question dialog is showing and no draw is
					// under way; isShake is cleared again by offShake, by either dialog button and
					// by onPause or onDestroy.
					if (!dialog.isShowing() && !isShake) {
						isShake = true;
						playSound(1, 0);
						LogUtil.i("cxm", "shake---");
						mHandler.sendEmptyMessageDelayed(RANDOM_DELAY, random_delay_time);
					}
				} catch (Exception e) {
					LogUtil.e(TAG, "mShakeListener出错：" + e.toString());
				}
			}

			@Override
			public void offShake() {
				isShake=false;
			}
		});
		law_title.setLeft1Listener(new View.OnClickListener() {
            public void onClick(View v) {
                 JSLTActivity.this.finish();
            }
        });
		
	}
	// Fixed bonus added to the sum of question points before it is stored as the exam total score.
	private int extraScore=30;
	
	private boolean isShake = false;


	// One animation frame: the previous ten cells go back to gray, a fresh set of ten is drawn and
	// painted red, and the next frame is posted using the current delay. On the first frame the
	// set is still empty, so nothing is turned gray.
	protected void choiceQustion() {
		if(!tenSet.isEmpty()){
			randomNormalOrPress(false);
		}
		tenSet.clear();
		randomNum();
		if(!tenSet.isEmpty()){
			randomNormalOrPress(true);
		}
		mHandler.sendEmptyMessageDelayed(RANDOM_DELAY, random_delay_time);
	}

	// Maps each index in tenSet from 0 to 20 onto the grid: 0 to 6 are children of the first row,
	// 7 to 13 of the second and 14 to 20 of the third. For example, index 9 becomes child 2 of
	// second_layout.
	private void randomNormalOrPress(boolean isPress) {
		int draw_Id=R.drawable.gray;
		if(isPress){
			draw_Id=R.drawable.red;
		}else{
			draw_Id=R.drawable.gray;
		}		
		for(int i=0;i<7;i++){
			if(tenSet.contains(i)){
				ImageView imageView=(ImageView) first_layout.getChildAt(i);
				imageView.setImageResource(draw_Id);
			}
		}
		
		for(int i=7;i<14;i++){
			if(tenSet.contains(i)){
				ImageView imageView=(ImageView) second_layout.getChildAt(i-7);
				imageView.setImageResource(draw_Id);
			}
		}
		
		for(int i=14;i<21;i++){
			if(tenSet.contains(i)){
				ImageView imageView=(ImageView) third_layout.getChildAt(i-14);
				imageView.setImageResource(draw_Id);
			}
		}
	}


	// Created without a Looper argument, so it is bound to the thread that constructs the
	// activity, and its messages can update the views.
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case RANDOM_DELAY:
					choiceQustion();
					// The delay grows by one sixteenth, using integer division: 100, 106, 112,
					// 119, 126, 133, 141, 149, 158, 167, 177, 188, 199, 211. A draw therefore runs
					// 13 frames before it stops.
					random_delay_time=random_delay_time+random_delay_time/16;
					if(random_delay_time>=200){
						// Removes the frame that choiceQustion has just posted, so the last red
						// set stays on screen while the attempt count is requested.
						mHandler.removeMessages(RANDOM_DELAY);
						random_delay_time=100;
						showQustionDialog();
					}
					break;
			}
		}
	};

	Set<Integer> tenSet=new HashSet<Integer>();
	// Keeps drawing values from 0 to 20 until the set holds 10 distinct ones, ignoring repeats.
	// The set must be cleared first, otherwise it already has 10 entries and nothing new is drawn.
	private void randomNum(){
		while(tenSet.size()!=10){
			Integer nextInt = (int) (Math.random()*21);
			tenSet.add(nextInt);
		}
		for(Integer i:tenSet){
			LogUtil.i("cxm", "i==" + i);
		}
	}

	private int random_delay_time=100;

	@Override
	public void onClick(View v) {

	}
	
	private void setTabOnCheckedChangeListener() {
		tab_group
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						group.getChildAt(0).getId();
						switch (checkedId) {
							case R.id.guizhe_button:
								goGuizhe();
								// Each button is cleared straight after navigating, so the tab
								// does not stay shown as selected.
								guizhe_button.setChecked(false);
								break;
							case R.id.paiming_button:
								goPaiHang();
								paiming_button.setChecked(false);
								break;
							default:
								break;
						}
					}
				});
	}
	
	private void goGuizhe(){
	 	Intent intent=new Intent(JSLTActivity.this,AnswerRuleActivity.class);
    	startActivity(intent);
	}
	
	private void goPaiHang(){
		// The ranking screen is opened only for a user with a stored id; anyone else gets the
		// not-registered toast.
		if (!TextUtils.isEmpty(spUtil.getUserId())) {
			Intent intent=new Intent(JSLTActivity.this,BranchRankActivity.class);
			startActivity(intent);
		} else {
			ToastAlone.show(mContext, R.string.no_register);
		}
	}
	
	private void goJiLu(){
		if (!TextUtils.isEmpty(spUtil.getUserId())) {
			Intent intent=new Intent(JSLTActivity.this,AnswerRecordActivity.class);
			startActivity(intent);
		} else {
			ToastAlone.show(mContext, R.string.no_register);
		}
	}
	
	
	// Replaces the previous dialog with a fresh one that cannot be cancelled, so the user must
	// press one of its two buttons.
	private void showWentiDialog() {
		dialog.dismiss();
		dialog = new StyleAlertDialog(JSLTActivity.this, R.style.MyDialog);
		dialog.setCancelable(false);
		int randomScore = 0;
		for(QuestionBean questionBean:mQuestionResponseBean.data){
			// Adds up the points of every returned question. A point value that is not numeric
			// throws here, and the catch in getQuestions' onSuccess handles it, so no dialog
			// appears.
			randomScore=randomScore+Integer.parseInt(questionBean.point);
		}
		
		diaLogMsg ="您选择题目总分"+randomScore+"分\n\n属于"+randomUtil.level+"以上题库\n\n限时3分钟每少用5秒加1分";
		spUtil.setExamLevel(spUtil.getRegisterPhone(), randomUtil.level);
		// For example, questions worth 10, 20 and 30 give randomScore 60, and 90 is stored as the
		// total, keyed by the registered phone number.
		spUtil.setExamTotalScore(spUtil.getRegisterPhone(),String.valueOf(extraScore + randomScore));
		dialog.setTitleMsg(diaLogMsg);
		if(TextUtils.isEmpty(chance)){
			ToastAlone.show(mContext, "服务器异常");
			dialog.dismiss();
		}else{
			// For example, an answer_num of 2 shows 3 remaining chances.
			dialog.setRemainChanceText(String.valueOf(5-Integer.parseInt(chance)));
		}
		
		dialog.setPositiveButton("", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				isShake=false;
			}
		});
		dialog.setNegativeButton("", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(TextUtils.isEmpty(chance)){
					ToastAlone.show(mContext, "服务器异常");
				}else{
					// The parsed question set is passed on as an Intent extra under the key
					// "questions".
					goStartDati(mQuestionResponseBean);
					dialog.dismiss();
					isShake=false;
				}
			}
		});
		dialog.show();
	}


	// Asks the server how many attempts this user has used. Only a reply whose result is "1" is
	// read; from 5 attempts up a PointDialog is shown, and below that the question set is fetched.
	protected void getChance() {
		RequestParams strParams = new RequestParams();
		strParams.add("userId", spUtil.getUserId());
		asyncHttpClient.post(UrlUtil.getAnswerChance(), strParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				Log.i("callback", String.valueOf(response));
				try {
					if (response != null && !"".equals(response)) {
						JSONObject json = new JSONObject(response);
						String result = json.getString("result");
						if ("1".equals(result)) {
							JSONObject object = json.getJSONObject("data");
							chance = object.getString("answer_num");

							if (5 <= Integer.parseInt(chance)) {
								final PointDialog pointDialog=new PointDialog(mContext);
								pointDialog.setBtnOkListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										pointDialog.dismiss();
									}
								});
								pointDialog.show();
							} else {
								getQuestions();
							}
						} else {
							ToastAlone.show(mContext, "网络错误！");
						}

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The progress dialog is closed in onSuccess, onFailure and onFinish, so it goes
				// away whichever callback runs.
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
	
	

	private void goStartDati(QuestionResponseBean questions) {
		Intent intent = new Intent(this, AnswerActivity.class);
		intent.putExtra("questions", questions);
		startActivity(intent);
	}
	
	
	private void initSoundPool(){
		// Up to two streams can play at once on the music stream. Key 1 of hm maps to the id of
		// the loaded shake sound, which is what playSound(1, 0) uses.
		sp=new SoundPool(2, AudioManager.STREAM_MUSIC,0);
		hm=new HashMap<Integer, Integer>();
		hm.put(1, sp.load(getApplicationContext(), R.raw.shake_guess, 1));
	}
	
	
	private void playSound(int num,int loop){
		AudioManager am=(AudioManager) getSystemService(AUDIO_SERVICE);
		float currentSound=am.getStreamVolume(AudioManager.STREAM_MUSIC);
		float maxSound=am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// The playback volume follows the device's music volume as a fraction; for example, 6 out
		// of a maximum of 15 plays at 0.4.
		volume=currentSound/maxSound;
		// A loop value of 0 plays the sound once, at priority 1 and normal rate, and the vibration
		// pattern runs alongside it.
		currentID=sp.play(hm.get(num), volume, volume, 1, loop, 1f);
		TipHelper.Vibrate(mContext, new long[]{100, 10, 100, 400}, false);
	}
	
	private void stopSound(int streamId){
	  try {
		sp.stop(streamId);
	  } catch (Exception e) {
		e.printStackTrace();
	  }
	}
	

	/**
	 * 获取试卷
	 */
	private void getQuestions() {
		// RandomUtil supplies the config id sent to the server, together with the level shown in
		// the dialog and stored for the exam.
		randomUtil = RandomUtil.getRandom(mContext);
		LogUtil.i(TAG, randomUtil.random + " random");
		LogUtil.i(TAG, randomUtil.level + "  level");
		LogUtil.i(TAG, randomUtil.score + "  score");
		RequestParams strParams = new RequestParams();
		strParams.put("key", "0");
		strParams.put("configid", randomUtil.random + "");
		asyncHttpClient.post(UrlUtil.getExamUrl(), strParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				// A new bean replaces the old one on every reply, even an empty one, but the
				// dialog is only shown once parsing has succeeded.
				mQuestionResponseBean = new QuestionResponseBean();
				if (!TextUtils.isEmpty(response)) {
					LogUtil.i(TAG, response);
					JSONObject job = null;
					try {
						job = new JSONObject(response);
						mQuestionResponseBean.parseJSON(job);
						showWentiDialog();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				dialogUtil.dismissProgressDialog();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				dialogUtil.dismissProgressDialog();
				ToastAlone.show(mContext, "加载失败，请检查网络");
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
	
	@Override
	public void onResume() {
		super.onResume();
		if (mShakeListener != null) {
			mShakeListener.start();
		}
		// Each return to the screen starts the next draw at the initial 100 ms delay.
		random_delay_time=100;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
		stopSound(currentID);
		isShake=false;
		// Dropping the pending frame stops the animation while the screen is hidden; otherwise it
		// would keep redrawing and end by calling getChance.
		mHandler.removeMessages(RANDOM_DELAY);
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
		isShake=false;
		mHandler.removeMessages(RANDOM_DELAY);
		// The SoundPool is released only after the shake listener and pending frames have been
		// stopped, so no callback plays a sound on it afterwards.
		sp.release();
	};
}
