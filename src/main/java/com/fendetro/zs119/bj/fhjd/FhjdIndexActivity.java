/*
 * Builds the duty-management home screen, showing only the buttons that fit the caller's role. It
 * reads a detail bean passed in by the starting screen and turns its permission text into the role
 * held in the static Constant.mUserType, a field shared beyond this screen. It then reveals the
 * buttons for that role. initData relies on the views bound in initView, and setListener wires the
 * two title buttons. onClick opens one sub-screen per button. An intro dialog appears shortly
 * after start when the stored first-enter flag is set, and the title's right button can reopen it.
 */
package com.fendetro.zs119.bj.fhjd;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.itotem.android.utils.LogUtil;
import com.fendetro.zs119.bj.Constant;
import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.UserType;
import com.fendetro.zs119.bj.bean.FHJDDetailBean;
import com.fendetro.zs119.bj.util.DateUtil;
import com.fendetro.zs119.bj.view.FhjdEnterDialog;
import com.fendetro.zs119.bj.view.TitleLayout;

public class FhjdIndexActivity extends ItotemBaseActivity {
    private TitleLayout fhjd_index_title;
    private Button rwmx_btn, today_rwfp_btn, zbjd_btn, bgsc_btn, bgcy_btn;
    private TextView date_text, readme_text;
    /**
     * The starting screen passes this in under the extra key "detailBean". initData calls
     * getPermission on it without a null check, so that extra must be present.
     */
    private FHJDDetailBean detailBean;
    /**
     * Created once in initData; both the first-enter timer and the title's right button show this
     * same instance.
     */
    FhjdEnterDialog fhjdEnterDialog;

    @Override
    protected void initView() {
        setContentView(R.layout.fhjd_index);
        fhjd_index_title = (TitleLayout) findViewById(R.id.fhjd_index_title);
        date_text = (TextView) findViewById(R.id.date_text);
        readme_text = (TextView) findViewById(R.id.readme_text);
        rwmx_btn = (Button) findViewById(R.id.rwmx_btn);
        today_rwfp_btn = (Button) findViewById(R.id.today_rwfp_btn);
        zbjd_btn = (Button) findViewById(R.id.zbjd_btn);
        bgsc_btn = (Button) findViewById(R.id.bgsc_btn);
        bgcy_btn = (Button) findViewById(R.id.bgcy_btn);

    }

    @Override
    protected void initData() {
        fhjd_index_title.setTitleName(R.string.fhjd_title);
        fhjd_index_title.setLeft1Show(true);
        fhjd_index_title.setLeft1(R.drawable.selector_btn_back);

        fhjd_index_title.setRight1Show(true);
        fhjd_index_title.setRight1(R.drawable.title_explain_selector);
        LogUtil.v("cxm", "userId=" + spUtil.getUserId());
        detailBean = (FHJDDetailBean) getIntent().getSerializableExtra(
                "detailBean");
        date_text.setText(DateUtil.getTodayData());
        fhjdEnterDialog = new FhjdEnterDialog(mContext);
        // When the stored first-enter flag is set, the intro dialog is posted to a new Handler
        // with a 100 ms delay instead of being shown at once. The flag is not reset here.
        if (spUtil.getIs_First_Enter_Fhjd()) {
            new android.os.Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    fhjdEnterDialog.show();
                }
            }, 100);

        }

        // Matches the permission text against four fixed values and stores Leader, Manager,
        // HeadMan or DutyMan in the static Constant.mUserType. If the text matches none of them,
        // the field keeps whatever value it held before.
        if (detailBean.getPermission().equals("领导")) {
            Constant.mUserType = UserType.Leader;
        } else if (detailBean.getPermission().equals("部门经理")) {
            Constant.mUserType = UserType.Manager;
        } else if (detailBean.getPermission().equals("组长")) {
            Constant.mUserType = UserType.HeadMan;
        } else if (detailBean.getPermission().equals("值班员")) {
            Constant.mUserType = UserType.DutyMan;
        }
        visibleView();
    }

    /**
     * Only turns buttons VISIBLE and never hides any, so buttons not listed for a role keep the
     * visibility set by the layout. For example, a Manager sees zbjd, bgsc and bgcy, while a
     * DutyMan sees only rwmx.
     */
    private void visibleView() {
        switch (Constant.mUserType) {
            case Leader:
                bgcy_btn.setVisibility(View.VISIBLE);
                break;
            case Manager:
                zbjd_btn.setVisibility(View.VISIBLE);
                bgsc_btn.setVisibility(View.VISIBLE);
                bgcy_btn.setVisibility(View.VISIBLE);
                break;
            case HeadMan:
                rwmx_btn.setVisibility(View.VISIBLE);
                today_rwfp_btn.setVisibility(View.VISIBLE);
                zbjd_btn.setVisibility(View.VISIBLE);

                break;
            case DutyMan:
                rwmx_btn.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void setListener() {
        // The left title button closes this screen; the right title button reopens the intro
        // dialog at any time.
        fhjd_index_title.setLeft1Listener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        fhjd_index_title.setRight1ClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fhjdEnterDialog.show();
            }
        });
    }

    /**
     * Routes clicks by view id to the matching sub-screen, building a fresh explicit Intent in
     * each case.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rwmx_btn:
                Intent ittent = new Intent();
                ittent.setClass(mContext, TodayDutyActivity.class);
                startActivity(ittent);
                break;
            case R.id.today_rwfp_btn:
                Intent itttent = new Intent();
                itttent.setClass(mContext, DutyAlotIndexActivity.class);
                startActivity(itttent);
                break;
            case R.id.zbjd_btn:
                Intent itent = new Intent();
                itent.setClass(mContext, ZbjdActivity.class);
                startActivity(itent);
                break;
            case R.id.bgsc_btn:
                Intent iitent = new Intent();
                // Only the bgsc screen is started with an extra, the boolean fromIndex set to
                // true.
                iitent.putExtra("fromIndex", true);
                iitent.setClass(mContext, BgscActivity.class);
                startActivity(iitent);
                break;
            case R.id.bgcy_btn:
                Intent intent = new Intent();
                intent.setClass(mContext, BgcyActivity.class);
                startActivity(intent);
                break;
        }
    }
}
