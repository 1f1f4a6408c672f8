/*
 * Shows the members passed under "dutyBeans" in a grid through DutyPersonAdapter. The confirm
 * button, the title's back button and the hardware back key all set RESULT_OK and finish, which is
 * the result ReAllotActivity waits for before closing itself.
 */
package com.fendetro.zs119.bj.fhjd;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.GridView;

import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.adapter.DutyPersonAdapter;
import com.fendetro.zs119.bj.bean.DutyPersonBean;
import com.fendetro.zs119.bj.view.TitleLayout;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 显示执行任务的成员的界面
 */
public class ShowDutyPersonActivity extends ItotemBaseActivity implements OnClickListener {

	/**任务执行用户名单的界面title*/
	private TitleLayout show_title;
	/**确定按钮*/
	private Button confirm_show_btn;
	/**显示任务执行的用户gridview*/
	private GridView show_person_gridview; 
	//自定义变量
	/**任务执行用户adapter*/
	private DutyPersonAdapter mDutyAdapter;
	/**任务执行用户的list*/
	private ArrayList<DutyPersonBean> mDutyBeans;
	
	@Override
	protected void initView() {
		setContentView(R.layout.show_dutyperson_layout);
		show_title = (TitleLayout) findViewById(R.id.show_title);
		confirm_show_btn = (Button) findViewById(R.id.confirm_show_btn);
		show_person_gridview = (GridView) findViewById(R.id.show_person_gridview);
	}

	@Override
	protected void initData() {
		show_title.setTitleName(R.string.today_rwfp_str);
		show_title.setLeft1Show(true);
		show_title.setLeft1(R.drawable.selector_btn_back);
		mDutyAdapter = new DutyPersonAdapter(mContext);
		show_person_gridview.setAdapter(mDutyAdapter);
		//获取传入的成员数据
		Serializable serializable = getIntent().getSerializableExtra("dutyBeans");
		if (null != serializable) {
			// The extra must be an ArrayList of DutyPersonBean, or this cast throws.
			mDutyBeans = (ArrayList<DutyPersonBean>) serializable;
		}
		// If the extra was absent, null is passed here; how the grid handles that depends on
		// DutyPersonAdapter.
		mDutyAdapter.setData(mDutyBeans);
	}

	@Override
	protected void setListener() {
		confirm_show_btn.setOnClickListener(this);
		show_title.setLeft1Listener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Leaving by the title button still reports RESULT_OK, the same as confirming.
				setResult(RESULT_OK);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm_show_btn:
			setResult(RESULT_OK);
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 重写手机返回键，返回RESULT_OK并关闭界面
	 */
	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		super.onBackPressed();
		finish();
	}

}
