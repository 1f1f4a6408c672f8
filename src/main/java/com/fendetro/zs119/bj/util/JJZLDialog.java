/*
 * Builds and shows the level and title pop-ups: a notice that earlier stages are not passed, a
 * title award and a level-graduation award. The award dialogs look up names, coin amounts and star
 * targets through JJZLUtil, credit the coins through CoinUtil as soon as they are displayed, and
 * report to an optional DialogCallBack. Each kind of dialog is held in a field, so a second call
 * is ignored while one is still on screen. showLevelDialog and showLevelDialog2 share the same
 * field.
 */
package com.fendetro.zs119.bj.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.itotem.android.utils.ToastAlone;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.activity.login.LoginActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 职级dialog
 */
public class JJZLDialog {
	
	/**
	 * Used to build every dialog, and cast to Activity by the title dialog's sure button to start
	 * the login screen, so it must be an Activity whenever that path can run.
	 */
	private Context mContext;
	/**
	 * Kept so that a dialog already on screen is not created again; titleDialog and levelDialog
	 * are tested with isShowing, noPassDialog only for null.
	 */
	private AlertDialog titleDialog,levelDialog,noPassDialog;
	private SharedPreferencesUtil spUtil;

	public JJZLDialog(Context mContext) {
		this.mContext = mContext;
		spUtil = SharedPreferencesUtil.getInstance(mContext);
	}
	
	/**
	 * 显示上一关卡没通过dialog
	 */
	public void showNoPassDialog(int id) {
		// The message is chosen only when the dialog is built; the OK button clears the field, so
		// the next call builds a new dialog for its own id.
		if (noPassDialog == null) {
			boolean  resultShow = false;
			// The three layout ids of the last stages ask for full stars on all earlier stages;
			// any other id gets the plain message.
			switch (id) {
			case R.id.doctor_lay7:
				resultShow = true;
				break;
			case R.id.supervisor_lay8:
				resultShow = true;
				break;
			case R.id.headmaster_lay9:
				resultShow = true;
				break;
			default:
				break;
			}
			String message = "请通过前面的关卡";
			if (resultShow) {
				message = "请满星通过前面所有关卡";
			}
			noPassDialog = new AlertDialog.Builder(mContext).setTitle("温馨提示").setMessage(message)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							noPassDialog = null;
						}
					}).create();
		}
		noPassDialog.show();
	}

	/**
	 * 显示头衔显示
	 * @param callback
	 */
	public void showTitleDialog(String titleStr, int curStarNum ,final DialogCallBack callback) {
		// Two gates: the stored preference flag must allow the title dialog, and no title dialog
		// may already be showing.
		if (spUtil.isShowLevelTitleDialog() && (titleDialog == null || !titleDialog.isShowing())) {
			titleDialog = new AlertDialog.Builder(mContext).create();
			// The flag is cleared before anything else, so the dialog appears once even if the
			// user leaves it without pressing a button.
			spUtil.setShowLevelTitleDialog(false);
			// Shown before setContentView, as in showLevelDialog.
			titleDialog.show();
			Window window = titleDialog.getWindow();
			View cancleView = LayoutInflater.from(mContext).inflate(R.layout.jjzl_title_dialog, null);
			window.setContentView(cancleView);
			// 设置按钮
			Button btncancel = (Button) cancleView.findViewById(R.id.cancle_btn);
			Button btnsure = (Button) cancleView.findViewById(R.id.sure_btn);
			TextView textview_title = (TextView) cancleView.findViewById(R.id.textview_title);
			TextView textview_coin  = (TextView) cancleView.findViewById(R.id.textview_coin);
			TextView textview_nexttitle = (TextView) cancleView.findViewById(R.id.textview_nexttitle);
			TextView textview_des = (TextView) cancleView.findViewById(R.id.textview_des);
			// The description is shown only to users without a registered phone, matching the sure
			// button that sends those users to login.
			if (TextUtils.isEmpty(spUtil.getRegisterPhone())) {
				textview_des.setVisibility(View.VISIBLE);
			}else {
				textview_des.setVisibility(View.INVISIBLE);
			}
			// 头衔
			int curTitleNum = JJZLUtil.getTitleNum(titleStr);
			String nextTitle = JJZLUtil.getTitleName(curTitleNum + 1, mContext);
			textview_title.setText("“"+titleStr+"”");
			textview_coin.setText("头衔及"+(JJZLUtil.getTitleCoin(curTitleNum))+"枚金币");
			//umeng
			MobclickAgent.onEvent(mContext, "fendetro_jjzl_title",titleStr);
			// The title's coins are credited against the daily allowance: 0 logs them, 2 means the
			// limit is reached.
			switch (CoinUtil.earnCoin(JJZLUtil.getTitleCoin(curTitleNum))) {
			case 0:
				// The log key records which title paid out, e.g. title_3 for its 400 coins.
				CoinUtil.saveCoinLog("title_"+curTitleNum);
				break;
			case 2:
				ToastAlone.show(mContext, "您已经达到今日金币获取上限！明天再试吧！");
				break;
			default:
				break;
			}
			// Coins are already credited here, before the user presses either button, and onShow
			// runs after the crediting.
			if (callback != null) {
				callback.onShow();
			}
			// 再获得几颗星星称号
			if (!TextUtils.isEmpty(nextTitle)) {
				// Stars still needed are the next title's coins divided by 20 minus the current
				// stars, e.g. title 2 with 12 stars gives 400/20 - 12 = 8.
				int nextTitleStar = JJZLUtil.getTitleStar(curTitleNum+1) - curStarNum;
				textview_nexttitle.setText("(再获得"+nextTitleStar+"颗星星将获得“"+nextTitle+"”头衔)");
			}
			
			btncancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					titleDialog.dismiss();
					if (callback != null) {
						callback.onCancle();
					}
				}
			});
			btnsure.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is dismissed first; with no registered phone the login screen is
					// started for result with request code 1, and onSure runs in either case.
					titleDialog.dismiss();
					// 未注册时跳转登录
					if (TextUtils.isEmpty(spUtil.getRegisterPhone())) {
						((Activity)mContext).startActivityForResult(new Intent(mContext, LoginActivity.class), 1);
					}
					if (callback != null) {
						callback.onSure();
					}
				}
			});
		}

	}

	/**
	 * 显示头职级显示
	 * @param callback
	 */
	public void showLevelDialog(int levelNum ,final DialogCallBack callback) {
		// Only one level dialog at a time; showLevelDialog2 uses the same field and guard.
		if (levelDialog == null || !levelDialog.isShowing()) {
			levelDialog = new AlertDialog.Builder(mContext).create();
			// show() comes before setContentView because AlertDialog installs its own layout on
			// first show, which would replace a view set earlier.
			levelDialog.show();
			Window window = levelDialog.getWindow();
			View cancleView = LayoutInflater.from(mContext).inflate(R.layout.jjzl_level_dialog, null);
			window.setContentView(cancleView);
			// 设置按钮
			Button btnsure = (Button) cancleView.findViewById(R.id.sure_btn);
			TextView textview_title = (TextView) cancleView.findViewById(R.id.textview_title);
			TextView textview_coin  = (TextView) cancleView.findViewById(R.id.textview_coin);
			TextView textview_nexttitle = (TextView) cancleView.findViewById(R.id.textview_nexttitle);
			textview_title.setText(JJZLUtil.getLevelName(levelNum, mContext)+"毕业");
			textview_coin.setText("获得“"+JJZLUtil.getLevelCoin(levelNum)+"金币”奖励");
			// 提示
			String nexttitle = JJZLUtil.getLevelName(levelNum+1, mContext);
			if (TextUtils.isEmpty(nexttitle)) {
				textview_nexttitle.setVisibility(View.INVISIBLE);
			}else {
				textview_nexttitle.setVisibility(View.VISIBLE);
				textview_nexttitle.setText("提示：赶快到"+nexttitle+"报道吧");
			}
			// Same crediting rule as the title dialog, keyed level_<n>; e.g. level 9 pays 1000
			// coins.
			switch (CoinUtil.earnCoin(JJZLUtil.getLevelCoin(levelNum))) {
			case 0:
				CoinUtil.saveCoinLog("level_"+levelNum);
				break;
			case 2:
				ToastAlone.show(mContext, "您已经达到今日金币获取上限！明天再试吧！");
				break;
			default:
				break;
			}
			if (callback != null) {
				callback.onShow();
			}
			
			btnsure.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (levelDialog != null) {
						levelDialog.dismiss();
					}
					if (callback != null) {
						callback.onSure();
					}
				}
			});
		}

	}
	/**
	 * 显示头职级显示2
	 * @param callback
	 */
	public void showLevelDialog2(int levelNum ,final DialogCallBack callback,String title,String hintContent) {
		// This variant credits no coins and lets the caller replace the heading and the hint.
		if (levelDialog == null || !levelDialog.isShowing()) {
			levelDialog = new AlertDialog.Builder(mContext).create();
			levelDialog.show();
			Window window = levelDialog.getWindow();
			View cancleView = LayoutInflater.from(mContext).inflate(R.layout.jjzl_level_dialog, null);
			window.setContentView(cancleView);
			// 设置按钮
			Button btnsure = (Button) cancleView.findViewById(R.id.sure_btn);
			TextView textview_title = (TextView) cancleView.findViewById(R.id.textview_title);
			TextView textview_nexttitle = (TextView) cancleView.findViewById(R.id.textview_nexttitle);
			// 标题
			if (title != null) {
				textview_title.setText(title);
			}else {
				String levelName = JJZLUtil.getLevelName(levelNum, mContext);
				textview_title.setText(levelName+"毕业");
			}
			// 提示
			if (hintContent == null) {
				String nexttitle = JJZLUtil.getLevelName(levelNum+1, mContext);
				if (TextUtils.isEmpty(nexttitle)) {
					textview_nexttitle.setVisibility(View.INVISIBLE);
				}else {
					textview_nexttitle.setVisibility(View.VISIBLE);
					textview_nexttitle.setText("提示：赶快到"+nexttitle+"报道吧");
				}
				if (callback != null) {
					callback.onShow();
				}
			}else {
				textview_nexttitle.setVisibility(View.VISIBLE);
				textview_nexttitle.setText(hintContent);
			}
			btnsure.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (levelDialog != null) {
						levelDialog.dismiss();
					}
					if (callback != null) {
						callback.onSure();
					}
				}
			});
		}
		
	}
	
	/**
	 * onCancle is called only by the title dialog's cancel button; the level dialogs call onShow
	 * and onSure.
	 */
	public interface DialogCallBack{
		void onShow();
		void onCancle();
		void onSure();
	}

}
