/*
 * Shows one player's game profile, chosen by the userId extra, loaded from the game-user-info
 * endpoint into GameUserBean and copied into the views by setData. When that id matches the stored
 * login id, the screen also offers edit and quit. Edit opens MyMessageEditActivity for a result
 * and reloads on result code 2. Quit confirms through a dialog before modifyDept posts the exit
 * request. Both back paths return result code 21 to the caller.
 */
package com.fendetro.zs119.bj.activity.lawguess;

import android.app.Dialog;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.itotem.android.utils.LogUtil;
import com.itotem.android.utils.ToastAlone;
import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.FendetroApplication;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.bean.GameUserBean;
import com.fendetro.zs119.bj.util.ProgressDialogUtil;
import com.fendetro.zs119.bj.util.SharedPreferencesUtil;
import com.fendetro.zs119.bj.util.UrlUtil;
import com.fendetro.zs119.bj.view.TitleLayout;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.rank_user_info)
public class RankUserInfoActivity extends ItotemBaseActivity {

	@ViewInject(R.id.title_layout)
	private TitleLayout title_layout;

	@ViewInject(R.id.iv_avatar)
	private ImageView iv_avatar;

	@ViewInject(R.id.tv_username)
	private TextView tv_username;
	@ViewInject(R.id.tv_department)
	private TextView tv_department;
	@ViewInject(R.id.tv_declaration)
	private TextView tv_declaration;
	@ViewInject(R.id.tv_gold)
	private TextView tv_gold;
	@ViewInject(R.id.tv_credits)
	private TextView tv_credits;
	@ViewInject(R.id.tv_exploits)
	private TextView tv_exploits;
	@ViewInject(R.id.tv_lock_info)
	private TextView tv_lock_info;
	@ViewInject(R.id.tv_edit)
	private TextView tv_edit;

	@ViewInject(R.id.tv_quit)
	private TextView tv_quit;

	/**
	 * Last profile parsed from the server; it stays null until a successful load, and initData
	 * calls setData only after a null check.
	 */
	private GameUserBean gameUserBean;

	private ProgressDialogUtil dialogUtil;
	/**
	 * Id of the profile owner from the intent, 0 when the extra is absent; it is also passed on to
	 * AchievementActivity.
	 */
	private int userId;

	@Override
	protected void initView() {
		// initData relies on userId and dialogUtil being set here, so this must run before
		// initData.
		userId = getIntent().getIntExtra("userId", 0);
		dialogUtil = new ProgressDialogUtil(mContext);
		// The id is compared as text against the stored id, for example 42 becomes "42"; only the
		// owner sees edit and quit.
		if((userId+"").equals(spUtil.getUserId())){
			tv_edit.setVisibility(View.VISIBLE);
			tv_quit.setVisibility(View.VISIBLE);
		}else{
			tv_edit.setVisibility(View.GONE);
			tv_quit.setVisibility(View.GONE);
		}
		title_layout.setLeft1Show(true);
		title_layout.setLeft1(R.drawable.back_selector);
		title_layout.setRight1Show(true);
		title_layout.setRight1(R.drawable.doubt);
	}

	@Override
	protected void initData() {
		// Also rerun from onActivityResult after an edit, which shows the progress dialog again
		// and redraws every field.
		dialogUtil.showProgressDialog();
		RequestParams params = new RequestParams();
		params.add("userId", userId + "");
		asyncHttpClient.post(UrlUtil.getGameUserInfo(), params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				LogUtil.e("cxm", content);
				dialogUtil.dismissProgressDialog();
				try {
					JSONObject jsonObject = new JSONObject(content);
					// Only result == 1 is parsed into the bean; otherwise the server's msg is
					// shown and the views stay as they were.
					if (jsonObject.getInt("result") == 1) {
						String jsonData = jsonObject.getString("data");
						Gson gson = new Gson();
						gameUserBean = gson.fromJson(jsonData, GameUserBean.class);
						if (null != gameUserBean) {
							setData();
						}
					} else {
						ToastAlone.show(RankUserInfoActivity.this, jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Throwable error, String content) {
				dialogUtil.dismissProgressDialog();
			}
		});
	}

	protected void setData() {
		tv_lock_info.setText(Html.fromHtml("<u>点击查看详细信息</u>"));
		// The same owner check as in initView, done numerically on the stored id; it picks a fixed
		// title for the owner and the username plus a suffix for anyone else.
		if (Integer.parseInt(SharedPreferencesUtil.getInstance(this).getUserId()) == userId) {
			title_layout.setTitleName("我的信息");
		} else {
			title_layout.setTitleName(gameUserBean.getUsername() + "的信息");
		}
		tv_username.setText(gameUserBean.getUsername());
		// An empty or null department is shown as a single space.
		if (TextUtils.isEmpty(gameUserBean.getDepartment())) {
			tv_department.setText(" ");
		} else {
			tv_department.setText(gameUserBean.getDepartment());
		}

		tv_declaration.setText(gameUserBean.getDeclaration());
		tv_gold.setText(gameUserBean.getGold() + "枚");
		tv_credits.setText(gameUserBean.getCredits());
		// Win and loss counts are joined into one label, for example 3 and 2 give "3胜2败".
		tv_exploits.setText(gameUserBean.getWin_num() + "胜" + gameUserBean.getLose_num() + "败");
		imageLoader.displayImage(gameUserBean.getAvatar(), iv_avatar);
	}

	@Override
	protected void setListener() {
		title_layout.setLeft1Listener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Result code 21 is returned from both this button and the hardware back key in
				// onKeyDown.
				setResult(21);
				finish();
			}
		});

		title_layout.setRight1ClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, MessageEditHelpActivity.class));
			}
		});

		tv_quit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Dialog dialog = new Dialog(mContext, R.style.Theme_dialog);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setContentView(R.layout.quitdept_dialog);
				((TextView) dialog.findViewById(R.id.textView2)).setText("提示");
				((TextView) dialog.findViewById(R.id.textView1)).setText("确定退出当前所在部门");
				Window window = dialog.getWindow();
				WindowManager.LayoutParams lp = window.getAttributes();
				lp.width = getScreenWidth() * 5 / 6;
				window.setAttributes(lp);

				TextView cancelText = (TextView) dialog.findViewById(R.id.textView3);
				cancelText.setText("取消");
				cancelText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				TextView sureText = (TextView) dialog.findViewById(R.id.textView4);
				sureText.setText("确定");
				sureText.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						modifyDept();
					}
				});
				dialog.show();
			}
		});
	}

	private void modifyDept() {
		dialogUtil.showProgressDialog();
		HttpUtils httpUtils = new HttpUtils();
		com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
		// Sends the logged-in user's id, not the profile's userId; the quit button is visible only
		// when the two match.
		params.addBodyParameter("userId", spUtil.getUserId());
		httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtil.userExit(), params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException httpException, String message) {
				dialogUtil.dismissProgressDialog();
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialogUtil.dismissProgressDialog();
				try {
					String result = responseInfo.result;
					JSONObject jsonObject = new JSONObject(result);
					ToastAlone.show(mContext, jsonObject.getString("msg"));
					// On success, the sign-in flag for the registered phone is cleared,
					// FendetroApplication.quit is called and LawGuessActivity is started; msg is
					// shown whatever the result.
					if (jsonObject.getInt("result") == 1) {
						spUtil.setIsSign(spUtil.getRegisterPhone(),false);
						FendetroApplication.quit();
						Intent it = new Intent(RankUserInfoActivity.this,LawGuessActivity.class);
						startActivity(it);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 handles only the first press, so holding back does not call finish
		// repeatedly.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(21);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@OnClick(R.id.tv_lock_info)
	public void click_lock_info(View v) {
		// Passes the id of the profile being viewed, so achievements are shown for whoever's
		// profile is open, not always for the logged-in user.
		Intent intent = new Intent(this, AchievementActivity.class);
		intent.putExtra("userId", userId);
		startActivity(intent);
	}
	
	@OnClick(R.id.iv_avatar)
	public void click_lock_avatar(View v) {
		
	}

	@OnClick(R.id.tv_edit)
	public void click_edit(View v) {
		// Request code 11 pairs with the check in onActivityResult.
		startActivityForResult(new Intent(this, MyMessageEditActivity.class), 11);
	}

	@Override
	public void onClick(View v) {

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 11 with result code 2 triggers a reload; other results are ignored.
		if(requestCode == 11 && resultCode == 2){
			initData();
		}
	}
}
