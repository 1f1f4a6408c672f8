/*
 * Lets the user type a comment for the class passed in the "classes" extra, post it to the server,
 * and close with RESULT_OK once the server reports success. When started with "from_bgcy" set to
 * true, the title changes and the request carries type=1. The submit button trims the text and
 * calls addComment only when it is non-empty, since addComment sends the value stored in comment.
 */
package com.fendetro.zs119.bj.fhjd;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.itotem.android.utils.LogUtil;
import com.itotem.android.utils.ToastAlone;
import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.bean.BaseBeanLoginxf;
import com.fendetro.zs119.bj.util.ProgressDialogUtil;
import com.fendetro.zs119.bj.util.UrlUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

public class WlpyActivity extends ItotemBaseActivity {
	private TextView back_tv;
	private TextView enter_tv;

	private EditText reply_edit;
	private ProgressDialogUtil dialogUtil;
	/**
	 * Set by the submit click just before addComment, which reads it.
	 */
	String comment;
	private String classes;
	private boolean mFrom_bgcy;
	private TextView wlpy_title;

	@Override
	protected void initView() {
		setContentView(R.layout.wlpy_layout);
		reply_edit = (EditText) findViewById(R.id.reply_edit);
		back_tv = (TextView) findViewById(R.id.back_tv);
		enter_tv = (TextView) findViewById(R.id.enter_tv);
		wlpy_title = (TextView) findViewById(R.id.wlpy_title);
	}

	@Override
	protected void initData() {
		dialogUtil = new ProgressDialogUtil(mContext);
		classes = getIntent().getStringExtra("classes");
		mFrom_bgcy = getIntent().getBooleanExtra("from_bgcy",false);
		if(mFrom_bgcy){
			wlpy_title.setText("说明并生成");
		}
	}

	@Override
	protected void setListener() {
		back_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		enter_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				comment = reply_edit.getText().toString().trim();
				if (TextUtils.isEmpty(comment)) {
					Toast.makeText(mContext, "批阅不能为空", Toast.LENGTH_SHORT).show();
				}else {
					addComment();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Posts the userId, an empty replyUser, the comment and the classes value. A new client is
	 * created for each submit.
	 */
	private void addComment() {
		RequestParams params = new RequestParams();
		params.put("userId", spUtil.getUserId());
		params.put("replyUser", "");
		params.put("comment", comment);
		params.put("classes", classes);
		if (mFrom_bgcy) {
			params.put("type","1");
		}
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.post(UrlUtil.FhjdAddComment(), params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String arg0) {
				super.onSuccess(arg0);
				LogUtil.v("cxm","commit_comment="+ arg0);
				Gson gson = new Gson();
				BaseBeanLoginxf result = null;
				Type resultType = new TypeToken<BaseBeanLoginxf>() {}.getType();
				try {
					result = gson.fromJson(arg0, resultType);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				// Unparsable JSON leaves result null and shows the failure toast. A result of "0"
				// shows the server's message and keeps the screen open; "1" reports success and
				// finishes; any other value does nothing.
				if (result == null) {
					ToastAlone.show(mContext, "批阅失败");
				} else {
					if ("0".equals(result.getResult())) {
						ToastAlone.show(mContext, result.getMsg());
					} else if ("1".equals(result.getResult())) {
						Toast.makeText(mContext, "批阅成功", Toast.LENGTH_SHORT).show();
						// Tells the screen that started this one that a comment was added.
						setResult(RESULT_OK); 
						finish();
					}
				}
			}

			@Override
			public void onFailure(Throwable arg0, String arg1) {
				// The dialog shown in onStart is closed here on failure, as well as in onFinish.
				dialogUtil.dismissProgressDialog();
				ToastAlone.show(mContext, "加载失败，请检查网络");
				super.onFailure(arg0, arg1);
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
}
