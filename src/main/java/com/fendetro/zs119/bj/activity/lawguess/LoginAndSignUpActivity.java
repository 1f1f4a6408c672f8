/*
 * Holds two login paths in one screen. The radio group toggles between the fl_content container,
 * which first holds OldUserFragment, and the inline new-user form. When the form passes its
 * checks, the phone and password go as arguments to NewUser2Fragment, which replaces the
 * container's content. Both fields are public so the fragments can reach the title and tabs.
 */
package com.fendetro.zs119.bj.activity.lawguess;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.fragment.lawguess.NewUser2Fragment;
import com.fendetro.zs119.bj.fragment.lawguess.OldUserFragment;
import com.fendetro.zs119.bj.view.TitleLayout;
import com.itotem.android.utils.ToastAlone;

/**
 * 竞技乐园的登录与报名：“老用户”页登录（OldUserFragment），“新用户”页先填手机号和密码，再到NewUser2Fragment
 * 填头像、名字、单位和队伍完成注册。片段完成后以RESULT_OK结束本页。
 */
public class LoginAndSignUpActivity extends ItotemBaseActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

	public TitleLayout title_layout;
	public RadioGroup index_radio;
	private LinearLayout ll_newuser1;
	private EditText new_phone_edit, new_secret_edit;
	private Button new_next_btn;
	/**
	 * Added once in initData; switching tabs only shows or hides its container and does not
	 * recreate it.
	 */
	private Fragment oldUserFragment;

	@Override
	protected void initView() {
		setContentView(R.layout.login_signup);
		title_layout = (TitleLayout) findViewById(R.id.title_layout);
		index_radio = (RadioGroup) findViewById(R.id.index_radio);
		ll_newuser1 = (LinearLayout) findViewById(R.id.ll_newuser1);
		new_phone_edit = (EditText) findViewById(R.id.new_phone_edit);
		new_secret_edit = (EditText) findViewById(R.id.new_secret_edit);
		new_next_btn = (Button) findViewById(R.id.new_next_btn);
	}

	@Override
	protected void initData() {
		title_layout.setTitleName("登录报名");
		title_layout.setLeft1Show(true);
		title_layout.setLeft1(R.drawable.back_selector);
		oldUserFragment = new OldUserFragment();
		// The old-user fragment is placed in fl_content at start, so the container is filled
		// before any tab change.
		getSupportFragmentManager().beginTransaction().add(R.id.fl_content, oldUserFragment).commit();
	}

	@Override
	protected void setListener() {
		title_layout.setLeft1Listener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		index_radio.setOnCheckedChangeListener(this);
		new_next_btn.setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only one of the form and the container is visible at a time, picked by whether the
		// old-user tab is checked.
		boolean old = checkedId == R.id.rb_olduser;
		ll_newuser1.setVisibility(old ? View.GONE : View.VISIBLE);
		findViewById(R.id.fl_content).setVisibility(old ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Only new_next_btn is registered with this listener, so every click here is the "next"
		// step.
		String phone = new_phone_edit.getText().toString().trim();
		String password = new_secret_edit.getText().toString().trim();
		// Only length is checked: the trimmed phone must be exactly 11 characters, e.g. a 10-digit
		// number is rejected, and the characters are not checked to be digits.
		if (phone.length() != 11) {
			ToastAlone.show(mContext, "手机号码格式不正确");
		} else if (TextUtils.isEmpty(password)) {
			ToastAlone.show(mContext, "密码不能为空");
		} else {
			// The second step gets the phone and password only through these arguments.
			Bundle args = new Bundle();
			args.putString("phone", phone);
			args.putString("password", password);
			Fragment newUser2Fragment = new NewUser2Fragment();
			newUser2Fragment.setArguments(args);
			ll_newuser1.setVisibility(View.GONE);
			findViewById(R.id.fl_content).setVisibility(View.VISIBLE);
			// replace swaps whatever is in fl_content for the second step; the form is hidden and
			// the container shown first, so the step is visible whichever tab is checked.
			getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, newUser2Fragment).commit();
		}
	}
}
