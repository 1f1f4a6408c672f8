/*
 * Shows a company's collected data on two swipeable pages, basic info and fire data, fetched from
 * the server by one POST request. initView binds the views, reuses or creates the two page
 * fragments and attaches the pager adapter. It then picks the request from the action extra: type
 * 1 sends the grid id and company passed in the intent, and type 0 sends the user's own stored
 * grid and job ids. A successful reply is parsed into a Company and handed to both fragments'
 * showData. Tab clicks and page swipes both go through setSelectedTitle, which styles the header
 * and records selectID.
 */
package com.fendetro.zs119.bj.wgh;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.itotem.android.utils.LogUtil;
import com.itotem.android.utils.ToastAlone;
import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.ItotemBaseFragment;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.util.ProgressDialogUtil;
import com.fendetro.zs119.bj.util.UrlUtil;
import com.fendetro.zs119.bj.view.TitleLayout;
import com.fendetro.zs119.bj.wgh.bean.Company;
import com.fendetro.zs119.bj.wgh.util.Constact;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

/**
 * 数据采集-公司信息、消防数据详情
 */
public class SjcjDetailActivity extends ItotemBaseActivity implements View.OnClickListener {
    
    private ViewPager viewPager;
    private TitleLayout shujucaiji_title;
    private RelativeLayout tab_1;
    private RelativeLayout tab_2;
    private TextView title_tv_01;
    private TextView title_tv_02;
    private TextView textView1;
    private TextView textView2;
    private SjcjDetailBaseInfoFragment sjcjBaseInfoFragment;
    private SjcjDetailXfsjFragment sjcjXiaofangshujuFragment;
    private Company company;
    /**
     * Grid id from the intent, read only for ACTION_JDY; getJobInfo sends it as wgId when run with
     * type 1.
     */
    private int wgid;
    private final String TAG = "SjcjDetailActivity";
    /**
     * Index of the page whose tab is highlighted; it starts at 0 to match the pager's first page
     * and lets onClick skip a tab that is already selected.
     */
    private int selectID = 0;
    /**
     * Read from the intent extra of the same name, defaulting to 0; it decides which request
     * initView makes.
     */
    public int action;
    
    private ProgressDialogUtil dialogUtil;
    @Override
    protected void initView() {
        setContentView(R.layout.wgh_sjcj_activity);
        action = getIntent().getIntExtra("action", 0);
        dialogUtil = new ProgressDialogUtil(this);
        shujucaiji_title = (TitleLayout) findViewById(R.id.shujucaiji_title);
        tab_1 = (RelativeLayout) findViewById(R.id.tab_1);
        tab_2 = (RelativeLayout) findViewById(R.id.tab_2);
        title_tv_01 = (TextView) findViewById(R.id.title_tv_01);
        textView1 = (TextView) findViewById(R.id.textView1);
        title_tv_02 = (TextView) findViewById(R.id.title_tv_02);
        textView2 = (TextView) findViewById(R.id.textView2);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        // Both fragments must exist before setAdapter. The adapter returns these same instances,
        // so showData on them reaches the pages the pager shows. After a re-creation the pager
        // shows the pages the fragment manager restored under its tags, so those are taken.
        Fragment page0 = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":0");
        Fragment page1 = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":1");
        sjcjBaseInfoFragment = page0 != null ? (SjcjDetailBaseInfoFragment) page0 : new SjcjDetailBaseInfoFragment();
        sjcjXiaofangshujuFragment = page1 != null ? (SjcjDetailXfsjFragment) page1 : new SjcjDetailXfsjFragment();

        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(changeListener);
        // ACTION_JDY requests a given company, so wgid and company must be read before
        // getJobInfo(1), which uses both. An action matching neither constant makes no request,
        // and both pages stay empty.
        if (action==Constact.ACTION_JDY) {
            wgid = getIntent().getIntExtra("wgid", 0);
            company = (Company) getIntent().getSerializableExtra("company");
            getJobInfo(1);
        }else if(action==Constact.ACTION_GLY){
            getJobInfo(0);
        }
    }
    
    @Override
    protected void initData() {     
        // Uses shujucaiji_title, so it relies on initView having bound it.
        shujucaiji_title.setTitleName("数据采集");
        shujucaiji_title.setLeft1Show(true);
        shujucaiji_title.setLeft1(R.drawable.selector_btn_back);
        shujucaiji_title.setLeft1Listener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void setListener() {
        tab_1.setOnClickListener(this);
        tab_2.setOnClickListener(this);
    }
    
    /**
     * 
     * <p>
     * Description:请求公司信息
     * </p>
     */
    private void getJobInfo(int type) {
        // The type decides the ids: 1 takes wgid and the company from the intent, and 0 takes the
        // user's grid and job ids from spUtil. Any other value sends only wgArea and type. userId
        // is the stored user in both cases.
        RequestParams params = new RequestParams();
        params.addBodyParameter("wgArea", spUtil.getUserArea());
        if (type==1) {
            params.addBodyParameter("wgId", wgid+"");
            params.addBodyParameter("userId", spUtil.getUserId());
            params.addBodyParameter("jobId", company.getId()+"");
        }else if(type==0){
            params.addBodyParameter("wgId", spUtil.getUserWghId());
            params.addBodyParameter("userId", spUtil.getUserId());
            params.addBodyParameter("jobId", spUtil.getUserJobId());
        }
        params.addBodyParameter("type", type+"");
        try {
            HttpUtils http = new HttpUtils();
            // The reply comes back through the callback below; onStart shows the progress dialog,
            // and both the failure and the success path dismiss it first.
            http.send(HttpRequest.HttpMethod.POST, UrlUtil.getGsInfoUrl(), params, new RequestCallBack<String>() {
                @Override
                public void onStart() {
                    dialogUtil.showProgressDialog();
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    if (isUploading) {
                        // Percent of bytes sent: 512 of 2048 gives 25.0. The division is done in
                        // double, so a total of 0 yields NaN or Infinity instead of throwing.
                        double precent = (double) current / total * 100;
                        LogUtil.v(TAG, "precent==" + precent);
                    }
                }

                @Override
                public void onFailure(HttpException arg0, String arg1) {
                    dialogUtil.dismissProgressDialog();
                    LogUtil.v(TAG, "获取公司信息失败:" + arg0 + "    " + arg1);
                    ToastAlone.show(mContext, "获取公司信息失败");
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    dialogUtil.dismissProgressDialog();
                    LogUtil.i(TAG, "获取公司信息成功:" + responseInfo.reasonPhrase + ",result:" + responseInfo.result + ",statuscode:" + responseInfo.statusCode + ",toString:" + responseInfo.toString());

                    String jsonResult = responseInfo.result;
                    // An empty body counts as failure and gets the same toast as a network error.
                    if (!TextUtils.isEmpty(jsonResult)) {
                        try {
                            JSONObject json = new JSONObject(jsonResult);
                            // Only result 1 is treated as success; data holds a JSON object string
                            // that Gson maps onto Company, and msg is logged otherwise.
                            if (json.getInt("result") == 1) {
                                String data = json.getString("data");
                                Gson gson = new Gson();
                                // Kept final so the Runnable below can capture it; this local, not
                                // the company field, is what the pages receive.
                                final Company company = gson.fromJson(data, new TypeToken<Company>(){}.getType());
                                LogUtil.i(TAG, "公司信息:" + company);
                                // The pages' views exist only after the pager's first layout, so the data is shown after it.
                                viewPager.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        sjcjBaseInfoFragment.showData(company);
                                        sjcjXiaofangshujuFragment.showData(company);
                                    }
                                });
                            } else {
                                LogUtil.e("获取公司信息失败：" + json.getString("msg"));
                                // Throwing moves a non-1 result into the catch below, so it ends
                                // in the same failure toast as a JSON or parse error.
                                throw new NullPointerException();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastAlone.show(mContext, "获取公司信息失败");
                        }
                    } else {
                        ToastAlone.show(mContext, "获取公司信息失败");
                    }
                }
            });
        }catch (Exception e) {
            // Catches only what the send call throws at once; errors during the request arrive in
            // onFailure instead.
            ToastAlone.show(mContext, "获取公司信息失败");
            e.printStackTrace();
        }
    }

    /**
     * A field initializer, so the adapter exists before initView calls setAdapter; getItem returns
     * the fragment fields, which initView must have set first.
     */
    private FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

        @Override
        public int getCount()
        {
            return 2;
        }

        @Override
        public Fragment getItem(int position)
        {
            ItotemBaseFragment fragment = null;
            switch (position)
            {
            case 0:
                fragment = sjcjBaseInfoFragment;
                break;
            case 1:
                fragment = sjcjXiaofangshujuFragment;
                break;
            // getCount of 2 keeps the pager from asking for other positions; any that did would
            // get the second page.
            default:
                fragment = sjcjXiaofangshujuFragment;
            }
            return fragment;
        }
    };

    private ViewPager.OnPageChangeListener changeListener = new ViewPager.OnPageChangeListener() {
        
        @Override
        public void onPageSelected(int position) {
            
            // Keeps the tab header in step with pages reached by swiping.
            setSelectedTitle(position);
        }
        
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
        
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };

    @SuppressLint("ResourceAsColor")
    private void setSelectedTitle(int position) {
        // Positions other than 0 and 1 only update selectID and leave the header styling as it
        // was.
        this.selectID = position;
        switch (position) {
        // The selected tab shows its indicator view and the red text color; the other hides its
        // indicator with INVISIBLE, which keeps its space, and turns gray.
        case 0:
            textView1.setVisibility(View.VISIBLE);
            title_tv_01.setTextColor(getResources().getColor(R.color.red_hd));
            textView2.setVisibility(View.INVISIBLE);
            title_tv_02.setTextColor(getResources().getColor(R.color.gray_hd));
            break;

        case 1:
            textView1.setVisibility(View.INVISIBLE);
            title_tv_01.setTextColor(getResources().getColor(R.color.gray_hd));
            textView2.setVisibility(View.VISIBLE);
            title_tv_02.setTextColor(getResources().getColor(R.color.red_hd));
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_1:
                // setSelectedTitle runs before setCurrentItem so the header changes at once; the
                // page change then fires onPageSelected, which applies the same styling again.
                if (selectID != 0) {
                    setSelectedTitle(0);
                    viewPager.setCurrentItem(0);
                }
                break;
            case R.id.tab_2:
                if (selectID != 1) {
                    setSelectedTitle(1);
                    viewPager.setCurrentItem(1);
                }
                break;
            default:
                break;
        }
    }
}
