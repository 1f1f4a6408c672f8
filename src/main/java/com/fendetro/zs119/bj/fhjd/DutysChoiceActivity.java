/*
 * Lets the user pick extra inspection tasks and submits them together with base task ids supplied
 * by the server. getAllData loads the user's task data once in initData, keeps classes and the
 * base id string, and lists only entries of type "4". The adapter records ticked rows as positions
 * in mCheckedPosition. The submit button turns those positions into entry ids, appends them to the
 * base ids and calls commitData. Leaving with nothing ticked, through the title's back button or
 * the system back key, still submits the base ids silently.
 */
package com.fendetro.zs119.bj.fhjd;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.fendetro.zs119.bj.util.StringUtil;
import com.fendetro.zs119.bj.util.UrlUtil;
import com.fendetro.zs119.bj.view.TitleLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @类名:DutysChoiceActivity
 * @功能描述:该有任务时进任务选择界面
 */
public class DutysChoiceActivity extends ItotemBaseActivity {
    private TitleLayout dutychoice_title;
    private ListView dutychoice_listview;
    private DutysAdapter mDutysAdapter;
    /**
     * Adapter positions of ticked rows, in tick order; the list is created in the adapter
     * constructor, so it exists once initData has built the adapter.
     */
    private ArrayList<Integer> mCheckedPosition;
    private RelativeLayout nodata_layout;
    private String classes;
    /**
     * Comma-separated prefix of ids from the server, sent on every submit whether or not anything
     * is ticked.
     */
    private String mTaskIds;
    private int recordType;

    @Override
    protected void initView() {
        setContentView(R.layout.dutyschoice_layout);
        nodata_layout = (RelativeLayout) findViewById(R.id.nodata_layout);
        dutychoice_title = (TitleLayout) findViewById(R.id.dutychoice_title);
        dutychoice_listview = (ListView) findViewById(R.id.dutychoice_listview);
    }

    @Override
    protected void initData() {
        dutychoice_title.setTitleName("任务选择");
        dutychoice_title.setLeft1Show(true);
        dutychoice_title.setLeft1(R.drawable.selector_btn_back);
        dutychoice_title.setTvRight1Show(true);
        dutychoice_title.setTvRight1("提交");
        mDutysAdapter = new DutysAdapter();
        dutychoice_listview.setAdapter(mDutysAdapter);
        
        // Fetched only here, so the list is loaded once per activity instance.
        getAllData();
    }

    private void getAllData() {
        final ProgressDialogUtil dialogUtil = new ProgressDialogUtil(mContext);
        RequestParams params=new RequestParams();
        params.put("userId", spUtil.getUserId());
        // Only userId is sent; the response is parsed into the same bean type that
        // DutyDetailActivity uses.
        asyncHttpClient.post(UrlUtil.getFhjdTask(), params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                LogUtil.i("cxm", "xuanze---" + response);
                Gson gson = new Gson();
                BaseDataBean<ZbjdDataBean> result = null;
                Type resultType = new TypeToken<BaseDataBean<ZbjdDataBean>>() {
                }.getType();
                try {
                    result = gson.fromJson(response, resultType);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // Unparsable JSON leaves result null; that, or a result of "0", shows the
                // load-failed toast and the no-data layout.
                if (result == null ||"0".equals(result.getResult().toString())) {
                    ToastAlone.show(mContext, R.string.loading_fail);
                    noDataVisible();
                    return;
                }  
                ZbjdDataBean zbjdDataBean = result.getData();
                ArrayList<ZbjdDetailBean> zbjdDetailBeans = zbjdDataBean.getTask();
                classes = zbjdDataBean.getClasses();
                recordType = zbjdDataBean.getRecordType();
                // Kept before the emptiness check, so commitNodataDuty can still send it when no
                // tasks come back.
                mTaskIds = zbjdDataBean.getTaskId();
                // With no tasks, the submit button is hidden along with the list, so only the back
                // paths can still send mTaskIds.
                if (zbjdDetailBeans == null || zbjdDetailBeans.isEmpty()) {
                    noDataVisible();
                    dutychoice_title.setTvRight1Show(false);
                    return;
                }
                
                ArrayList<ZbjdDetailBean> tasks = zbjdDataBean.getTask();
                //只拿到任务列表
                ArrayList<ZbjdDetailBean> choiceTasks= new ArrayList<ZbjdDetailBean>();
                for (int i = 0,length=tasks.size(); i < length; i++) {
                    ZbjdDetailBean detailBean = tasks.get(i);
                    // Only type "4" entries are offered; for example, types "0","4","1","4" yield
                    // two rows, and their positions in this filtered list are what
                    // mCheckedPosition stores.
                    if (!TextUtils.isEmpty(detailBean.getType()) && "4".equals(detailBean.getType())) {
                        choiceTasks.add(detailBean);
                    }
                }
                // Replaces any earlier rows; a response whose entries are all filtered out leaves
                // an empty list without showing the no-data layout.
                mDutysAdapter.setData(choiceTasks);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                ToastAlone.show(mContext, "加载失败，请检查网络");
                super.onFailure(error, content);
                noDataVisible();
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

    /**
     * Swaps the list for the no-data layout; nothing in this class switches them back.
     */
    private void noDataVisible() {
        dutychoice_listview.setVisibility(View.GONE);
        nodata_layout.setVisibility(View.VISIBLE);
    }

    /**
     * b selects silent mode: when it is true there is no progress dialog, no toast and no finish,
     * so the call can run while the screen is already closing; when it is false the server's msg
     * is shown and a result of 1 closes the screen.
     */
    protected void commitData(final boolean b,String ids) {
        final ProgressDialogUtil dialog = new ProgressDialogUtil(mContext);
        final RequestParams params = new RequestParams();
        LogUtil.v("cxm", "taskId="+ids+"----- classes="+classes+"----userId="+spUtil.getUserId());
        params.put("userId", spUtil.getUserId());
        params.put("taskId", ids);
        params.put("classes", classes);
        asyncHttpClient.post(UrlUtil.commitTask(),params, new AsyncHttpResponseHandler(){
            @Override
            public void onStart() {
                super.onStart();
                if (!b) {
                    dialog.showProgressDialog();
                }
            }
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                super.onSuccess(statusCode, headers, responseBody);
                // The body is read with optInt and optString, so a missing result reads as 0 and
                // does not close the screen; a body that is not JSON only prints a stack trace.
                if (responseBody != null) {
                    String response = StringUtil.byteToStr(responseBody);
                    LogUtil.v("cxm", "suc-"+response);
                    try {
                        JSONObject jsonObj = new JSONObject(response);
                        int result = jsonObj.optInt("result");
                        String msg = jsonObj.optString("msg");
                        if (!b) {
                            ToastAlone.show(mContext, msg);
                            if (result==1) {
                                finish();
                            }
                        }                        
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            
            // Failures are only logged; no toast is shown even when b is false, and onFinish still
            // dismisses the dialog.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                if (responseBody != null) {
                    String response = StringUtil.byteToStr(responseBody);
                    LogUtil.v("cxm", "fail-"+response);
                }
            }
            
            @Override
            public void onFinish() {
                super.onFinish();
                if (!b) {
                    dialog.dismissProgressDialog();
                }
            }
        });

    }
    @Override
    protected void setListener() {
        dutychoice_title.setLeft1Listener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Runs before finish so an untouched screen still reports the base ids; with any
                // row ticked, nothing is sent.
                commitNodataDuty();
                finish();
            }
        });

        dutychoice_title.setTvRight1ClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 提交
                if (mCheckedPosition.isEmpty()) {
                    // With nothing ticked the button does nothing; the base ids on their own are
                    // sent only by the back paths.
                    return;
                }
                // Each id gets a leading comma so it can be appended directly: mTaskIds "12" with
                // ticked rows whose ids are 5 and 7 gives "12,5,7".
                StringBuilder builder= new StringBuilder();
                for (int i = 0; i < mCheckedPosition.size(); i++) {
                    Integer checkPostion = mCheckedPosition.get(i);
                    ZbjdDetailBean item = mDutysAdapter.getItem(checkPostion);
                    builder.append(","+item.getId());                
                }
                String checkIds = builder.toString();
                String ids = mTaskIds+checkIds;
                commitData(false,ids);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }
    
    @Override
    public void onBackPressed() {        
        // The silent submit is issued after super has started finishing the activity; because b is
        // true, its handler shows no dialog or toast.
        super.onBackPressed();
        commitNodataDuty();
    }

    /**
     * Submits only when no row is ticked, so a user who ticked rows but left without pressing
     * submit sends nothing.
     */
    private void commitNodataDuty() {
        if (mCheckedPosition.isEmpty()) {
            commitData(true,mTaskIds);
        }
    }

    class DutysAdapter extends BaseAdapter {
        private ArrayList<ZbjdDetailBean> list = new ArrayList<>();
        LayoutInflater mInflater;

        public DutysAdapter() {
            mInflater = LayoutInflater.from(mContext);
            // The adapter creates the shared tick list, so setListener's handlers and
            // commitNodataDuty depend on the adapter having been constructed in initData first.
            mCheckedPosition = new ArrayList<Integer>();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public ZbjdDetailBean getItem(int position) {
            // Null only for an empty list; any other position goes straight to ArrayList.get.
            return list.isEmpty() ? null : list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Replaces all rows; ticked positions in mCheckedPosition are not cleared here.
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
         * Appends rows, and skips null or empty input without redrawing.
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            ZbjdDetailBean info = list.get(position);
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.dutys_list_item, null);
                viewHolder.dutys_title = (TextView) convertView.findViewById(R.id.dutys_title);
                viewHolder.check_dutys = (CheckBox) convertView.findViewById(R.id.check_dutys);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // a recycled view still carries the listener of its previous position
            viewHolder.check_dutys.setOnCheckedChangeListener(null);
            // The ticked state comes from the shared list, not from the recycled CheckBox, so each
            // row shows the state of its own position.
            Boolean isChecked = mCheckedPosition.contains(position);
            if (isChecked!=null&&isChecked) {
                viewHolder.check_dutys.setChecked(true);
            }else {
                viewHolder.check_dutys.setChecked(false);
            }            
            // The listener toggles membership instead of reading isChecked; because it is attached
            // after setChecked above, restoring a row's state does not toggle it.
            viewHolder.check_dutys.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                   if (mCheckedPosition.contains(position)) {
                       // Boxing the position makes ArrayList remove the matching value;
                       // remove(int) would instead delete by index, so removing position 3 from
                       // [1,3] would fail with an out-of-range index.
                       mCheckedPosition.remove(Integer.valueOf(position));
                    }else {
                        mCheckedPosition.add(position);
                    }
                    
                }
            });
            viewHolder.dutys_title.setText(info.getTask_name());

            return convertView;
        }

        class ViewHolder {
            TextView dutys_title;
            CheckBox check_dutys;

        }

    }
}
