/*
 * Read-only page that shows a company's basic details and three photos. onCreateView inflates the
 * layout and keeps its root, and initView looks up the children in that root and disables them.
 * showData, called by the detail activity with the fetched Company, fills the text fields and
 * loads the photos through the inherited imageLoader.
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

import com.fendetro.zs119.bj.ItotemBaseFragment;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.wgh.bean.Company;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 数据采集-详情-基本信息
 */
public class SjcjDetailBaseInfoFragment extends ItotemBaseFragment implements View.OnClickListener {

    /**
     * Stored by onCreateView; initView finds every child through it, so it must be set before
     * initView runs.
     */
    private View rootView;
    private EditText et_qymc;
    private EditText et_yyzz;
    private EditText et_fr;
    private EditText et_phone1;
    private EditText et_addr;
    private EditText et_xfaqglr;
    private EditText et_phone2;
    private EditText et_yymj;
    private EditText et_qyrs;
    private LinearLayout ll_yyzz;
    private LinearLayout ll_mmzp;
    private LinearLayout ll_nbzp;
    private ImageView iv_pic_yyzz;
    private ImageView iv_pic_mmzp;
    private ImageView iv_pic_nbzp;
    private DisplayImageOptions options;
    private String TAG = "SjcjDetailBaseInfoFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout's root gets no layout params from the pager
        // container.
        rootView = inflater.inflate(R.layout.wgh_sjcj_detail_baseinfo_fragment, null, false);
        return rootView;
    }

    @Override
    protected void initView() {
        et_qymc = (EditText) rootView.findViewById(R.id.et_qymc);
        et_yyzz = (EditText) rootView.findViewById(R.id.et_yyzz);
        et_fr = (EditText) rootView.findViewById(R.id.et_fr);
        et_phone1 = (EditText) rootView.findViewById(R.id.et_phone1);
        et_addr = (EditText) rootView.findViewById(R.id.et_addr);
        et_xfaqglr = (EditText) rootView.findViewById(R.id.et_xfaqglr);
        et_phone2 = (EditText) rootView.findViewById(R.id.et_phone2);
        et_yymj = (EditText) rootView.findViewById(R.id.et_yymj);
        et_qyrs = (EditText) rootView.findViewById(R.id.et_qyrs);
        ll_yyzz = (LinearLayout) rootView.findViewById(R.id.ll_yyzz);
        ll_mmzp = (LinearLayout) rootView.findViewById(R.id.ll_mmzp);
        ll_nbzp = (LinearLayout) rootView.findViewById(R.id.ll_nbzp);
        iv_pic_yyzz = (ImageView) rootView.findViewById(R.id.iv_pic_yyzz);
        iv_pic_mmzp = (ImageView) rootView.findViewById(R.id.iv_pic_mmzp);
        iv_pic_nbzp = (ImageView) rootView.findViewById(R.id.iv_pic_nbzp);

        // Disabled fields still show their text but take no input, which keeps the page
        // display-only.
        et_qymc.setEnabled(false);
        et_yyzz.setEnabled(false);
        et_fr.setEnabled(false);
        et_phone1.setEnabled(false);
        et_addr.setEnabled(false);
        et_xfaqglr.setEnabled(false);
        et_phone2.setEnabled(false);
        et_yymj.setEnabled(false);
        et_qyrs.setEnabled(false);
        // Clicks are turned off on ll_yyzz and on the iv_pic_mmzp and iv_pic_nbzp images, so
        // tapping the picture rows does nothing.
        ll_yyzz.setClickable(false);
        iv_pic_mmzp.setClickable(false);
        iv_pic_nbzp.setClickable(false);
    }

    @Override
    public void onDestroyView() {
    	super.onDestroyView();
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
     * <p>Description:公司数据操作</p>
     */
    public void showData(Company company){
        // A null company leaves every view as it was. The method writes straight into the views
        // bound by initView, so it needs initView to have run.
        if (company != null) {
            // Appending "" turns each value into a String, so non-String getters fit setText, and
            // a null value shows as the text null.
            et_qymc.setText(company.getName() + "");
            et_yyzz.setText(company.getGsh() + "");
            et_fr.setText(company.getFddbr() + "");
            et_phone1.setText(company.getFddbr_sjh() + "");

            et_addr.setText(company.getDz() + "");

            et_xfaqglr.setText(company.getXfaqglr() + "");
            et_phone2.setText(company.getXfaqglr_sjh() + "");

            et_yymj.setText(company.getYymj() + "");
            et_qyrs.setText(company.getQyrs() + "");
            // Each photo loads from its URL when one is given. An empty or null URL shows the
            // picture selector drawable instead, which also replaces any image from an earlier
            // call.
            if (!TextUtils.isEmpty(company.getYyzz_pic())) {
                imageLoader.displayImage(company.getYyzz_pic(), iv_pic_yyzz);
            } else {
                iv_pic_yyzz.setImageResource(R.drawable.wgh_shujucaiji_pic_selector);
            }
            if (!TextUtils.isEmpty(company.getMmzp_pic())) {
                imageLoader.displayImage(company.getMmzp_pic(), iv_pic_mmzp);
            } else {
                iv_pic_mmzp.setImageResource(R.drawable.wgh_shujucaiji_pic_selector);
            }
            if (!TextUtils.isEmpty(company.getNbzp_pic())) {
                imageLoader.displayImage(company.getNbzp_pic(), iv_pic_nbzp);
            } else {
                iv_pic_nbzp.setImageResource(R.drawable.wgh_shujucaiji_pic_selector);
            }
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
