/*
 * Static help screen. initView sets the layout and finds the title bar, initData fills in its
 * title, colour and back icon, and setListener makes that icon finish the activity.
 */
package com.fendetro.zs119.bj.activity.lawguess;

import android.view.View;

import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.view.TitleLayout;

/**
 * 帮助说明页面
 *
 */
public class AchievementHelpActivity extends ItotemBaseActivity {

    private TitleLayout law_title;

    @Override
    protected void initView() {
        // The layout is set here instead of by annotation, so the findViewById on the next line
        // must come after it.
        setContentView(R.layout.help);
        law_title = (TitleLayout) findViewById(R.id.law_title);
    }

    @Override
    protected void initData() {
        law_title.setTitleName(getResources().getString(R.string.title_help));
        law_title.setLeft1Show(true);
        law_title.setLeft1(R.drawable.back_selector);
        law_title.setTitleColor(getResources().getColor(R.color.color_ping_tai_hui));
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
}
