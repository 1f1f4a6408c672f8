/*
 * Shows a report page in a WebView for the current user and, from a separate form-status request,
 * decides whether and how a bottom button offers to create the report. initData reads the
 * "fromIndex" and "fromClass" extras, loads the page and calls getFormsStatus. The status response
 * fills classes_id and sets the button text. The button's text then picks between posting
 * createForms with that classes_id and opening WlpyActivity for a result. With fromIndex true,
 * onResume also asks for the count of uncreated reports and shows the right title button only when
 * that count is non-zero. A successful create, or an OK result from WlpyActivity, finishes the
 * screen.
 */
package com.fendetro.zs119.bj.fhjd;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.itotem.android.utils.LogUtil;
import com.itotem.android.utils.ToastAlone;
import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.bean.BaseDataBean;
import com.fendetro.zs119.bj.bean.BgcyStatusBean;
import com.fendetro.zs119.bj.util.ProgressDialogUtil;
import com.fendetro.zs119.bj.util.StringUtil;
import com.fendetro.zs119.bj.util.UrlUtil;
import com.fendetro.zs119.bj.view.TitleLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 防火监督文书----报告生成
 */
public class BgscActivity extends ItotemBaseActivity {

    /**
     * Matched in onActivityResult to recognise the return from WlpyActivity started by the create
     * button.
     */
    private static final int REQUEST_CODE = 110;
    private WebView bgsc_webview;
    private TitleLayout bgsc_title;
    private Button create_btn;
    private boolean fromIndex;
    private RelativeLayout btn_bg_layout;
    /**
     * Stays null until getFormsStatus gets result "1"; createForms and the WlpyActivity intent
     * send whatever value it holds at click time.
     */
    private String classes_id = null;
    private String fromClass;//从哪个单位传递的值
    /**
     * Shared by page loading and getFormsStatus, so its show and dismiss calls come from two
     * independent callbacks.
     */
    ProgressDialogUtil dialog;
    @Override
    protected void initView() {
        setContentView(R.layout.bgsc_layout);

        bgsc_title = (TitleLayout) findViewById(R.id.bgsc_title);
        create_btn = (Button) findViewById(R.id.create_btn);
        bgsc_webview = (WebView) findViewById(R.id.bgsc_webview);
        btn_bg_layout = (RelativeLayout) findViewById(R.id.btn_bg_layout);
    }

    @Override
    protected void initData() {
        bgsc_title.setTitleName(R.string.bgsc_str);
        bgsc_title.setLeft1Show(true);
        bgsc_title.setLeft1(R.drawable.selector_btn_back);
        // Defaults to true, so an intent without the extra behaves as if opened from the index and
        // gets the right title button plus the count check in onResume.
        fromIndex = getIntent().getBooleanExtra("fromIndex", true);
        fromClass = getIntent().getStringExtra("fromClass");
        // The right button is shown up front here; getUnCreateBg in onResume may hide it again
        // once the count arrives.
        if (fromIndex) {
            bgsc_title.setRight1Show(true);
            bgsc_title.setRight1(R.drawable.selector_bgsc_uncreate);
        } else {
            bgsc_title.setRight1Show(false);
        }
        this.dialog = new ProgressDialogUtil(mContext);
        bgsc_webview.getSettings().setJavaScriptEnabled(true);
        bgsc_webview.getSettings().setCacheMode( WebSettings.LOAD_NO_CACHE);
        String cls = "";
        // For example fromClass "3" appends "&classes=3"; a null or empty extra adds nothing, so
        // the page shows the default class.
        if(!TextUtils.isEmpty(fromClass)){
            cls="&classes="+fromClass;
        }
		// The query carries fixed time parameters, the stored user id and type=0, plus the
		// optional classes part built above; LOAD_NO_CACHE makes each load fetch it from the
		// server.
		bgsc_webview.loadUrl(UrlUtil.getRootURL()
				+ "fhjdTask/record?time=1419298987&encry_time=11c23f8927677072744e9fb4535e9c07&userId="
				+ spUtil.getUserId() + "&type=0"+cls);
		bgsc_webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView not to load the clicked URL, so links inside
                // the page never navigate away from the record page.
                return true;
            }

            @Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Each page start shows the dialog and each page finish dismisses it, so the
				// spinner follows the WebView's own loading.
				dialog.showProgressDialog();
			}
            @Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dialog.dismissProgressDialog();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
			}
        });

        // Runs alongside the page load; its result only drives the bottom button, not the WebView.
        getFormsStatus();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the badge reflects reports created in
        // UncreateDutyActivity or elsewhere meanwhile.
        if (fromIndex) {
            getUnCreateBg();
        }
    }

    /**
     * 是否报告未生成接口
     */
    private void getUnCreateBg() {
        RequestParams params = new RequestParams();
        params.put("userId", spUtil.getUserId());
        asyncHttpClient.post(UrlUtil.getUnreadBg(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                String response = StringUtil.byteToStr(responseBody);
                // Only result 1 changes the button; count is read as a string, so "2" shows the
                // button while "0" or an empty value hides it. Other results or an empty body
                // leave it unchanged.
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        int result = jsonObj.optInt("result");
                        if (result == 1) {
                            JSONObject data = jsonObj.optJSONObject("data");
                            String count = data.optString("count");
                            if(!TextUtils.isEmpty(count)&&!"0".equals(count)){
                                bgsc_title.setRight1Show(true);
                                bgsc_title.setRight1(R.drawable.selector_bgsc_uncreate);
                            }else{
                                bgsc_title.setRight1Show(false);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    /**
     * 获取表单状态接口
     */
    private void getFormsStatus() {
        RequestParams params = new RequestParams();
        params.put("userId", spUtil.getUserId());
        // 从未生成列表打开时，查询所点班次的状态，如同页面地址
        if(!TextUtils.isEmpty(fromClass)){
            params.put("classes", fromClass);
        }

        asyncHttpClient.post(UrlUtil.getFormStatus(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                dialog.showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                super.onSuccess(statusCode, headers, content);
                LogUtil.v("cxm", "bgsc=" + content);
                Gson gson = new Gson();
                BaseDataBean<BgcyStatusBean> result = null;
                // The anonymous TypeToken subclass keeps the generic argument BgcyStatusBean so
                // Gson can build the nested data object.
                Type cvtype = new TypeToken<BaseDataBean<BgcyStatusBean>>() {
                }.getType();
                try {
                    // Malformed JSON is only printed; result then stays null and the button is
                    // left untouched.
                    result = gson.fromJson(content, cvtype);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // Decision order: finished (finish == 1) shows a disabled "报告已生成" button;
                // otherwise, when not opened from the index, it always offers "说明并生成"; otherwise
                // status 1 shows the layout with its current text, status 2 shows "说明并生成", and any
                // other status leaves the layout as it is. A result other than "1" changes
                // nothing.
                if (null != result) {
                    if (!"0".equals(result.getResult())) {
                        if ("1".equals(result.getResult())) {
                            BgcyStatusBean bean = result.getData();
                            classes_id = bean.getClasses();
                            if (bean.getFinish() == 1) {
                                btn_bg_layout.setVisibility(View.VISIBLE);
                                create_btn.setText("报告已生成");
                                create_btn.setEnabled(false);
                            } else if ( ! fromIndex) {
                                btn_bg_layout.setVisibility(View.VISIBLE);
                                create_btn.setText("说明并生成");
                            } else {
                                switch (bean.getStatus()) {
                                    case 1:
                                        btn_bg_layout.setVisibility(View.VISIBLE);
                                        break;
                                    case 2:
                                        btn_bg_layout.setVisibility(View.VISIBLE);
                                        create_btn.setText("说明并生成");
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }

                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String content) {
                super.onFailure(statusCode, headers, error, content);
                // Failure is only logged; the button layout keeps whatever state the layout file
                // gives it.
                LogUtil.v("cxm", content);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dialog.dismissProgressDialog();
            }
        });

    }

    @Override
    protected void setListener() {
        bgsc_title.setLeft1Listener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        create_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatch goes by the displayed text: "生成" posts createForms directly, "说明并生成"
                // opens WlpyActivity with from_bgcy and classes_id, and "报告已生成" does nothing.
                if ("生成".equals(create_btn.getText())) {
                    createForms();
                } else if ("说明并生成".equals(create_btn.getText())) {
                    Intent itent = new Intent();
                    itent.putExtra("from_bgcy", true);
                    itent.putExtra("classes", classes_id);
                    itent.setClass(mContext, WlpyActivity.class);
                    startActivityForResult(itent, REQUEST_CODE);
                }
            }

        });

        bgsc_title.setRight1ClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent itent = new Intent(mContext, UncreateDutyActivity.class);
                startActivity(itent);
            }
        });
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for REQUEST_CODE closes this screen; a cancelled WlpyActivity leaves
        // it open for another try.
        if (REQUEST_CODE == requestCode && RESULT_OK == resultCode) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 生成表单接口
     */
    private void createForms() {
        // A dialog local to this request, separate from the shared field, so creation does not
        // interfere with page-load progress.
        final ProgressDialogUtil dialogUtil = new ProgressDialogUtil(mContext);
        RequestParams params = new RequestParams();
        params.put("userId", spUtil.getUserId());
        params.put("classes", classes_id);
        asyncHttpClient.post(UrlUtil.createForms(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                dialogUtil.showProgressDialog();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                super.onSuccess(statusCode, headers, content);
                // An empty body toasts "生成失败"; otherwise the server's msg is toasted whatever the
                // result, and only result 1 finishes the screen. Unparseable JSON is only printed.
                if (TextUtils.isEmpty(content)) {
                    ToastAlone.show(mContext, "生成失败");
                } else {
                    try {
                        JSONObject job = new JSONObject(content);
                        int result = job.optInt("result");
                        String msg = job.optString("msg");
                        ToastAlone.show(mContext, msg);
                        if (result == 1) {
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String content) {
                // Network failure shows no message; onFinish still dismisses the dialog.
                super.onFailure(statusCode, headers, error, content);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                dialogUtil.dismissProgressDialog();
            }
        });
    }

}
