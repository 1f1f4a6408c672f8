/*
 * The home screen puts the home fragment into R.id.home_fragment and creates the shared Baidu
 * location client that other screens reach through the static field. resetPersonMsg rebuilds that
 * fragment in place, and the back key leaves the whole app.
 */
package com.fendetro.zs119.bj;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.fendetro.zs119.bj.fragment.GzxfHomeFragment;

/**
 * 首页：承载首页fragment（GzxfHomeFragment），并持有全局的定位客户端
 */
public class IndexActivity extends ItotemBaseActivity {

	/** 首页与一键SOS共用的百度定位客户端，定位结果带地址 */
	public static LocationClient mLocationClient;

	@Override
	protected void initView() {
		setContentView(R.layout.index_activity);
		// The container id used here is the one resetPersonMsg later looks up to find the
		// fragment.
		getSupportFragmentManager().beginTransaction().add(R.id.home_fragment, new GzxfHomeFragment()).commit();
	}

	@Override
	protected void initData() {
		// The static field is replaced each time initData runs, so readers always get the client
		// of the latest home screen.
		mLocationClient = new LocationClient(getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setAddrType("all");// 返回地址信息
		mLocationClient.setLocOption(option);
	}

	@Override
	protected void setListener() {
	}

	/** 用户登录状态改变后（如注销），按保存的用户信息重建首页 */
	public void resetPersonMsg() {
		Fragment home = getSupportFragmentManager().findFragmentById(R.id.home_fragment);
		// Detaching and then attaching tears down the fragment's view and builds it again, so its
		// view setup runs once more with the saved user data.
		getSupportFragmentManager().beginTransaction().detach(home).attach(home).commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back exits the whole app through FendetroApplication instead of only finishing this
		// screen, and returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			FendetroApplication.exit(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
	}
}
