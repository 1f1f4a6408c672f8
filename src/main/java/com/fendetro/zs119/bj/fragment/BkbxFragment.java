/*
 * Shows a server-provided list of entries for one type, ten rows per request, with pull-down to
 * reload from the start and pull-up to fetch the next page. showData, from OnShowDataListener,
 * stores the type and triggers the first load, and both pull gestures reuse that stored type.
 * getData posts the type, a row offset and the page size, parses the JSON reply with Gson and
 * either replaces or extends the rows. The fragment keeps its own list beside the adapter's copy,
 * and item clicks read that list to open a detail screen for entries that have content.
 */
package com.fendetro.zs119.bj.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.itotem.android.utils.LogUtil;
import com.itotem.android.utils.ToastAlone;
import com.fendetro.zs119.bj.ItotemBaseFragment;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.activity.BkbxDetailActivity;
import com.fendetro.zs119.bj.bean.BaseDataBean;
import com.fendetro.zs119.bj.bean.BkbxFragBean;
import com.fendetro.zs119.bj.bean.BkbxFragDetailBean;
import com.fendetro.zs119.bj.listener.OnShowDataListener;
import com.fendetro.zs119.bj.util.ProgressDialogUtil;
import com.fendetro.zs119.bj.util.UrlUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.Header;

public class BkbxFragment extends ItotemBaseFragment implements OnShowDataListener {

    private PullToRefreshListView mBkbx_pull_list;
    private ListView mBkbx_listview;
    private View mRootView;
    BkbxAdapter mBkbxAdapter;
    private ArrayList<BkbxFragDetailBean> mBkbxDetailBeans;
    /**
     * Page size, sent as limit on every request.
     */
    private static final int LIMIT_COUNT = 10;
    /**
     * Category sent with every request; it stays 0 until showData sets it, so a pull gesture
     * before then asks for type 0.
     */
    private int type;
    private DisplayImageOptions options;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mRootView = LayoutInflater.from(mContext).inflate(
                R.layout.bkbx_fragment_layout, null);
        return mRootView;
    }

    @Override
    protected void initView() {
        mBkbx_pull_list = (PullToRefreshListView) mRootView
                .findViewById(R.id.bkbx_pull_list);
        mBkbx_listview = mBkbx_pull_list.getRefreshableView();
    }

    @Override
    protected void initData() {
        // Thumbnails fall back to the default image when the URL is empty or loading fails, and
        // are cached in memory and on disk.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.surprize_list_item_default_img)
                .showImageOnFail(R.drawable.surprize_list_item_default_img)
                .cacheOnDisc().cacheInMemory().build();
        mBkbxDetailBeans = new ArrayList<BkbxFragDetailBean>();
        mBkbxAdapter = new BkbxAdapter();
        mBkbx_listview.setAdapter(mBkbxAdapter);
    }

    @Override
    protected void setListener() {
        mBkbx_pull_list
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					// 下拉刷新
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // Offset 0 asks for the first page again.
                        getData(type, 0);
                    }

					// 上拉加载
                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ListView> refreshView) {
                        // The row count is the next offset: with 20 rows shown, the request asks
                        // for start 20 and limit 10.
                        getData(type, mBkbxAdapter.getCount());
                    }
                });
        mBkbx_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                if (!mBkbxDetailBeans.isEmpty()) {
                    // The pull-to-refresh list puts its header row at position 0, so one is
                    // subtracted to reach the matching entry.
                    BkbxFragDetailBean bkbxDetailBean = mBkbxDetailBeans
                            .get(position - 1);
                    // Entries with empty content open nothing.
                    if (!TextUtils.isEmpty(bkbxDetailBean.getContent())) {
                            Intent itent = new Intent();
                            itent.putExtra("bkbxBean", bkbxDetailBean);
                            itent.setClass(mContext, BkbxDetailActivity.class);
                            mContext.startActivity(itent);
                    }
                }
            }
        });
    }

    /**
     * Posts type, start offset and page size; the progress dialog opens in onStart and closes in
     * onFinish.
     */
    private void getData(int type, final int start) {
        final ProgressDialogUtil diaog = new ProgressDialogUtil(getActivity());
        RequestParams params = new RequestParams();
        params.put("type", type + "");
        params.put("start", start + "");
        params.put("limit", LIMIT_COUNT + "");
        asyncHttpClient.post(UrlUtil.getBkbxList(), params,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        diaog.showProgressDialog();
                    }

                    @Override
                    @Deprecated
                    public void onSuccess(int statusCode, Header[] headers,
                            String content) {
                        super.onSuccess(statusCode, headers, content);
                        LogUtil.v("cxm", "Bkbx_Fragment == " + content);
                        Gson gson = new Gson();
                        BaseDataBean<BkbxFragBean> result = null;
                        Type resultType = new TypeToken<BaseDataBean<BkbxFragBean>>() {
                        }.getType();
                        try {
                            result = gson.fromJson(content, resultType);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        // A null result from a parse error and a result code of "0" both count as
                        // failure, showing a toast and leaving the rows as they were.
                        if (result == null || "0".equals(result.getResult())) {
                            ToastAlone.show(mContext, R.string.loading_fail);
                        } else {
                            BkbxFragBean bkbxFragBean = result.getData();
                            // A start of 0 is a refresh and replaces all rows; a data object
                            // without a list (an empty category) leaves no rows. Any other start
                            // appends a page. If data is null on a refresh, the rows already shown
                            // are left unchanged.
                            if (start == 0) {
                                if (bkbxFragBean != null) {
                                    mBkbxDetailBeans.clear();
                                    // mBkbxDetailBeans mirrors the adapter's own list and is what
                                    // item clicks read. The adapter copies the mirror, so both hold
                                    // the same rows; otherwise clicks would open the wrong item.
                                    if (bkbxFragBean.getList() != null)
                                        mBkbxDetailBeans.addAll(bkbxFragBean
                                                .getList());
                                    mBkbxAdapter.setData(mBkbxDetailBeans);
                                }
                            } else {
                                if (bkbxFragBean != null && bkbxFragBean.getList() != null) {

                                    // The page is appended only while the adapter holds fewer rows
                                    // than the count in the reply: with 30 rows shown and a count
                                    // of 30, the page is dropped and the all-loaded toast appears.
                                    if (mBkbxAdapter.getCount() >= bkbxFragBean
                                            .getCount()) {
                                        ToastAlone.show(mContext,
                                                R.string.loading_all);
                                    } else {
                                        mBkbxDetailBeans.addAll(bkbxFragBean
                                                .getList());
                                        mBkbxAdapter.addData(bkbxFragBean
                                                .getList());
                                    }
                                } else {
                                    // A reply with no data or no list is taken to mean there is
                                    // nothing more to load.
                                    ToastAlone.show(mContext,
                                            R.string.loading_all);

                                }
                            }
                        }
                    }

                    // Failures show no message; onFinish still closes the dialog and ends the
                    // refresh.
                    @Override
                    @Deprecated
                    public void onFailure(int statusCode, Header[] headers,
                            Throwable error, String content) {
                        super.onFailure(statusCode, headers, error, content);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        diaog.dismissProgressDialog();
                        mBkbx_pull_list.onRefreshComplete();
                    }
                });
    }

    @Override
    public void showData(int type) {
        // The type is kept for later pull gestures, and the list is reloaded from offset 0.
        this.type = type;
        getData(type, 0);
    }

    /**
     * Holds its own copy of the rows; setData replaces it and addData appends, and both refresh
     * the list even when given null.
     */
    class BkbxAdapter extends BaseAdapter {

        private ArrayList<BkbxFragDetailBean> detailBeans = new ArrayList<BkbxFragDetailBean>();

        public BkbxAdapter() {

        }

        public void setData(ArrayList<BkbxFragDetailBean> beans) {
            if (null != beans) {
                detailBeans.clear();
                detailBeans.addAll(beans);
            }
            notifyDataSetChanged();
        }

        public void addData(ArrayList<BkbxFragDetailBean> beans) {
            if (null != beans) {
                detailBeans.addAll(beans);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return detailBeans.size();
        }

        @Override
        public BkbxFragDetailBean getItem(int position) {
            // Null when no rows are held; getView then leaves the recycled row's views as they
            // were.
            return !detailBeans.isEmpty() ? detailBeans.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Ids are not used; every row reports 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            BkbxFragDetailBean detailBean = getItem(position);

            // Child views are looked up once per inflated row and kept in a ViewHolder tag for
            // reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.bkbx_frag_item, null);
                viewHolder = new ViewHolder();
                viewHolder.bkbx_img = (ImageView) convertView
                        .findViewById(R.id.bkbx_img);
                viewHolder.bkbx_title = (TextView) convertView
                        .findViewById(R.id.bkbx_title);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            if (detailBean != null) {
                imageLoader.displayImage(detailBean.getPic_thumb(),
                        viewHolder.bkbx_img, options);
                viewHolder.bkbx_title.setText(detailBean.getTitle());
            }
            return convertView;
        }

        class ViewHolder {
            ImageView bkbx_img;
            TextView bkbx_title;
        }
    }
}
