/*
 * Registration screen: reads phone, SMS code and password, validates them in order, and posts
 * phone, password and type "1" to the registration URL. The static submit method does the POST for
 * this screen and for BackPswNextActivity. It shows the server's msg and closes the calling
 * activity with RESULT_OK only when result is "1". Views bound in initView are used by initData
 * and setListener, so initView must come first.
 */
package com.fendetro.zs119.bj.activity.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import com.itotem.android.utils.ToastAlone;
import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.util.SignUtil;
import com.fendetro.zs119.bj.util.UrlUtil;
import com.fendetro.zs119.bj.view.TitleLayout;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 注册：手机号、短信验证码、密码，提交users/reg后回到登录
 */
public class RegisterActivity extends ItotemBaseActivity implements OnClickListener {

	private TitleLayout title_layout;
	private EditText phone_edit, yzm_edit, secret_edit;
	private Button get_yzm_btn, register_btn;

	@Override
	protected void initView() {
		setContentView(R.layout.register);
		title_layout = findViewById(R.id.title_layout);
		phone_edit = findViewById(R.id.phone_edit);
		yzm_edit = findViewById(R.id.yzm_edit);
		secret_edit = findViewById(R.id.secret_edit);
		get_yzm_btn = findViewById(R.id.get_yzm_btn);
		register_btn = findViewById(R.id.register_btn);
	}

	@Override
	protected void initData() {
		title_layout.setTitleName("注册");
		title_layout.setLeft1Show(true);
		title_layout.setLeft1(R.drawable.selector_btn_back);
	}

	@Override
	protected void setListener() {
		get_yzm_btn.setOnClickListener(this);
		register_btn.setOnClickListener(this);
		title_layout.setLeft1Listener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Read before the switch so both buttons use the current text; the code button sends it
		// without the isMobileNO check that registration applies.
		String phone = phone_edit.getText().toString().trim();
		switch (v.getId()) {
		case R.id.get_yzm_btn:
			SignUtil.getMessage(mContext, phone);
			break;
		case R.id.register_btn:
			String password = secret_edit.getText().toString().trim();
			// Checks run in the order phone, code, password, and only the first failure is shown;
			// for example, a bad phone with an empty password shows only the phone message.
			if (!LoginActivity.isMobileNO(phone)) {
				ToastAlone.show(mContext, "请填写正确的手机号");
			} else if (TextUtils.isEmpty(spUtil.getYZM()) || !spUtil.getYZM().equals(yzm_edit.getText().toString().trim())) {
				ToastAlone.show(mContext, "验证码不正确");
			} else if (TextUtils.isEmpty(password)) {
				ToastAlone.show(mContext, "密码不能为空");
			} else {
				register(phone, password);
			}
			break;
		default:
			break;
		}
	}

	private void register(String phone, String password) {
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("password", password);
		params.put("type", "1");
		submit(mContext, UrlUtil.getUserRegUrl(), params);
	}

	/** 提交表单并提示服务器的msg；结果为1时以RESULT_OK关闭页面（注册与找回密码共用） */
	static void submit(final Activity activity, String url, RequestParams params) {
		// A new client is made per call, and the callbacks hold the activity passed in, using it
		// for toasts and for finishing.
		new AsyncHttpClient().post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				try {
					JSONObject json = new JSONObject(content);
					ToastAlone.show(activity, json.optString("msg"));
					// getString throws when "result" is missing, which lands in the catch after
					// msg was already shown; optString on a missing "msg" gives an empty string
					// instead of throwing.
					if ("1".equals(json.getString("result"))) {
						activity.setResult(RESULT_OK);
						activity.finish();
					}
				} catch (Exception e) {
					// Any JSON parse error in the body is reported with the same text as a
					// transport failure.
					ToastAlone.show(activity, "加载失败，请检查网络");
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				ToastAlone.show(activity, "加载失败，请检查网络");
			}
		});
	}
}
