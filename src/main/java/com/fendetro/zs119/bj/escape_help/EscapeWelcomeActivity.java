/*
 * Shows a swipeable intro guide of four full-screen images, with a row of dots marking the current
 * page, before the escape-help menu. initData fills the pager and builds one dot per image, and
 * setListener moves the dot mark as pages change. When the user drags past the last page, the
 * guide opens EscapehelpActivity and finishes itself.
 */
package com.fendetro.zs119.bj.escape_help;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.itotem.android.utils.LogUtil;
import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;

/**
 * 逃生互助 引导页
 */
public class EscapeWelcomeActivity extends ItotemBaseActivity {
    private ViewPager wel_pager;
    private LinearLayout layout_dot;

    /**
     * Order here is page order; its length sets both the adapter's page count and the number of
     * dots.
     */
    private int[] picIds = new int[] { R.drawable.tsjz01, R.drawable.tsjz02, R.drawable.tsjz03, R.drawable.tsjz04 };
    /**
     * Set only while a finger drag is in progress, so a settle animation that lands on the last
     * page does not count as swiping past it.
     */
    boolean isScrolling;

    @Override
    protected void initView() {
        this.setContentView(R.layout.escape_welcome);
        wel_pager = (ViewPager) findViewById(R.id.wel_pager);
        layout_dot = (LinearLayout) findViewById(R.id.layout_dot);
    }

    @Override
    protected void initData() {
        wel_pager.setAdapter(new WelPagerAdapter());
        addPaiDotView(picIds.length);
        // Must follow addPaiDotView: with no dots added, the child count is 0 and no dot would be
        // marked.
        setCurrentDot(0);
    }

    @Override
    protected void setListener() {
        wel_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                setCurrentDot(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                LogUtil.v("cxm", "arg0=" + arg0 + ",arg2" + arg2);
                // 3 is the last index of the four-entry picIds, so this needs changing whenever
                // images are added or removed. On the last page, an exact 0 offset during a drag
                // means the user is pulling beyond the end, since no page follows.
                if (arg0 == 3 && arg1 == 0f && arg2 == 0 && isScrolling) {
                    Intent intent = new Intent(mContext, EscapehelpActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Settling or idle clears the flag, so
                // only a finger drag past the last page leaves the guide.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    isScrolling = true;
                } else {
                    isScrolling = false;
                }
            }
        });

    }

    // 加点的树木
    private void addPaiDotView(int len) {
        // Clearing first keeps repeated calls from stacking extra dots.
        layout_dot.removeAllViews();
        LinearLayout.LayoutParams lyp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // Margins are in pixels, and the single params object is shared by every dot.
        lyp.setMargins(6, 0, 6, 0);
        for (int i = 0; i < len; i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setLayoutParams(lyp);
            imageView.setImageResource(R.drawable.pager_selector_dot);
            layout_dot.addView(imageView);
        }
    }


    /**
     * The selected dot is the one left disabled; for example, position 2 of 4 disables dot 2 and
     * enables dots 0, 1 and 3.
     */
    private void setCurrentDot(int position) {
        int length = layout_dot.getChildCount();
        for (int i = 0; i < length; i++) {
            ImageView imageView = (ImageView) layout_dot.getChildAt(i);
            if (i == position) {
                imageView.setEnabled(false);
            } else {
                imageView.setEnabled(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
    }


    class WelPagerAdapter extends PagerAdapter {

        public WelPagerAdapter() {
            super();
        }

        @Override
        public int getCount() {
            return picIds.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageLoader.displayImage("drawable://" + picIds[position], imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough.
            return view == object;
        }

    }
}
