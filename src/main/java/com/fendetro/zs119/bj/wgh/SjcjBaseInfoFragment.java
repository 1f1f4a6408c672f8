/*
 * Shows a Company's basic fields and three photos in editable views, checks and collects the
 * edited values, and hands photo taps and the next tap to the hosting SjcjActivity. onCreateView
 * inflates rootView, and initView looks up every child in it, so initView must run after
 * onCreateView and before setListener, which needs those views. showData fills the fields from a
 * Company, getData copies them back into a map the caller supplies, and showPic shows the newest
 * path in each of three static lists on FendetroApplication. onClick casts the host to
 * SjcjActivity, so the fragment only works inside that activity.
 */
package com.fendetro.zs119.bj.wgh;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.itotem.android.utils.LogUtil;
import com.itotem.android.utils.PublicUtil;
import com.itotem.android.utils.ToastAlone;
import com.fendetro.zs119.bj.Constant;
import com.fendetro.zs119.bj.ItotemBaseFragment;
import com.fendetro.zs119.bj.FendetroApplication;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.wgh.bean.Company;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.Map;

public class SjcjBaseInfoFragment extends ItotemBaseFragment implements
		View.OnClickListener {

	/**
	 * Kept after onCreateView returns so initView can look up the child views in it.
	 */
	private View rootView;
	private EditText et_qymc, et_yyzz, et_fr, et_phone1, et_addr, et_xfaqglr,
			et_phone2, et_yymj, et_qyrs;
	private LinearLayout ll_yyzz, ll_mmzp, ll_nbzp;
	private ImageView iv_pic_yyzz, iv_pic_mmzp, iv_pic_nbzp;
	private TextView next_text;
	private String TAG = SjcjBaseInfoFragment.class.getSimpleName();
	/**
	 * Set by showData: true only when the company's getAqcksl value is non-empty.
	 */
	private boolean hasData = false;
	/**
	 * Built in initData and passed only by showPic; showData calls the inherited imageLoader
	 * without these options.
	 */
	private DisplayImageOptions options;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout params are not taken from container.
		rootView = inflater.inflate(R.layout.wgh_sjcj_baseinfo_fragment, null,
				false);
		return rootView;
	}

	@Override
	protected void initView() {
		et_qymc = (EditText) rootView.findViewById(R.id.et_qymc);
		et_yyzz = (EditText) rootView.findViewById(R.id.et_yyzz);
		et_fr = (EditText) rootView.findViewById(R.id.et_fr);
		et_phone1 = (EditText) rootView.findViewById(R.id.et_phone1);
		et_addr = (EditText) rootView.findViewById(R.id.et_addr);
		et_xfaqglr = (EditText) rootView.findViewById(R.id.et_xfaqglr);
		et_phone2 = (EditText) rootView.findViewById(R.id.et_phone2);
		et_yymj = (EditText) rootView.findViewById(R.id.et_yymj);
		et_qyrs = (EditText) rootView.findViewById(R.id.et_qyrs);
		ll_yyzz = (LinearLayout) rootView.findViewById(R.id.ll_yyzz);
		ll_mmzp = (LinearLayout) rootView.findViewById(R.id.ll_mmzp);
		ll_nbzp = (LinearLayout) rootView.findViewById(R.id.ll_nbzp);
		iv_pic_yyzz = (ImageView) rootView.findViewById(R.id.iv_pic_yyzz);
		iv_pic_mmzp = (ImageView) rootView.findViewById(R.id.iv_pic_mmzp);
		iv_pic_nbzp = (ImageView) rootView.findViewById(R.id.iv_pic_nbzp);
		next_text = (TextView) rootView.findViewById(R.id.next_text);

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	protected void initData() {
		// The imgbg drawable is shown while a picture loads, for an empty URI and when loading
		// fails; loaded images are also cached on disk.
		options = new DisplayImageOptions.Builder().cacheOnDisc()
				.showImageForEmptyUri(R.drawable.imgbg)
				.showImageOnFail(R.drawable.imgbg)
				.showStubImage(R.drawable.imgbg).build();
	}

	@Override
	protected void setListener() {
		ll_yyzz.setOnClickListener(this);
		ll_mmzp.setOnClickListener(this);
		ll_nbzp.setOnClickListener(this);
		next_text.setOnClickListener(this);
	}

	/**
	 * Appending "" turns each getter's value into a String, so a null value is shown as the text
	 * null rather than an empty field.
	 */
	public void showData(Company company) {
		if (!TextUtils.isEmpty(company.getAqcksl())) {
			hasData = true;
		} else {
			hasData = false;
			LogUtil.e("获取公司信息其他字段为空");
		}
		et_qymc.setText(company.getName() + "");
		et_yyzz.setText(company.getGsh() + "");
		et_fr.setText(company.getFddbr() + "");
		et_phone1.setText(company.getFddbr_sjh() + "");
		et_addr.setText(company.getDz() + "");
		et_xfaqglr.setText(company.getXfaqglr() + "");
		et_phone2.setText(company.getXfaqglr_sjh() + "");
		et_yymj.setText(company.getYymj() + "");
		et_qyrs.setText(company.getQyrs() + "");
		// A null or empty picture URL falls back to the pick-a-picture selector drawable instead
		// of calling the loader.
		if (!TextUtils.isEmpty(company.getYyzz_pic())) {
			imageLoader.displayImage(company.getYyzz_pic(), iv_pic_yyzz);
		} else {
			iv_pic_yyzz.setImageResource(R.drawable.wgh_shujucaiji_pic_selector);
		}
		if (!TextUtils.isEmpty(company.getMmzp_pic())) {
			imageLoader.displayImage(company.getMmzp_pic(), iv_pic_mmzp);
		} else {
			iv_pic_mmzp.setImageResource(R.drawable.wgh_shujucaiji_pic_selector);
		}
		if (!TextUtils.isEmpty(company.getNbzp_pic())) {
			imageLoader.displayImage(company.getNbzp_pic(), iv_pic_nbzp);
		} else {
			iv_pic_nbzp.setImageResource(R.drawable.wgh_shujucaiji_pic_selector);
		}
	}

	/**
	 * Returns true and writes nine keys into data only when every check passes; on failure the map
	 * is left untouched and a toast explains why. The gsh field is not required, so an empty
	 * string can be stored under gsh.
	 */
	public boolean getData(Map<String, String> data) {
		boolean success=false;
		String name = et_qymc.getText().toString().trim();
		String gsh = et_yyzz.getText().toString().trim();
		String dz = et_addr.getText().toString().trim();
		String fddbr = et_fr.getText().toString().trim();
		String fddbr_sjh = et_phone1.getText().toString().trim();
		String xfaqglr = et_xfaqglr.getText().toString().trim();
		String xfaqglr_sjh = et_phone2.getText().toString().trim();
		String yymj = et_yymj.getText().toString().trim();
		String qyrs = et_qyrs.getText().toString().trim();
		// Checks run in order: any required field empty, then the first phone, then the second, so
		// only the first failing check shows a toast.
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(dz)
				|| TextUtils.isEmpty(fddbr) || TextUtils.isEmpty(fddbr_sjh)
				|| TextUtils.isEmpty(xfaqglr) || TextUtils.isEmpty(xfaqglr_sjh)
				|| TextUtils.isEmpty(yymj) || TextUtils.isEmpty(qyrs)) {
			ToastAlone.show(getActivity(), "请补充相关信息");
		} else if (!PublicUtil.isCellphone(fddbr_sjh)) {
			ToastAlone.show(getActivity(), "请填写正确的手机号码");
		} else if (!PublicUtil.isCellphone(xfaqglr_sjh)) {
			ToastAlone.show(getActivity(), "请填写正确的手机号码");
		}else{
			data.put("name", name);
			data.put("gsh", gsh);
			data.put("dz", dz);
			data.put("fddbr", fddbr);
			data.put("fddbr_sjh", fddbr_sjh);
			data.put("xfaqglr", xfaqglr);
			data.put("xfaqglr_sjh", xfaqglr_sjh);
			data.put("yymj", yymj);
			data.put("qyrs", qyrs);
			success=true;
		}
		return success;
	}

	@Override
	public void onClick(View v) {
		// Each photo area passes getPic its own directory constant and slot number 1, 2 or 3,
		// which tells the activity which picture the result belongs to.
		switch (v.getId()) {
		case R.id.ll_yyzz:
			((SjcjActivity) getActivity()).getPic(Constant.WGH_YYZZ_DIR, 1);
			break;
		case R.id.ll_mmzp:
			((SjcjActivity) getActivity()).getPic(Constant.WGH_MMZP_DIR, 2);
			break;
		case R.id.ll_nbzp:
			((SjcjActivity) getActivity()).getPic(Constant.WGH_NBZP_DIR, 3);
			break;
		case R.id.next_text:
			((SjcjActivity) getActivity()).enterXfsjFragment();
			break;

		default:
			break;
		}
	}

	/**
	 * For each non-empty list the last entry is shown, taken as the newest: with three paths,
	 * get(2) is displayed while get(0) is only logged.
	 */
	public void showPic() {
		String pic_path;
		if (!FendetroApplication.mWghYYZZPiclist.isEmpty()) {
			pic_path = FendetroApplication.mWghYYZZPiclist
					.get(FendetroApplication.mWghYYZZPiclist.size() - 1);
			LogUtil.e("cxm",
					"pic_path 0 = "
							+ FendetroApplication.mWghYYZZPiclist.get(0)
							+ "   ,   end = " + pic_path);
			imageLoader.displayImage("file://" + pic_path, iv_pic_yyzz, options);
		}
		if (!FendetroApplication.mWghMMPiclist.isEmpty()) {
			pic_path = FendetroApplication.mWghMMPiclist
					.get(FendetroApplication.mWghMMPiclist.size() - 1);
			LogUtil.e("cxm",
					"pic_path 0 = "
							+ FendetroApplication.mWghMMPiclist.get(0)
							+ "   ,   end = " + pic_path);
			imageLoader.displayImage("file://" + pic_path, iv_pic_mmzp, options);
		}
		if (!FendetroApplication.mWghNBPiclist.isEmpty()) {
			pic_path = FendetroApplication.mWghNBPiclist
					.get(FendetroApplication.mWghNBPiclist.size() - 1);
			LogUtil.e("cxm", "pic_path 0 = "
					+ FendetroApplication.mWghNBPiclist.get(0) + "   ,   end = "
					+ pic_path);
			imageLoader.displayImage("file://" + pic_path, iv_pic_nbzp, options);
		}
	}
}
