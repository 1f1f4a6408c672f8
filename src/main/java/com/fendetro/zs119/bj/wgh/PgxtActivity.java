/*
 * Hosts a two-page swipeable screen, with PgxtPaiHangFragment and PgxtGuiZeFragment as its pages
 * and two tappable tab headers kept in step with the pager. The base-class hooks initView,
 * initData and setListener set up the views, the title bar and the tab clicks. A swipe reaches
 * setSelectedTitle through the page-change listener, while a tab tap calls setSelectedTitle and
 * then moves the pager. selectID records the tab last highlighted, so tapping the tab that is
 * already selected does nothing.
 */
package com.fendetro.zs119.bj.wgh;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.view.TitleLayout;

public class PgxtActivity extends ItotemBaseActivity implements
		View.OnClickListener {
	private TitleLayout pgxt_title;
	private RelativeLayout tab_1;
	private RelativeLayout tab_2;
	private TextView title_tv_01;
	private TextView title_tv_02;
	private TextView textView1;
	private TextView textView2;
	private ViewPager viewPager;
	/**
	 * Index of the highlighted tab, written only by setSelectedTitle; it starts at 0, the pager's
	 * first page.
	 */
	private int selectID = 0;
	/**
	 * Builds a new fragment for each requested position: 0 gives the PaiHang page and 1 the GuiZe
	 * page. getCount fixes the page count at 2, so no other position is requested.
	 */
	private FragmentPagerAdapter adapter = new FragmentPagerAdapter(
			getSupportFragmentManager()) {

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = new PgxtPaiHangFragment();
				break;
			case 1:
				fragment = new PgxtGuiZeFragment();
				break;
			default:
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return 2;
		}
	};
	/**
	 * Fires on swipes and on page changes made by setCurrentItem, so the tab headers follow the
	 * pager whichever way the page changes.
	 */
	private ViewPager.SimpleOnPageChangeListener changeListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			setSelectedTitle(position);
		};
	};

	@Override
	protected void initView() {
		setContentView(R.layout.wgh_pgxt_activity);
		pgxt_title = (TitleLayout) findViewById(R.id.pgxt_title);
		tab_1 = (RelativeLayout) findViewById(R.id.tab_1);
		tab_2 = (RelativeLayout) findViewById(R.id.tab_2);
		title_tv_01 = (TextView) findViewById(R.id.title_tv_01);
		textView1 = (TextView) findViewById(R.id.textView1);
		title_tv_02 = (TextView) findViewById(R.id.title_tv_02);
		textView2 = (TextView) findViewById(R.id.textView2);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// The adapter and listener are attached here, and setListener's tab clicks rely on
		// viewPager already being set.
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(changeListener);
	}

	@Override
	protected void initData() {
		// 设置标题
		pgxt_title.setTitleName("评估系统");
		pgxt_title.setLeft1Show(true);
		pgxt_title.setLeft1(R.drawable.selector_btn_back);
		pgxt_title.setLeft1Listener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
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
	 * The chosen tab's header text turns red_hd and its indicator view becomes visible, while the
	 * other tab turns gray_hd and its indicator goes invisible, still keeping its layout space.
	 * Any position other than 0 or 1 only updates selectID.
	 */
	@SuppressLint("ResourceAsColor")
	private void setSelectedTitle(int position) {
		selectID = position;
		switch (position) {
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
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_1:
			// The guard skips a tap on the current tab. setCurrentItem then also triggers
			// onPageSelected, which sets the same state again.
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
