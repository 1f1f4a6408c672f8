/*
 * Lists cities and, on a tap, saves the chosen one to preferences and closes. It sets no result,
 * so the screen it returns to reads the choice from preferences.
 */
package com.fendetro.zs119.bj.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.view.TitleLayout;

/**
 * 选择城市：点选后保存为首页的城市并返回
 */
public class CityPickerActivity extends ItotemBaseActivity {

	private TitleLayout city_title;
	private ListView city_list;

	@Override
	protected void initView() {
		setContentView(R.layout.city_picker);
		city_title = (TitleLayout) findViewById(R.id.city_title);
		city_list = (ListView) findViewById(R.id.city_list);
	}

	@Override
	protected void initData() {
		city_title.setTitleName("选择城市");
		city_title.setLeft1Show(true);
		city_title.setLeft1(R.drawable.selector_btn_back);
	}

	@Override
	protected void setListener() {
		city_title.setLeft1Listener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		city_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The tapped item is cast to String, so every list item must be a string; the save
				// happens before finish, so it is stored by the time the previous screen resumes.
				spUtil.setChoiceCity((String) parent.getItemAtPosition(position));
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
	}
}
