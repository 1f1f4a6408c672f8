/*
 * Grid supervision screen with two tabs over a ViewPager that holds two fragments. Tab taps and
 * page swipes both go through setSelectedTitle, which records selectID and highlights the chosen
 * tab. The title's search icon opens a dialog whose search button only shows the entered text in a
 * toast. The starting highlight comes from the layout, because setSelectedTitle runs only after
 * the first tab tap or page change.
 */
package com.fendetro.zs119.bj.wgh;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.SimpleOnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.itotem.android.utils.ToastAlone;
import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.view.TitleLayout;
import com.fendetro.zs119.bj.view.WghWgjdSousuoDialog;

public class WgjdActivity extends ItotemBaseActivity implements OnClickListener{
	private WghWgjdSousuoDialog sousuoDialog;
	private TitleLayout wgjd_title;
	private RelativeLayout tab_1;
	private RelativeLayout tab_2;
	private ViewPager viewPager;
	private TextView title_tv_01;
	private TextView title_tv_02;
	private TextView textView1;
	private TextView textView2;
	
	/**
	 * Mirrors the current page and starts at 0, the ViewPager's first page. It lets a tap on the
	 * tab that is already selected do nothing.
	 */
	private int selectID = 0;

	/**
	 * The page count is fixed at 2. FragmentPagerAdapter asks getItem only for a position whose
	 * fragment the manager does not already hold, so new instances are made only then.
	 */
	private FragmentPagerAdapter adapter = new FragmentPagerAdapter(
			getSupportFragmentManager()) {

		@Override
		public int getCount() {
			return 2;
		}
		
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			switch (position) {
			case 0:
				fragment = new WgjdJdzgFragment();
				break;
			case 1:
				fragment = new WgjdTongzhiFragment();
				break;
			// Returns null, but it is not reached because getCount limits positions to 0 and 1.
			default:
				break;
			}
			return fragment;
		}
	};

	/**
	 * Keeps the tab highlight in step when the user swipes instead of tapping.
	 */
	private SimpleOnPageChangeListener changeListener = new SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			setSelectedTitle(position);
		}
	};
	
	@Override
	protected void initView() {
		setContentView(R.layout.wgh_wgjd_activity);
		wgjd_title = (TitleLayout)findViewById(R.id.wgjd_title);
		tab_1 = (RelativeLayout)findViewById(R.id.tab_1);
		tab_2 = (RelativeLayout)findViewById(R.id.tab_2);
		title_tv_01 = (TextView)findViewById(R.id.title_tv_01);
		textView1 = (TextView)findViewById(R.id.textView1);
		title_tv_02 = (TextView)findViewById(R.id.title_tv_02);
		textView2 = (TextView)findViewById(R.id.textView2);
		viewPager = (ViewPager)findViewById(R.id.viewPager);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(changeListener);
		// Created in initView because setListener attaches its search handler and initData's right
		// button shows it.
		sousuoDialog = new WghWgjdSousuoDialog(mContext);
	}

	@Override
	protected void initData() {
		wgjd_title.setTitleName("网格监督");
		wgjd_title.setLeft1Show(true);
		wgjd_title.setLeft1(R.drawable.selector_btn_back);
		wgjd_title.setLeft1Listener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
			});
		wgjd_title.setRight1Show(true);
		wgjd_title.setRight1(R.drawable.wgh_icon_wgjd_sousuo);
		wgjd_title.setRight1ClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sousuoDialog.show();
			}
		});
	}

	@Override
	protected void setListener() {
		tab_1.setOnClickListener(this);
		tab_2.setOnClickListener(this);
		sousuoDialog.setSousuoListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is read when search is pressed, so later edits in the dialog are picked
				// up.
				String text = sousuoDialog.getEText();
				ToastAlone.show(mContext, "搜索："+text);
			}
		});
	}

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
			// setCurrentItem to a different page also fires onPageSelected, so setSelectedTitle(0)
			// runs twice. The second call repeats the same state.
			if (selectID != 0) {
				setSelectedTitle(0);
				viewPager.setCurrentItem(0);
			}
			break;
		case  R.id.tab_2:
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
