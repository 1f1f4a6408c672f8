/*
 * Shows two ranking lists in a two-page ViewPager, each page a pre-built fragment, with a tab row
 * whose text colors and underline follow the selected page. Every onResume posts a type-0 request
 * to the personal rank endpoint and hands the raw reply to the team-list fragment, which is built
 * with this activity. The public shotOff stores the chosen member and a flag in fields and asks
 * for confirmation. Only after confirmation does modifyDept post the exit request, reading those
 * fields. A successful exit reruns requestData so the list reloads.
 */
package com.fendetro.zs119.bj.activity.lawguess;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.itotem.android.utils.LogUtil;
import com.itotem.android.utils.ToastAlone;
import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.bean.TeamWithinNotice;
import com.fendetro.zs119.bj.fragment.lawguess.SumNoticeFragment;
import com.fendetro.zs119.bj.fragment.lawguess.TeamWithinNoticeFragment;
import com.fendetro.zs119.bj.util.ProgressDialogUtil;
import com.fendetro.zs119.bj.util.UrlUtil;
import com.fendetro.zs119.bj.view.TitleLayout;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人积分榜
 */
@ContentView(R.layout.personal_notice)
public class PersonalNoticeActivity extends ItotemBaseActivity {

    /**
     * Title bar with a back icon on the left and a help icon on the right; both listeners are set
     * in setListener.
     */
    @ViewInject(R.id.law_title)
    private TitleLayout law_title;

    /**
     * Tab labels and underlines for the two pages; the selected tab gets the dark yellow text and
     * a visible line.
     */
    @ViewInject(R.id.tv_team)
    private TextView tv_team;
    @ViewInject(R.id.tv_sum)
    private TextView tv_sum;
    @ViewInject(R.id.team_line)
    private View team_line;
    @ViewInject(R.id.sum_line)
    private View sum_line;
    @ViewInject(R.id.viewpager_personal)
    private ViewPager viewpager_personal;

    /**
     * Pages in pager order, filled in initView: index 0 is the team list and index 1 is the total
     * list.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>();
    private FragmentManager fragmentManager;

    /**
     * Current page fragments. The adapter may swap in restored instances, and onDestroy sets both
     * to null so late network replies skip them.
     */
    private TeamWithinNoticeFragment teamWithinNoticeFragment;
    private SumNoticeFragment sumNoticeFragment;


    /**
     * Shared by the rank request and the exit request, each of which shows it and then dismisses
     * it in both its success and failure callbacks.
     */
    private ProgressDialogUtil dialogUtil;
    /**
     * Set by shotOff and read later by modifyDept, so shotOff must run before modifyDept or the
     * member is still null.
     */
    private TeamWithinNotice mTeamWithinNotice;
    private boolean mIsZb = false;

    @Override
    protected void initView() {
        law_title.setTitleName("个人积分榜");
        law_title.setLeft1Show(true);
        law_title.setLeft1(R.drawable.back_selector);
        law_title.setRight1Show(true);
        law_title.setRight1(R.drawable.doubt);

        dialogUtil = new ProgressDialogUtil(this);

        // With only two pages, a limit of 2 keeps both fragments attached while the user switches
        // tabs, so the team list that received the reply stays in place.
        viewpager_personal.setOffscreenPageLimit(2);
        teamWithinNoticeFragment = new TeamWithinNoticeFragment(this);
        sumNoticeFragment = new SumNoticeFragment(this);
        fragmentManager = getSupportFragmentManager();
        fragmentList.add(teamWithinNoticeFragment);
        fragmentList.add(sumNoticeFragment);
        // The adapter hands back the same pre-built instances. Position 0 is the team list and
        // position 1 is the total list, and that order must match the indices used in
        // onPageSelected, click_team and click_Sum. When the screen is recreated the pager keeps
        // the restored fragments instead, so instantiateItem points the fields at those.
        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(fragmentManager) {

            @Override
            public int getCount() {
                return fragmentList.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Object fragment = super.instantiateItem(container, position);
                if (position == 0) {
                    teamWithinNoticeFragment = (TeamWithinNoticeFragment) fragment;
                } else {
                    sumNoticeFragment = (SumNoticeFragment) fragment;
                }
                return fragment;
            }
        };

        viewpager_personal.setAdapter(fragmentPagerAdapter);

        // Keeps the tab row in step with swipes; click_team and click_Sum reach it too whenever
        // setCurrentItem actually changes the page.
        viewpager_personal.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    tv_team.setTextColor(getResources().getColor(R.color.color_yellow_dark));
                    tv_sum.setTextColor(getResources().getColor(R.color.color_black));
                    team_line.setVisibility(View.VISIBLE);
                    sum_line.setVisibility(View.INVISIBLE);
                } else {
                    tv_sum.setTextColor(getResources().getColor(R.color.color_yellow_dark));
                    tv_team.setTextColor(getResources().getColor(R.color.color_black));
                    team_line.setVisibility(View.INVISIBLE);
                    sum_line.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the team list refreshes after the help page or
        // any other screen closes.
        requestData();

        // One-time prompt per registered phone: when TTS is still off and the dialog flag is set,
        // TTS is switched on and the flag cleared before the dialog shows, so later resumes skip
        // this block.
        String phone = spUtil.getRegisterPhone();
        if (!spUtil.getOpenTTS(phone)) {
            if (spUtil.getTTSDialog(phone)) {
                spUtil.setOpenTTS(phone, true);
                spUtil.setTTSDialog(phone,  false);
                showUnlockDialog("团体赛");
            }
        }
    }

    /**
     * Posts the signed-in userId with type 0 and passes the raw reply string, unparsed, to the
     * team-list fragment; the total-list fragment gets nothing from this request.
     */
    private void requestData() {
        dialogUtil.showProgressDialog();
        /*团体赛*/
        RequestParams paramsteam = new RequestParams();
        paramsteam.add("userId", spUtil.getUserId());
        paramsteam.add("type", "0");
        LogUtil.i("callback", UrlUtil.personalRank());
        asyncHttpClient.post(UrlUtil.personalRank(), paramsteam, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                dialogUtil.dismissProgressDialog();
                // The field is null after onDestroy, so a reply that arrives after the screen has
                // closed is dropped.
                if (null != teamWithinNoticeFragment) {
                    LogUtil.i("callback", content);
                    teamWithinNoticeFragment.setJSONData(content);
                }
            }

            @Override
            public void onFailure(int statusCode, Throwable error, String content) {
                dialogUtil.dismissProgressDialog();
                // Only the HTTP status code is shown, for example "statusCode = 500"; the response
                // body is ignored.
                ToastAlone.show(PersonalNoticeActivity.this, "statusCode = " + statusCode);
            }
        });
    }

    @Override
    protected void setListener() {
        law_title.setLeft1Listener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        law_title.setRight1ClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(PersonalNoticeActivity.this, PersonNoticeHelpActivity.class));
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Sets the underline directly as well, because onPageSelected does not fire when the pager is
     * already on page 0.
     */
    @OnClick(R.id.rl_team)
    public void click_team(View v) {
        viewpager_personal.setCurrentItem(0);
        team_line.setVisibility(View.VISIBLE);
        sum_line.setVisibility(View.INVISIBLE);
    }

    @OnClick(R.id.rl_Sum)
    public void click_Sum(View v) {
        viewpager_personal.setCurrentItem(1);
        team_line.setVisibility(View.INVISIBLE);
        sum_line.setVisibility(View.VISIBLE);
    }


    /**
     * Dropping the fragment fields after super.onDestroy lets pending callbacks see null instead
     * of a detached fragment.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        teamWithinNoticeFragment = null;
        sumNoticeFragment = null;
    }

    /**
     * Records the target member and the mIsZb flag before the dialog opens, because the confirm
     * button calls modifyDept, which takes both from fields rather than from parameters. Touches
     * outside do not close the dialog, so only the two buttons end it.
     */
    public void shotOff(final TeamWithinNotice teamWithinNotice, boolean isZb) {
        mTeamWithinNotice = teamWithinNotice;
        mIsZb = isZb;
        final Dialog dialog = new Dialog(mContext, R.style.Theme_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.quitdept_dialog);
        ((TextView) dialog.findViewById(R.id.textView2)).setText("提示");
        ((TextView) dialog.findViewById(R.id.textView1)).setText("确定将该用户踢出队伍");
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Dialog width is five sixths of the screen width in integer math, for example 1080 px
        // gives 5400 / 6 = 900 px; the cast requires mContext to be this activity.
        lp.width = ((PersonalNoticeActivity) mContext).getScreenWidth() * 5 / 6;
        window.setAttributes(lp);

        TextView cancelText = (TextView) dialog.findViewById(R.id.textView3);
        cancelText.setText("取消");
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView sureText = (TextView) dialog.findViewById(R.id.textView4);
        sureText.setText("确定");
        sureText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                modifyDept();
            }
        });
        dialog.show();
    }

    /**
     * Posts the stored member's userId to the exit endpoint. A reply missing the key being read
     * throws JSONException, which is caught and only printed, so no toast appears in that case.
     */
    private void modifyDept() {
        dialogUtil.showProgressDialog();
        HttpUtils httpUtils = new HttpUtils();
        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
        params.addBodyParameter("userId", mTeamWithinNotice.getUserId() +"");
        httpUtils.send(HttpRequest.HttpMethod.POST, UrlUtil.userExit(), params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException httpException, String message) {
                dialogUtil.dismissProgressDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dialogUtil.dismissProgressDialog();
                try {
                    String result = responseInfo.result;
                    JSONObject jsonObject = new JSONObject(result);
                    // A captain's kick that the server carried out shows a fixed success text.
                    // Otherwise the server's msg is shown.
                    if(mIsZb && jsonObject.getInt("result") == 1){
                        ToastAlone.show(mContext, "踢出成功");
                    }else{
                        ToastAlone.show(mContext, jsonObject.getString("msg"));
                    }

                    // A result of 1 reloads the team list so it reflects the change; any other
                    // result leaves the list as it is.
                    if (jsonObject.getInt("result") == 1) {
                        requestData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
