/*
 * Edits the three SOS message texts kept in preferences. Save writes all three and closes. The
 * help link closes with result 100 and no data, and the contact link opens the contact list on top
 * of this screen.
 */
package com.fendetro.zs119.bj.activity.dxqj;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.view.TitleLayout;

/**
 * 一键SOS设置：编辑三类求救短信的内容；“紧急联系人”打开联系人页；“使用说明”以结果100返回，一键SOS页随即打开说明页
 */
public class SMSHelpSettingActivity extends ItotemBaseActivity implements View.OnClickListener {

	private TitleLayout law_title;
	private EditText edit_jjqk, edit_zyfz, edit_jbhss;
	private Button btn_save;
	private TextView tv_help, tv_contact;

	@Override
	protected void initView() {
		setContentView(R.layout.sms_hlep_setting_activity);
		law_title = (TitleLayout) findViewById(R.id.law_title);
		edit_jjqk = (EditText) findViewById(R.id.edit_jjqk);
		edit_zyfz = (EditText) findViewById(R.id.edit_zyfz);
		edit_jbhss = (EditText) findViewById(R.id.edit_jbhss);
		btn_save = (Button) findViewById(R.id.btn_save);
		tv_help = (TextView) findViewById(R.id.tv_help);
		tv_contact = (TextView) findViewById(R.id.tv_contact);
	}

	@Override
	protected void initData() {
		law_title.setTitleName("设置");
		law_title.setLeft1Show(true);
		law_title.setLeft1(R.drawable.selector_btn_back);
		// Each field starts with the text saved last time, so an unchanged save writes the same
		// values back.
		edit_jjqk.setText(spUtil.getSMS_HELP_CONTENT_JJQK());
		edit_zyfz.setText(spUtil.getSMS_HELP_CONTENT_ZYFZ());
		edit_jbhss.setText(spUtil.getSMS_HELP_CONTENT_JBHSS());
	}

	@Override
	protected void setListener() {
		btn_save.setOnClickListener(this);
		tv_help.setOnClickListener(this);
		tv_contact.setOnClickListener(this);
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
		case R.id.btn_save:
			// Text is trimmed before saving; an empty field is saved as an empty string, with no
			// check.
			spUtil.setSMS_HELP_CONTENT_JJQK(edit_jjqk.getText().toString().trim());
			spUtil.setSMS_HELP_CONTENT_ZYFZ(edit_zyfz.getText().toString().trim());
			spUtil.setSMS_HELP_CONTENT_JBHSS(edit_jbhss.getText().toString().trim());
			Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
			finish();
			break;
		case R.id.tv_help:
			// Result 100 reaches the caller only if it started this screen with
			// startActivityForResult.
			setResult(100);
			finish();
			break;
		case R.id.tv_contact:
			// This screen stays open under the contact list, so unsaved edits are still there on
			// return.
			startActivity(new Intent(mContext, SMSHelpContactActivity.class));
			break;
		}
	}
}
