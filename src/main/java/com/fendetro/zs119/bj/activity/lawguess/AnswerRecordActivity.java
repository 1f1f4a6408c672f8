/*
 * Lists the user's answer records and shows their weekly rank. initData binds an empty adapter and
 * calls getRecord, which posts the stored registered phone number. RecordBean parses the reply:
 * its data goes to the adapter, and its userrank and province build the rank line. The handler's
 * onStart shows the progress dialog and onFinish hides it, so the dialog covers the whole request.
 */
package com.fendetro.zs119.bj.activity.lawguess;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.itotem.android.utils.ToastAlone;
import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.adapter.AnswerRecordAdapter;
import com.fendetro.zs119.bj.bean.RecordBean;
import com.fendetro.zs119.bj.util.ProgressDialogUtil;
import com.fendetro.zs119.bj.util.UrlUtil;
import com.fendetro.zs119.bj.view.TitleLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 答题记录
 *
 */
public class AnswerRecordActivity extends ItotemBaseActivity {

    private TitleLayout law_title;
    private AnswerRecordAdapter mAdapter;
    private ListView pai_hang_list;
    private TextView currentRank;
    private ProgressDialogUtil dialogUtil;

    @Override
    protected void initView() {
        setContentView(R.layout.answer_record_layout);
        dialogUtil = new ProgressDialogUtil(this);
        law_title = (TitleLayout) findViewById(R.id.law_title);
        currentRank = (TextView) findViewById(R.id.record_paiming);
        pai_hang_list = (ListView) findViewById(R.id.pai_hang_list);
    }

    @Override
    protected void initData() {
        law_title.setTitleName(getResources().getString(R.string.ji_lu_title_name));
        law_title.setLeft1Show(true);
        law_title.setLeft1(R.drawable.back_selector);
        law_title.setTitleColor(getResources().getColor(R.color.color_ping_tai_hui));

        // Starts with no rows; setData in getRecord is the only place rows arrive.
        mAdapter = new AnswerRecordAdapter(this);
        pai_hang_list.setAdapter(mAdapter);

        getRecord();
    }

    @Override
    protected void setListener() {
        law_title.setLeft1Listener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    private void getRecord() {
        RequestParams strParams = new RequestParams();
        strParams.put("phone", spUtil.getRegisterPhone());
        asyncHttpClient.post(UrlUtil.getExamLogUrl(), strParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                // Created before parsing, so the rank text below still runs with the bean's
                // defaults when the body is empty or parsing throws.
                RecordBean bean = new RecordBean();
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject job = new JSONObject(response);
                        bean.parseJSON(job);
                        // Only reached when parsing succeeds; a JSONException leaves the list as
                        // it was.
                        mAdapter.setData(bean.data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Three cases. An empty userrank shows the no-score text after the province. "0"
                // shows the no-score text alone. Any other value, for example "5", shows the
                // province's weekly ranking line ending in "第5名" in small red text.
                if (!TextUtils.isEmpty(bean.userrank)) {
                    if ("0".equals(bean.userrank)) {
                        currentRank.setText("您本周没有成绩");
                    } else {
                        currentRank.setText(Html.fromHtml("<font  color='#000000' >" + bean.province + "本周个人排行：</font><font color='#FB4120' ><small>第" + bean.userrank + "名</small></font>"));
                    }
                } else {
                    currentRank.setText(Html.fromHtml("<font color='#000000' >" + bean.province + "您本周没有成绩</font>"));
                }


                dialogUtil.dismissProgressDialog();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                dialogUtil.dismissProgressDialog();
                ToastAlone.show(mContext, "加载失败，请检查网络");
            }

            @Override
            public void onStart() {
                // Showing the dialog in onStart ties it to the request's actual start; onFinish
                // runs after either outcome and dismisses it.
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
