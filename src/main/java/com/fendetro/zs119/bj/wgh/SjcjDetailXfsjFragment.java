/*
 * Page that shows a company's fire-safety counts, two dates and three photos, and can gather those
 * fields back into a map. As on the basic-info page, initView binds and disables the views found
 * in rootView, and showData fills them from the Company the activity fetched. showData also sets
 * hasData and parses both dates into calendars. getData reads the current text of the nine fields
 * and writes them to the caller's map only when all nine are filled and either data was shown or
 * all three picture lists in FendetroApplication are non-empty.
 */
package com.fendetro.zs119.bj.wgh;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.itotem.android.utils.PublicUtil;
import com.fendetro.zs119.bj.ItotemBaseFragment;
import com.fendetro.zs119.bj.FendetroApplication;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.wgh.bean.Company;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * 数据采集-详情-消防数据
 */
public class SjcjDetailXfsjFragment extends ItotemBaseFragment implements View.OnClickListener {

    private View rootView;
    private EditText et_aqck;
    private EditText et_sstd;
    private EditText et_yjd;
    private EditText et_xhs;
    private EditText et_sszsbz;
    private EditText et_yyd;
    private EditText et_mhq;
    private TextView tv_qxrq;
    private TextView tv_njrq;
    private LinearLayout ll_ydqx;
    private LinearLayout ll_xfssjc;
    private LinearLayout ll_pxyx;
    private ImageView iv_pic_ydqx;
    private ImageView iv_pic_xfssjc;
    private ImageView iv_pic_pxyx;
    private DisplayImageOptions options;
    /**
     * Set true by showData; getData then accepts the form without checking the application's
     * picture lists.
     */
    private boolean hasData = false;//是否已有数据
    /**
     * Each calendar holds the last date showData parsed, at the start of that day; until then it
     * holds the time of creation.
     */
    private Calendar qxDate = Calendar.getInstance(Locale.CHINA);//到期期限
    private Calendar njDate = Calendar.getInstance(Locale.CHINA);//年检日期

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.wgh_sjcj_detail_xiaofangshuju_fragment, null, false);
        return rootView;
    }

    @Override
    protected void initView() {
        et_aqck = (EditText) rootView.findViewById(R.id.et_aqck);
        et_sstd = (EditText) rootView.findViewById(R.id.et_sstd);
        et_yjd = (EditText) rootView.findViewById(R.id.et_yjd);
        et_xhs = (EditText) rootView.findViewById(R.id.et_xhs);
        et_sszsbz = (EditText) rootView.findViewById(R.id.et_sszsbz);
        et_yyd = (EditText) rootView.findViewById(R.id.et_yyd);
        et_mhq = (EditText) rootView.findViewById(R.id.et_mhq);
        tv_qxrq = (TextView) rootView.findViewById(R.id.tv_qxrq);
        tv_njrq = (TextView) rootView.findViewById(R.id.tv_njrq);
        ll_ydqx = (LinearLayout) rootView.findViewById(R.id.ll_ydqx);
        ll_xfssjc = (LinearLayout) rootView.findViewById(R.id.ll_xfssjc);
        ll_pxyx = (LinearLayout) rootView.findViewById(R.id.ll_pxyx);
        iv_pic_ydqx = (ImageView) rootView.findViewById(R.id.iv_pic_ydqx);
        iv_pic_xfssjc = (ImageView) rootView.findViewById(R.id.iv_pic_xfssjc);
        iv_pic_pxyx = (ImageView) rootView.findViewById(R.id.iv_pic_pxyx);

        // The seven counts are disabled and the date and picture rows made non-clickable, so the
        // values can only be read.
        et_aqck.setEnabled(false);
        et_sstd.setEnabled(false);
        et_yjd.setEnabled(false);
        et_xhs.setEnabled(false);
        et_sszsbz.setEnabled(false);
        et_yyd.setEnabled(false);
        et_mhq.setEnabled(false);
        tv_qxrq.setClickable(false);
        tv_njrq.setClickable(false);
        ll_ydqx.setClickable(false);
        ll_xfssjc.setClickable(false);
        ll_pxyx.setClickable(false);
    }

    @Override
    protected void initData() {
        options = new DisplayImageOptions.Builder().cacheOnDisc().showImageForEmptyUri(R.drawable.imgbg).showImageOnFail(R.drawable.imgbg).showStubImage(R.drawable.imgbg).build();

    }
    
    @Override
    protected void setListener() {

    }    

    /**
     * 
     * <p>
     * Description:公司数据操作
     * </p>
     */
    public void showData(Company company) {
        if (company != null) {
            hasData = true;
            // Unlike the basic-info page, the getter values go straight to setText with no ""
            // appended.
            et_aqck.setText(company.getAqcksl());
            et_sstd.setText(company.getSstdsl());
            et_yjd.setText(company.getYjdsl());
            et_xhs.setText(company.getXhssl());
            et_sszsbz.setText(company.getSszsbzsl());
            et_yyd.setText(company.getYydsl());
            et_mhq.setText(company.getMhqsl());
            try {

                // PublicUtil.TimeStamp2Date formats each timestamp as yyyy-MM-dd. The text is
                // parsed back with the same pattern, giving a Date at midnight in the default time
                // zone for the calendar.
                String ydqxRq = PublicUtil.TimeStamp2Date(company.getYydqxrq(), "yyyy-MM-dd");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date d = sdf.parse(ydqxRq);
                qxDate.setTime(d);
                tv_qxrq.setText(ydqxRq);

                String njRq = PublicUtil.TimeStamp2Date(company.getMhqnjrq(), "yyyy-MM-dd");
                d = sdf.parse(njRq);
                njDate.setTime(d);
                tv_njrq.setText(njRq);
            } catch (ParseException e) {
                // A parse failure skips the remaining date steps: if the first date fails, the
                // second is not set either, and both text views keep their earlier text.
                e.printStackTrace();
            }
            // Same photo rule as the basic-info page: a URL loads the image, and an empty one
            // shows the selector drawable.
            if (!TextUtils.isEmpty(company.getYdqx_pic())) {
                imageLoader.displayImage(company.getYdqx_pic(), iv_pic_ydqx);
            } else {
                iv_pic_ydqx.setImageResource(R.drawable.wgh_shujucaiji_pic_selector);
            }
            if (!TextUtils.isEmpty(company.getXfssjcbg_pic())) {
                imageLoader.displayImage(company.getXfssjcbg_pic(), iv_pic_xfssjc);
            } else {
                iv_pic_xfssjc.setImageResource(R.drawable.wgh_shujucaiji_pic_selector);
            }
            if (!TextUtils.isEmpty(company.getPxyxzp_pic())) {
                imageLoader.displayImage(company.getPxyxzp_pic(), iv_pic_pxyx);
            } else {
                iv_pic_pxyx.setImageResource(R.drawable.wgh_shujucaiji_pic_selector);
            }

        }
    }

    /**
     * Returns true and puts nine trimmed values under fixed keys only when every field is
     * non-empty and the photo condition holds. On false the map is left untouched. Keys already in
     * the map are overwritten.
     */
    public boolean getData(Map<String, String> data) {
        String aqcksl = et_aqck.getText().toString().trim();
        String sstdsl = et_sstd.getText().toString().trim();
        String yjdsl = et_yjd.getText().toString().trim();
        String xhssl = et_xhs.getText().toString().trim();
        String sszsbzsl = et_sszsbz.getText().toString().trim();
        String yydsl = et_yyd.getText().toString().trim();
        String yydqxrq = tv_qxrq.getText().toString().trim();
        String mhqsl = et_mhq.getText().toString().trim();
        String mhqnjrq = tv_njrq.getText().toString().trim();

        // && binds tighter than ||, so the last part reads hasData or all three lists non-empty.
        // Without shown data, lists of sizes 2, 1 and 0 give false, and sizes 2, 1 and 1 give
        // true.
        if (!TextUtils.isEmpty(aqcksl) && !TextUtils.isEmpty(sstdsl) && !TextUtils.isEmpty(yjdsl) && !TextUtils.isEmpty(xhssl) && !TextUtils.isEmpty(sszsbzsl) && !TextUtils.isEmpty(yydsl) && !TextUtils.isEmpty(yydqxrq) && !TextUtils.isEmpty(mhqsl) && !TextUtils.isEmpty(mhqnjrq)
                && (hasData || FendetroApplication.mWghYDPiclist.size() != 0 && FendetroApplication.mWghSSJCPiclist.size() != 0 && FendetroApplication.mWghYXPiclist.size() != 0)) {
            data.put("aqcksl", aqcksl);
            data.put("sstdsl", sstdsl);
            data.put("yjdsl", yjdsl);
            data.put("xhssl", xhssl);
            data.put("sszsbzsl", sszsbzsl);
            data.put("yydsl", yydsl);
            data.put("yydqxrq", yydqxrq);
            data.put("mhqsl", mhqsl);
            data.put("mhqnjrq", mhqnjrq);
            return true;

        } else {
            return false;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }
}
