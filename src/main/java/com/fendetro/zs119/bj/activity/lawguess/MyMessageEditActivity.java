/*
 * Loads the user's game profile into the form, then fetches the declaration list and fills the
 * spinner. The declaration list is requested only from the profile response, so the two requests
 * always run in that order. The avatar comes back from SelectPicActivity as bytes for the preview,
 * while the upload sends the file that screen wrote. Save checks the name, posts the fields with a
 * progress dialog, and on result "1" closes with code 2.
 */
package com.fendetro.zs119.bj.activity.lawguess;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.fendetro.zs119.bj.Constant;
import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.util.ProgressDialogUtil;
import com.fendetro.zs119.bj.util.UrlUtil;
import com.fendetro.zs119.bj.view.TitleLayout;
import com.itotem.android.utils.ToastAlone;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.FileNotFoundException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 编辑我的资料：头像、名字和宣言（users/getDeclaration的宣言列表）。保存走users/updateGameUserInfo，
 * jobId与departmentId留空表示队伍不变；成功后以结果码2返回，资料页据此重新加载。
 */
public class MyMessageEditActivity extends ItotemBaseActivity implements View.OnClickListener {

	/**
	 * Request code that onActivityResult matches to recognise the picture screen's reply.
	 */
	private static final int SELECT_PIC = 11;
	private TitleLayout title_layout;
	private ImageView headimage_iv;
	private EditText name_edit;
	private Spinner declaration_spinner;
	private ProgressDialogUtil dialogUtil;
	/**
	 * These two lists stay index-aligned: position i of the spinner maps to declarations.get(i)
	 * for display and declarationIds.get(i) for the request.
	 */
	private ArrayList<String> declarationIds = new ArrayList<String>();
	private ArrayList<String> declarations = new ArrayList<String>();
	/**
	 * Holds the declaration text from the profile, because the profile gives the text and not its
	 * id.
	 */
	private String curDeclaration;
	/**
	 * Set only after a picture comes back, and decides whether save attaches the avatar file.
	 */
	private boolean picked = false;

	@Override
	protected void initView() {
		setContentView(R.layout.my_message_edit);
		title_layout = (TitleLayout) findViewById(R.id.title_layout);
		headimage_iv = (ImageView) findViewById(R.id.headimage_iv);
		name_edit = (EditText) findViewById(R.id.name_edit);
		declaration_spinner = (Spinner) findViewById(R.id.declaration_spinner);
		dialogUtil = new ProgressDialogUtil(this);
	}

	@Override
	protected void initData() {
		title_layout.setTitleName("编辑资料");
		title_layout.setLeft1Show(true);
		title_layout.setLeft1(R.drawable.back_selector);
		RequestParams params = new RequestParams();
		params.add("userId", spUtil.getUserId());
		asyncHttpClient.post(UrlUtil.getGameUserInfo(), params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				try {
					JSONObject data = new JSONObject(content).getJSONObject("data");
					name_edit.setText(data.optString("username"));
					curDeclaration = data.optString("declaration");
					imageLoader.displayImage(data.optString("avatar"), headimage_iv);
					selectDeclaration();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Called after the try block, so the declaration list is still requested when the
				// profile JSON fails to parse.
				getDeclarations();
			}
		});
	}

	private void getDeclarations() {
		asyncHttpClient.post(UrlUtil.getDeclaration(), new RequestParams(), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				try {
					JSONArray array = new JSONObject(content).getJSONArray("data");
					for (int i = 0; i < array.length(); i++) {
						// Each item's id and text are added in the same pass, which keeps the two
						// lists aligned.
						declarationIds.add(array.getJSONObject(i).getString("id"));
						declarations.add(array.getJSONObject(i).getString("declaration"));
					}
					ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, declarations);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					declaration_spinner.setAdapter(adapter);
					// Runs after the adapter is set, so the user's current declaration becomes the
					// spinner's selection.
					selectDeclaration();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void selectDeclaration() {
		// Matching is by text with equals; curDeclaration comes from optString, which gives ""
		// instead of null, so no match leaves the spinner on its first item.
		int i = declarations.indexOf(curDeclaration);
		if (i >= 0) {
			declaration_spinner.setSelection(i);
		}
	}

	@Override
	protected void setListener() {
		title_layout.setLeft1Listener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.headimage_rl).setOnClickListener(this);
		findViewById(R.id.save_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only headimage_rl and save_btn use this listener, so anything that is not the avatar row
		// is a save.
		if (v.getId() == R.id.headimage_rl) {
			startActivityForResult(new Intent(mContext, SelectPicActivity.class), SELECT_PIC);
		} else {
			save();
		}
	}

	private void save() {
		String name = name_edit.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			ToastAlone.show(mContext, "名字不能为空");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("userId", spUtil.getUserId());
		if (picked) {
			try {
				// The avatar file is sent only when a new picture was picked; if it cannot be
				// opened, the error is printed and the request goes on without it.
				params.put("avatar", Constant.imagePath);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		params.put("username", name);
		int pos = declaration_spinner.getSelectedItemPosition();
		// The position is bounds-checked against the id list, e.g. before the list loads the list
		// is empty and "" is sent.
		params.put("declarationId", pos >= 0 && pos < declarationIds.size() ? declarationIds.get(pos) : "");
		params.put("jobId", "");
		params.put("departmentId", "");
		asyncHttpClient.post(UrlUtil.updateGameUserInfo(), params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				dialogUtil.showProgressDialog();
			}

			@Override
			public void onSuccess(String json) {
				try {
					JSONObject obj = new JSONObject(json);
					// The server marks success with result "1"; otherwise its msg text is shown
					// and the screen stays open.
					if ("1".equals(obj.getString("result"))) {
						ToastAlone.show(mContext, "修改成功");
						// Result code 2 tells the profile screen to reload; the result is set
						// before finish.
						setResult(2);
						finish();
					} else {
						ToastAlone.show(mContext, obj.getString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				ToastAlone.show(mContext, "加载失败，请检查网络");
			}

			@Override
			public void onFinish() {
				// onFinish runs after either success or failure, so the dialog is always
				// dismissed.
				dialogUtil.dismissProgressDialog();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == SELECT_PIC && resultCode == RESULT_OK) {
			// The "bitmap" extra holds the JPEG bytes that SelectPicActivity also wrote to
			// Constant.imagePath, so the preview matches what save uploads.
			byte[] bis = data.getByteArrayExtra("bitmap");
			headimage_iv.setImageBitmap(BitmapFactory.decodeByteArray(bis, 0, bis.length));
			picked = true;
		}
	}
}
