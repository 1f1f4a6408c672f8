/*
 * Main menu of the grid feature, laid out by the integer "action" extra from the launching intent.
 * initView hides or shows the tiles for whichever of four Constact roles that value equals.
 * onClick sends each tile tap to a screen chosen by the same value and usually forwards it as
 * "action". initData sets up the title bar and the reusable not-logged-in dialog, and opens the
 * help screen when the stored help flag is false. setListener depends on the tile views that
 * initView looked up.
 */
package com.fendetro.zs119.bj.wgh;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;

import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.view.TextViewPlus;
import com.fendetro.zs119.bj.view.TitleLayout;
import com.fendetro.zs119.bj.view.WghUnloginDialog;
import com.fendetro.zs119.bj.wgh.util.Constact;

/**
 * UseFor:网格化::
 *
 */
public class WghMainActivity extends ItotemBaseActivity implements OnClickListener{

	private WghUnloginDialog unLoginDialog;
	private TitleLayout wgh_title;
	private TextViewPlus tv_shujicaiji;
	private TextViewPlus tv_wanggejiandu;
	private TextViewPlus tv_dsjfx;
	private TextViewPlus tv_qiyezicha;
	private TextViewPlus tv_qyxfpx;
	private TextViewPlus tv_xfaqpg;
	/**
	 * Read once in initView, and 0 when the extra is absent. A value equal to none of the four
	 * constants keeps the layout's own tile visibility, and the data collection tile then does
	 * nothing.
	 */
	int action;
	/**
	 * Recomputed on every enterprise self-check tap rather than kept from an earlier check.
	 */
	private  boolean isLogin;
	@Override
	protected void initView() {
		setContentView(R.layout.wgh_main_activity);
		tv_shujicaiji = (TextViewPlus)findViewById(R.id.tv_shujicaiji);
		tv_wanggejiandu = (TextViewPlus)findViewById(R.id.tv_wanggejiandu);
		tv_dsjfx = (TextViewPlus)findViewById(R.id.tv_dsjfx);
		tv_qiyezicha = (TextViewPlus)findViewById(R.id.tv_qiyezicha);
		tv_qyxfpx = (TextViewPlus)findViewById(R.id.tv_qyxfpx);
		tv_xfaqpg = (TextViewPlus)findViewById(R.id.tv_xfaqpg);
		wgh_title = (TitleLayout)findViewById(R.id.wgh_title);
		action = getIntent().getIntExtra("action", 0);
		// The two role pairs see opposite tile sets: JDY/WGY get supervision and big data, ZRR/GLY
		// get the three enterprise tiles. tv_shujicaiji is never toggled, so every role keeps it
		// as the layout sets it.
		if(action==Constact.ACTION_JDY||action==Constact.ACTION_WGY){
			tv_wanggejiandu.setVisibility(View.VISIBLE);
			tv_dsjfx.setVisibility(View.VISIBLE);
			tv_qiyezicha.setVisibility(View.GONE);
			tv_qyxfpx.setVisibility(View.GONE);
			tv_xfaqpg.setVisibility(View.GONE);
		}else if(action==Constact.ACTION_ZRR||action==Constact.ACTION_GLY){
			tv_wanggejiandu.setVisibility(View.GONE);
			tv_dsjfx.setVisibility(View.GONE);
			tv_qiyezicha.setVisibility(View.VISIBLE);
			tv_qyxfpx.setVisibility(View.VISIBLE);
			tv_xfaqpg.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initData() {
		wgh_title.setTitleName(R.string.wgh_main_title);
		wgh_title.setLeft1Show(true);
		wgh_title.setLeft1(R.drawable.selector_btn_back);
		wgh_title.setLeft1Listener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		wgh_title.setRight1Show(true);
		wgh_title.setRight1(R.drawable.wgh_icon_shiyongshuoming);
		wgh_title.setRight1ClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mContext, WghHelpActivity.class));
			}
		});
		// Built once here and reused for each tap made while not logged in; back or an outside
		// touch dismisses it.
		unLoginDialog = new WghUnloginDialog(mContext);
		unLoginDialog.setCancelable(true);
		unLoginDialog.setCanceledOnTouchOutside(true);
		// The flag is not changed in this class, so the help screen opens on each entry for as
		// long as the stored value stays false.
		if(!spUtil.getWghHelp()){
			startActivity(new Intent(mContext, WghHelpActivity.class));
		}
	}

	@Override
	protected void setListener() {
		tv_shujicaiji.setOnClickListener(this);
		tv_wanggejiandu.setOnClickListener(this);
		tv_dsjfx.setOnClickListener(this);
		tv_qiyezicha.setOnClickListener(this);
		tv_qyxfpx.setOnClickListener(this);
		tv_xfaqpg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_shujicaiji:
			// Each of the four roles has its own data collection screen, and every one receives
			// the role value.
			if(action==Constact.ACTION_JDY){
				Intent intent = new Intent(mContext, SjcjYCJActivity1.class);
				intent.putExtra("action", action);
				startActivity(intent);
			}else if(action==Constact.ACTION_WGY){
				Intent intent = new Intent(mContext, SjcjYCJActivity2.class);
				intent.putExtra("action", action);
				startActivity(intent);
			}else if(action==Constact.ACTION_ZRR){
				Intent intent = new Intent(mContext, SjcjActivity.class);
				intent.putExtra("action", action);
				startActivity(intent);
			}else if(action==Constact.ACTION_GLY){
				Intent intent = new Intent(mContext, SjcjDetailActivity.class);
				intent.putExtra("action", action);
				startActivity(intent);
			}
			break;
		case R.id.tv_wanggejiandu:
			// Only JDY and WGY have a target here, which matches the only roles for which initView
			// makes this tile visible.
			if(action==Constact.ACTION_JDY){
				Intent intent = new Intent(mContext, WgjdActivity1.class);
				intent.putExtra("action", action);
				startActivity(intent);
			}else if(action==Constact.ACTION_WGY){
				Intent intent = new Intent(mContext, WgjdActivity2.class);
				intent.putExtra("action", action);
				startActivity(intent);
			}
			break;
		case R.id.tv_dsjfx:
			// The big data screen gets no role value.
			startActivity(new Intent(mContext, WghBigDataActivity.class));
			break;
		case R.id.tv_qiyezicha:
			// When not logged in, the dialog explains the entry instead of opening the check
			// screen. Logged in means a stored user id, read at the tap.
			isLogin = !TextUtils.isEmpty(spUtil.getUserId());
			if(isLogin){
				startActivity(new Intent(mContext, QrcodeCheckActivity.class));
			}else{
				unLoginDialog.setText("企业自查", getResources().getString(R.string.wgh_unlogin_qyzc));
				unLoginDialog.show();				
			}
			break;
		case R.id.tv_qyxfpx:
			Intent tent = new Intent(mContext, WghXfpxActivity.class);
			startActivity(tent);
			break;
		case R.id.tv_xfaqpg:
			Intent itent = new Intent(mContext, WghPingguActivity.class);
			// Passing true puts the assessment screen in main mode, so its request carries only
			// the user id.
			itent.putExtra("ismain", true);
			startActivity(itent);
			break;

		default:
			break;
		}
	}

}
