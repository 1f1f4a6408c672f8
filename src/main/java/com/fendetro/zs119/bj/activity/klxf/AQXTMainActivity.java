/*
 * Hosts two fragments in one container. The article list reloads by category when a category tab
 * is picked, and the favorites list is shown or hidden with the collect tab. In favorites mode the
 * edit button and the back key go to the favorites fragment.
 */
package com.fendetro.zs119.bj.activity.klxf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;

import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.fragment.AqxtCollectsFragment;
import com.fendetro.zs119.bj.fragment.BkbxFragment;
import com.fendetro.zs119.bj.view.TitleLayout;

/**
 * 安全学堂：底部标签切换文章分类（同一个列表页按分类加载）与我的收藏
 */
public class AQXTMainActivity extends ItotemBaseActivity implements RadioGroup.OnCheckedChangeListener {

	private TitleLayout aqxt_title;
	private RadioGroup aqxt_tabs;
	private View aqxt_edit;
	private BkbxFragment bkbxFragment;
	private AqxtCollectsFragment collectsFragment;

	@Override
	protected void initView() {
		setContentView(R.layout.aqxt_main);
		aqxt_title = (TitleLayout) findViewById(R.id.aqxt_title);
		aqxt_tabs = (RadioGroup) findViewById(R.id.aqxt_tabs);
		aqxt_edit = findViewById(R.id.aqxt_edit);
	}

	@Override
	protected void initData() {
		aqxt_title.setTitleName("安全学堂");
		aqxt_title.setLeft1Show(true);
		aqxt_title.setLeft1(R.drawable.selector_btn_back);
		bkbxFragment = new BkbxFragment();
		collectsFragment = new AqxtCollectsFragment();
		// Both fragments are added once and kept; tab changes only hide and show them, so each
		// keeps its state, and the favorites list starts hidden.
		getSupportFragmentManager().beginTransaction().add(R.id.aqxt_content, bkbxFragment)
				.add(R.id.aqxt_content, collectsFragment).hide(collectsFragment).commit();
	}

	@Override
	protected void setListener() {
		aqxt_tabs.setOnCheckedChangeListener(this);
		aqxt_title.setLeft1Listener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		aqxt_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes edit mode to the favorites fragment; this view is only visible while the
				// collect tab is checked.
				collectsFragment.showVeiw();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 列表页的视图在onStart中建好，此后才能加载第一个分类
		if (aqxt_tabs.getCheckedRadioButtonId() == -1) {
			aqxt_tabs.check(R.id.aqxt_tab_0);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The collect tab swaps the title bar for the edit button; every other tab does the
		// reverse.
		boolean collects = checkedId == R.id.aqxt_tab_collects;
		aqxt_title.setVisibility(collects ? View.GONE : View.VISIBLE);
		aqxt_edit.setVisibility(collects ? View.VISIBLE : View.GONE);
		if (collects) {
			getSupportFragmentManager().beginTransaction().hide(bkbxFragment).show(collectsFragment).commit();
		} else {
			getSupportFragmentManager().beginTransaction().hide(collectsFragment).show(bkbxFragment).commit();
			// The first tab loads category 0 and any other non-collect tab loads category 1.
			bkbxFragment.showData(checkedId == R.id.aqxt_tab_0 ? 0 : 1);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On the collect tab, back is handed to the favorites fragment and consumed; on other tabs
		// it closes the screen as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK && aqxt_tabs.getCheckedRadioButtonId() == R.id.aqxt_tab_collects) {
			collectsFragment.DownVeiw(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
	}
}
