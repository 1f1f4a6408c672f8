/*
 * Turns SOS mode off from its "on" screen. The remove button writes "0" to the start flag and
 * restores the normal ringer, then closes.
 */
package com.fendetro.zs119.bj.activity.dxqj;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.widget.Button;

import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.view.TitleLayout;

/**
 * 一键SOS已开启：解除后清除开启标记，铃声恢复正常（发送求救时已设为静音）
 */
public class SMSHelpRemoveActivity extends ItotemBaseActivity implements View.OnClickListener {

	private TitleLayout law_title;
	private Button btn_remove;

	@Override
	protected void initView() {
		setContentView(R.layout.sms_hlep_remove_activity);
		law_title = (TitleLayout) findViewById(R.id.law_title);
		btn_remove = (Button) findViewById(R.id.btn_remove);
	}

	@Override
	protected void initData() {
		law_title.setTitleName("一键SOS");
		law_title.setLeft1Show(true);
		law_title.setLeft1(R.drawable.selector_btn_back);
	}

	@Override
	protected void setListener() {
		btn_remove.setOnClickListener(this);
		law_title.setLeft1Listener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_remove:
			// "0" is the stored value for off; it is written before the ringer change and finish,
			// so the state is saved even if the screen closes at once.
			spUtil.setSMSHlepSTART("0");
			AudioManager mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			// Sets the ringer to normal no matter what mode it had before SOS was turned on.
			mAudioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			finish();
			break;
		}
	}
}
