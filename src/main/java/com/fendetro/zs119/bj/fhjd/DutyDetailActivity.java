/*
 * Shows the step entries of one inspection task and opens the matching inspection screen when an
 * entry is tapped. The entries are fetched from the server each time the screen resumes. The task
 * id and class from the starting intent feed getDutyDetail, whose response handler fills the inner
 * adapter and also stores the server's classes and recordType values. The click listener reads
 * those two fields when it forwards an entry, so until the first successful load they hold null
 * and 0. Entries with status "1" are drawn as complete, and when recordType is 1 they can no
 * longer be opened.
 */
package com.fendetro.zs119.bj.fhjd;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.itotem.android.utils.LogUtil;
import com.itotem.android.utils.ToastAlone;
import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.bean.BaseDataBean;
import com.fendetro.zs119.bj.bean.ZbjdDataBean;
import com.fendetro.zs119.bj.bean.ZbjdDetailBean;
import com.fendetro.zs119.bj.util.ProgressDialogUtil;
import com.fendetro.zs119.bj.util.UrlUtil;
import com.fendetro.zs119.bj.view.TitleLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 
 * @类名:DutyDetailActivity
 * @功能描述:检查详情下明细
 */
public class DutyDetailActivity extends ItotemBaseActivity {
    private ProgressDialogUtil dialogUtil;
    private TitleLayout duty_title;
    private ListView duty_listview;
    /**
     * Copy of the last loaded entries, refreshed together with the adapter; clicks read their
     * entries from the adapter, not from this list.
     */
    private ArrayList<ZbjdDetailBean> beanDatas;
    /**
     * Request keys read from the starting intent in initData and sent unchanged with every fetch.
     */
    private String fromTaskId;
    private String fromClasses;
    /**
     * Class value taken from the server response rather than from the intent; this is the value
     * forwarded to the inspection screens.
     */
    private String classes;
    /**
     * Report mode returned by the server; a value of 1 together with an entry status of "1" blocks
     * reopening that entry, and the value is also passed on to InspectDutyTwo.
     */
    private int recordType;
    DutyDetailAdapter mDutyAdapter;

    @Override
    protected void initView() {
        setContentView(R.layout.duty_detail_layout);
        duty_title = (TitleLayout) findViewById(R.id.duty_title);
        duty_listview = (ListView) findViewById(R.id.duty_listview);
    }

    @Override
    protected void initData() {
        beanDatas = new ArrayList<ZbjdDetailBean>();
        dialogUtil = new ProgressDialogUtil(mContext);
        duty_title.setTitleName(R.string.rwmx_str);
        duty_title.setLeft1Show(true);
        duty_title.setLeft1(R.drawable.selector_btn_back);
        mDutyAdapter = new DutyDetailAdapter();
        duty_listview.setAdapter(mDutyAdapter);
        fromTaskId = getIntent().getStringExtra("taskId");
        fromClasses = getIntent().getStringExtra("classes");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume, and not only once in initData, lets statuses changed on the
        // inspection screens show up when the user comes back.
        getDutyDetail();
    }

    @Override
    protected void setListener() {
        duty_title.setLeft1Listener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        duty_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long arg3) {
                ZbjdDetailBean zbjdDetailBean = mDutyAdapter.getItem(position);
                String type = zbjdDetailBean.getType();
                if (!TextUtils.isEmpty(type)) {
                    String status = zbjdDetailBean.getStatus();
                    // Example: status "1" with recordType 1 stops here with a toast, while status
                    // "1" with recordType 0 still opens the screen below.
                    if (!TextUtils.isEmpty(status) && "1".equals(status) && 1 == recordType) {
                        ToastAlone.show(mContext, "报告已生成，请勿重复点击");
                        return;
                    }
                    // Types "0" and "3" share the first inspection screen, and type "1" goes to
                    // the second, which also needs recordType and the entry id as task_id; any
                    // other type is ignored.
                    if ("0".equals(type) || "3".equals(type)) {
                        Intent itnet = new Intent();
                        itnet.putExtra("bean", zbjdDetailBean);
                        itnet.putExtra("classes", classes);
                        itnet.setClass(mContext, InspectDutyOne.class);
                        startActivity(itnet);
                    } else if ("1".equals(type)) {
                        Intent itent = new Intent();
                        itent.putExtra("bean", zbjdDetailBean);
                        itent.putExtra("classes", classes);
                        itent.putExtra("recordType", recordType);
                        itent.putExtra("task_id", zbjdDetailBean.getId());
                        itent.setClass(mContext, InspectDutyTwo.class);
                        mContext.startActivity(itent);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 
     * @方法描述:得到任务明细
     */
    private void getDutyDetail() {
        RequestParams strParams = new RequestParams();
        strParams.put("userId", spUtil.getUserId());
        strParams.put("taskId", fromTaskId);
        strParams.put("classes", fromClasses);
        // Posts userId, taskId and classes; the handler's onStart shows the progress dialog and
        // onFinish hides it, and a network failure shows a check-network toast instead of the
        // load-failed one.
        asyncHttpClient.post(UrlUtil.getSameTask(), strParams,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String response) {
                        LogUtil.i("cxm", "任务明细---" + response);
                        Gson gson = new Gson();
                        BaseDataBean<ZbjdDataBean> result = null;
                        Type resultType = new TypeToken<BaseDataBean<ZbjdDataBean>>() {
                        }.getType();
                        try {
                            // Malformed JSON is caught and leaves result null, which the check
                            // below turns into the load-failed toast.
                            result = gson.fromJson(response, resultType);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        // A response counts as failed when it could not be parsed, when its result
                        // field is "0", or when it carries no data; in each case the list is left
                        // as it was.
                        if (result == null
                                ||"0".equals(result.getResult()
                                                .toString()) || result.getData() == null) {
                            ToastAlone.show(mContext, R.string.loading_fail);
                            return;
                        }

                            ZbjdDataBean zbjdDataBean = result.getData();
                            ArrayList<ZbjdDetailBean> zbjdDetailBeans = zbjdDataBean.getTask();
                            // Stored before the task list is checked, so even an empty response
                            // updates what later clicks forward.
                            classes = zbjdDataBean.getClasses();
                            recordType = zbjdDataBean.getRecordType();
                            // An empty list shows the no-data toast but does not return, so the
                            // adapter is still cleared below.
                            if (zbjdDetailBeans != null
                                    && zbjdDetailBeans.isEmpty()) {
                                ToastAlone.show(mContext, "暂无数据");
                            }
                            // A null task list leaves the rows from the previous load on screen.
                            if (zbjdDetailBeans != null) {
                                beanDatas.clear();
                                beanDatas.addAll(zbjdDataBean.getTask());
                                mDutyAdapter.setData(zbjdDataBean.getTask());
                            }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        dialogUtil.dismissProgressDialog();
                        ToastAlone.show(mContext, "加载失败，请检查网络");
                        super.onFailure(error, content);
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

    class DutyDetailAdapter extends BaseAdapter {
        /**
         * The adapter's own list; setData copies entries into it, so the caller's list can change
         * without affecting what is displayed.
         */
        private ArrayList<ZbjdDetailBean> list = new ArrayList<>();
        LayoutInflater mInflater;

        public DutyDetailAdapter() {
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public ZbjdDetailBean getItem(int position) {
            // Returns null only when the list is empty; otherwise an out-of-range position throws
            // from ArrayList.get.
            return list.isEmpty() ? null : list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Replaces all rows and redraws; because the list is cleared first, an empty argument
         * empties the list.
         */
        public void setData(ArrayList<ZbjdDetailBean> list) {
            if (this.list == null) {
                this.list = new ArrayList<>();
            }
            this.list.clear();
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        /**
         * Appends rows; null or empty input returns before notifyDataSetChanged, so no redraw
         * happens.
         */
        public void addData(ArrayList<ZbjdDetailBean> list) {
            if(list==null||list.size()==0){
                return;
            }
            if (this.list == null) {
                this.list = new ArrayList<>();
            }
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A recycled row reuses the holder stored in its tag, so findViewById runs only when a
            // row is first inflated.
            ZbjdDetailBean info = list.get(position);
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.duty_detail_item, null);
                viewHolder.duty_title = (TextView) convertView
                        .findViewById(R.id.duty_title);
                viewHolder.over_status = (TextView) convertView
                        .findViewById(R.id.over_status);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.duty_title.setText(info.getTask_name());
            String status = info.getStatus();
            // Only status "1" counts as complete; null, empty or any other value shows the
            // not-complete text and color.
            if (!TextUtils.isEmpty(status)&& "1".equals(status)) {
            		viewHolder.over_status.setText("已完成");
            		viewHolder.over_status.setTextColor(getResources().getColor(R.color.duty_complete));
            	} else {
            		viewHolder.over_status.setText("未完成");
            		viewHolder.over_status.setTextColor(getResources().getColor(R.color.duty_not_complete));
            	}

            return convertView;
        }

        class ViewHolder {
            TextView duty_title, over_status;

        }

    }
}
