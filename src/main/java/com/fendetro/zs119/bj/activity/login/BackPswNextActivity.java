/*
 * Second step of password recovery: shows the phone number passed in the "str_Phone" intent extra
 * and requests an SMS code for it. On submit, the typed code is checked against the one held in
 * spUtil, and phone and new password are posted through RegisterActivity.submit. initView binds
 * the views that initData and setListener then use, so it must run before them. The phone number
 * is never edited here: it is read once in initData and reused by both buttons.
 */
package com.fendetro.zs119.bj.activity.login;

import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.itotem.android.utils.ToastAlone;
import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.util.SignUtil;
import com.fendetro.zs119.bj.util.UrlUtil;
import com.fendetro.zs119.bj.view.TitleLayout;
import com.loopj.android.http.RequestParams;

/**
 * 找回密码第二步：给已注册的手机号发验证码，填写验证码与新密码，提交users/FindPassword
 */
public class BackPswNextActivity extends ItotemBaseActivity implements OnClickListener {

	private TitleLayout title_layout;
	private TextView phone_text;
	private EditText yzm_edit, secret_edit;
	private Button get_yzm_btn, submit_btn;
	private String str_Phone;

	@Override
	protected void initView() {
		setContentView(R.layout.backpsw_next);
		title_layout = findViewById(R.id.title_layout);
		phone_text = findViewById(R.id.phone_text);
		yzm_edit = findViewById(R.id.yzm_edit);
		secret_edit = findViewById(R.id.secret_edit);
		get_yzm_btn = findViewById(R.id.get_yzm_btn);
		submit_btn = findViewById(R.id.submit_btn);
	}

	@Override
	protected void initData() {
		// If the extra is absent, str_Phone stays null, and that null is sent both to
		// SignUtil.getMessage and as the "phone" parameter.
		str_Phone = getIntent().getStringExtra("str_Phone");
		title_layout.setTitleName("找回密码");
		title_layout.setLeft1Show(true);
		title_layout.setLeft1(R.drawable.selector_btn_back);
		phone_text.setText(str_Phone);
	}

	@Override
	protected void setListener() {
		get_yzm_btn.setOnClickListener(this);
		submit_btn.setOnClickListener(this);
		title_layout.setLeft1Listener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_yzm_btn:
			SignUtil.getMessage(mContext, str_Phone);
			break;
		case R.id.submit_btn:
			String password = secret_edit.getText().toString().trim();
			// An empty stored code fails before equals runs, so no entry can pass until a code is
			// held; only the typed code is trimmed, not the stored one.
			if (TextUtils.isEmpty(spUtil.getYZM()) || !spUtil.getYZM().equals(yzm_edit.getText().toString().trim())) {
				ToastAlone.show(mContext, "验证码不正确");
			} else if (TextUtils.isEmpty(password)) {
				ToastAlone.show(mContext, "新密码不能为空");
			} else {
				findPassword(password);
			}
			break;
		default:
			break;
		}
	}

	private void findPassword(String password) {
		RequestParams params = new RequestParams();
		params.put("phone", str_Phone);
		params.put("password", password);
		// Shares response handling with registration, so on result "1" this activity closes with
		// RESULT_OK.
		RegisterActivity.submit(mContext, UrlUtil.getBackPswNextUrl(), params);
	}
}
