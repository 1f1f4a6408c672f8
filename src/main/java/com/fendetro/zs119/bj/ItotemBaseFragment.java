package com.fendetro.zs119.bj;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.fendetro.zs119.bj.util.SharedPreferencesUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Base for the app's fragments. mContext and the helpers are set when the fragment is attached,
 * before onCreateView; initView, initData and setListener run in that order once the view exists,
 * before onStart, as ItotemBaseActivity runs them.
 */
public abstract class ItotemBaseFragment extends Fragment {

	protected Activity mContext;
	protected SharedPreferencesUtil spUtil;// share数据操作
	protected AsyncHttpClient asyncHttpClient;// 加载网络
	protected ImageLoader imageLoader;// 加载图片

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
		spUtil = SharedPreferencesUtil.getInstance(activity);
		asyncHttpClient = new AsyncHttpClient();
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		initData();
		setListener();
	}

	protected abstract void initView();

	protected abstract void initData();

	protected abstract void setListener();
}
