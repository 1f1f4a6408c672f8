/*
 * Shows a guide dialog with a tick box and an enter button. Tapping the box toggles flag and swaps
 * its image, and enter saves for the registered phone whether the guide should show again, then
 * closes the page.
 */
package com.fendetro.zs119.bj.activity.lawguess;

import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class JJLYGuideActivity extends ItotemBaseActivity implements
		OnClickListener {

	@ViewInject(R.id.enter)
	private Button btn_enter;
	@ViewInject(R.id.ll_cancel_guide)
	private LinearLayout ll_cancel_guide;
	@ViewInject(R.id.tv_guide)
	private TextView tv_guide;
	/**
	 * True while the box shows the select_s image. It starts false, so pressing enter without
	 * ticking keeps the guide switched on.
	 */
	private boolean flag = false;

	@Override
	protected void initView() {
		setContentView(R.layout.dialog_guide);
		// Fills the @ViewInject fields from the layout just set, so it must follow setContentView.
		ViewUtils.inject(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {
		btn_enter.setOnClickListener(this);
		ll_cancel_guide.setOnClickListener(this);
		tv_guide.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.enter:
			if(flag){
				spUtil.setShowGuide(spUtil.getRegisterPhone(),false);
			}else{
				spUtil.setShowGuide(spUtil.getRegisterPhone(),true);
			}
			finish();
			break;
		case R.id.ll_cancel_guide:
			if (!flag) {
				tv_guide.setBackgroundResource(R.drawable.select_s);
				flag = true;
			} else {
				tv_guide.setBackgroundResource(R.drawable.select_btn);
				flag = false;
			}
			break;

		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed without calling super, so the page can only be left through the enter
		// button.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
