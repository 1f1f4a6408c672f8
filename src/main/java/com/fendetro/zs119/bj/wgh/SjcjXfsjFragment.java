/*
 * Shows a company's data in a form and collects it back. showData fills seven count fields, two
 * date fields and three photo tiles from a Company, and getData checks the form and copies it into
 * a map the caller supplies. Tapping a date field opens a DatePickerDialog that starts on qxDate
 * or njDate, and its listener writes the chosen day to both that Calendar and the field. Photo
 * tiles and submit hand off to the hosting SjcjActivity, and showPic later swaps the tiles for the
 * newest local photos held in three static lists on the application class. initView must have
 * bound the views before showData, getData or showPic is called.
 */
package com.fendetro.zs119.bj.wgh;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * 数据采集-消防设施
 */
public class SjcjXfsjFragment extends ItotemBaseFragment implements
		View.OnClickListener {
	private View rootView;
	private boolean hasData = false;// 是否有数据
	private EditText et_aqck;
	private EditText et_sstd;
	private EditText et_yjd;
	private EditText et_xhs;
	private EditText et_sszsbz;
	private EditText et_yyd;
	private EditText et_mhq;
	private TextView tv_qxrq;
	private TextView tv_njrq;

	private LinearLayout ll_ydqx;
	private LinearLayout ll_xfssjc;
	private LinearLayout ll_pxyx;
	private ImageView iv_pic_ydqx;
	private ImageView iv_pic_xfssjc;
	private ImageView iv_pic_pxyx;

	private TextView tv_submit;
	
	/**
	 * Uses the placeholder image for empty, failed and still-loading states; built in initData and
	 * passed only by showPic, so the server photos shown by showData load without these options.
	 */
	private DisplayImageOptions options;

	/**
	 * Date the 缺陷日期 picker opens on; set from the loaded record in showData and updated by qxDateListener.
	 */
	private Calendar qxDate = Calendar.getInstance(Locale.CHINA);
	/**
	 * Date the 年检日期 picker opens on; set from the loaded record in showData and updated by njDateListener.
	 */
	private Calendar njDate = Calendar.getInstance(Locale.CHINA);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the root's layout attributes are not resolved against
		// container; initView reads every widget from this view.
		rootView = inflater.inflate(R.layout.wgh_sjcj_xiaofangshuju_fragment,
				null, false);
		return rootView;
	}

	@Override
	protected void initView() {
		et_aqck = (EditText) rootView.findViewById(R.id.et_aqck);
		et_sstd = (EditText) rootView.findViewById(R.id.et_sstd);
		et_yjd = (EditText) rootView.findViewById(R.id.et_yjd);
		et_xhs = (EditText) rootView.findViewById(R.id.et_xhs);
		et_sszsbz = (EditText) rootView.findViewById(R.id.et_sszsbz);
		et_yyd = (EditText) rootView.findViewById(R.id.et_yyd);
		et_mhq = (EditText) rootView.findViewById(R.id.et_mhq);
		tv_qxrq = (TextView) rootView.findViewById(R.id.tv_qxrq);
		tv_njrq = (TextView) rootView.findViewById(R.id.tv_njrq);
		ll_ydqx = (LinearLayout) rootView.findViewById(R.id.ll_ydqx);
		ll_xfssjc = (LinearLayout) rootView.findViewById(R.id.ll_xfssjc);
		ll_pxyx = (LinearLayout) rootView.findViewById(R.id.ll_pxyx);
		iv_pic_ydqx = (ImageView) rootView.findViewById(R.id.iv_pic_ydqx);
		iv_pic_xfssjc = (ImageView) rootView.findViewById(R.id.iv_pic_xfssjc);
		iv_pic_pxyx = (ImageView) rootView.findViewById(R.id.iv_pic_pxyx);
		tv_submit = (TextView) rootView.findViewById(R.id.tv_submit);
		// Only the two date fields are wired here; setListener wires the photo tiles and submit,
		// and all six clicks go to onClick.
		tv_qxrq.setOnClickListener(this);
		tv_njrq.setOnClickListener(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	protected void initData() {
		options = new DisplayImageOptions.Builder()
		.cacheOnDisc()
		.showImageForEmptyUri(R.drawable.imgbg)
		.showImageOnFail(R.drawable.imgbg)
		.showStubImage(R.drawable.imgbg).build();
	}

	/**
	 * 显示数据
	 */
	public void showData(Company company){

		// Only the first count field decides hasData; every other field is shown whatever it
		// holds.
		if (!TextUtils.isEmpty(company.getAqcksl())) {
			hasData = true;
		} else {
			LogUtil.e("获取公司信息其他字段为空");
			hasData = false;
		}
		et_aqck.setText(company.getAqcksl());
		et_sstd.setText(company.getSstdsl());
		et_yjd.setText(company.getYjdsl());
		et_xhs.setText(company.getXhssl());
		et_sszsbz.setText(company.getSszsbzsl());
		et_yyd.setText(company.getYydsl());
		et_mhq.setText(company.getMhqsl());

		// 日期为空时显示今天，否则把时间戳转换为日期
		try {
			// The stored value is turned into yyyy-MM-dd text by PublicUtil.TimeStamp2Date and
			// parsed back with this same pattern, so the Calendar that seeds the picker matches
			// the text shown.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date d;
			if(TextUtils.isEmpty(company.getYydqxrq())){
				d = new Date();
				tv_qxrq.setText(sdf.format(d));
			}else{
				String ydqxRq = PublicUtil.TimeStamp2Date(company.getYydqxrq(), "yyyy-MM-dd");
				d = sdf.parse(ydqxRq);
				tv_qxrq.setText(ydqxRq);
			}
			qxDate.setTime(d);
			
			Date d1;
			if(TextUtils.isEmpty(company.getMhqnjrq())){
				d1 = new Date();
				tv_njrq.setText(sdf.format(d1));
			}else{
				String njRq = PublicUtil.TimeStamp2Date(company.getMhqnjrq(), "yyyy-MM-dd");
				d1 = sdf.parse(njRq);
				tv_njrq.setText(njRq);
			}
			njDate.setTime(d1);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// An empty URL sets the placeholder selector instead of loading, so a tile does not keep
		// the photo of a previously shown company.
		if(!TextUtils.isEmpty(company.getYdqx_pic())){
			imageLoader.displayImage(company.getYdqx_pic(), iv_pic_ydqx);
		}else{
			iv_pic_ydqx.setImageResource(R.drawable.wgh_shujucaiji_pic_selector);
		}
		if(!TextUtils.isEmpty(company.getXfssjcbg_pic())){
			imageLoader.displayImage(company.getXfssjcbg_pic(), iv_pic_xfssjc);
		}else{
			iv_pic_xfssjc.setImageResource(R.drawable.wgh_shujucaiji_pic_selector);
		}
		
		if(!TextUtils.isEmpty(company.getPxyxzp_pic())){
			imageLoader.displayImage(company.getPxyxzp_pic(), iv_pic_pxyx);
		}else{
			iv_pic_pxyx.setImageResource(R.drawable.wgh_shujucaiji_pic_selector);
		}
	}
	
	@Override
	protected void setListener() {
		ll_ydqx.setOnClickListener(this);
		ll_xfssjc.setOnClickListener(this);
		ll_pxyx.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
	}

	/**
	 * If any of the nine trimmed values is empty, shows a toast and returns false with data
	 * untouched; otherwise puts all nine under their keys and returns true. The dates go in as the
	 * yyyy-MM-dd text on screen.
	 */
	public boolean getData(Map<String, String> data) {
		String aqcksl = et_aqck.getText().toString().trim();
		String sstdsl = et_sstd.getText().toString().trim();
		String yjdsl = et_yjd.getText().toString().trim();
		String xhssl = et_xhs.getText().toString().trim();
		String sszsbzsl = et_sszsbz.getText().toString().trim();
		String yydsl = et_yyd.getText().toString().trim();
		String yydqxrq = tv_qxrq.getText().toString().trim();
		String mhqsl = et_mhq.getText().toString().trim();
		String mhqnjrq = tv_njrq.getText().toString().trim();

		if (TextUtils.isEmpty(aqcksl) || TextUtils.isEmpty(sstdsl)
				|| TextUtils.isEmpty(yjdsl) || TextUtils.isEmpty(xhssl)
				|| TextUtils.isEmpty(sszsbzsl) || TextUtils.isEmpty(yydsl)
				|| TextUtils.isEmpty(yydqxrq) || TextUtils.isEmpty(mhqsl)
				|| TextUtils.isEmpty(mhqnjrq)) {
			ToastAlone.show(getActivity(), "请补充相关信息");
			return false;
		}

		data.put("aqcksl", aqcksl);
		data.put("sstdsl", sstdsl);
		data.put("yjdsl", yjdsl);
		data.put("xhssl", xhssl);
		data.put("sszsbzsl", sszsbzsl);
		data.put("yydsl", yydsl);
		data.put("yydqxrq", yydqxrq);
		data.put("mhqsl", mhqsl);
		data.put("mhqnjrq", mhqnjrq);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Calendar.MONTH and the dialog's month argument are both zero-based, so the value passes
		// through unchanged.
		case R.id.tv_qxrq:
			new DatePickerDialog(getActivity(), qxDateListener,
					qxDate.get(Calendar.YEAR), qxDate.get(Calendar.MONTH),
					qxDate.get(Calendar.DAY_OF_MONTH)).show();
			break;

		case R.id.tv_njrq:
			new DatePickerDialog(getActivity(), njDateListener,
					njDate.get(Calendar.YEAR), njDate.get(Calendar.MONTH),
					njDate.get(Calendar.DAY_OF_MONTH)).show();
			break;

		// Each tile passes its own directory constant and a distinct number (4, 5 or 6) to the
		// host; the cast throws ClassCastException unless the fragment sits in a SjcjActivity.
		case R.id.ll_ydqx:
			((SjcjActivity) getActivity()).getPic(Constant.WGH_YD_DIR, 4);
			break;

		case R.id.ll_xfssjc:
			((SjcjActivity) getActivity()).getPic(Constant.WGH_SSJC_DIR, 5);
			break;

		case R.id.ll_pxyx:
			((SjcjActivity) getActivity()).getPic(Constant.WGH_PXYX_DIR, 6);
			break;

		case R.id.tv_submit:
			((SjcjActivity) getActivity()).submit();
			break;
		}
	}

	DatePickerDialog.OnDateSetListener qxDateListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			// monthOfYear arrives zero-based like Calendar.MONTH, so March comes in as 2 and is
			// stored as is; keeping the choice in qxDate makes the next dialog open on it.
			qxDate.set(Calendar.YEAR, year);
			qxDate.set(Calendar.MONTH, monthOfYear);
			qxDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			tv_qxrq.setText(new SimpleDateFormat("yyyy-MM-dd").format(qxDate
					.getTime()));

		}
	};

	/**
	 * Same as qxDateListener, for the 年检日期 field and njDate.
	 */
	DatePickerDialog.OnDateSetListener njDateListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			njDate.set(Calendar.YEAR, year);
			njDate.set(Calendar.MONTH, monthOfYear);
			njDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			tv_njrq.setText(new SimpleDateFormat("yyyy-MM-dd").format(njDate
					.getTime()));

		}
	};
	
	public void showPic(){
		// Does nothing when all three lists are empty, so the images from showData stay; once any
		// list holds a photo, a tile whose list is empty is reset to the placeholder.
		if(!FendetroApplication.mWghYDPiclist.isEmpty() || !FendetroApplication.mWghSSJCPiclist.isEmpty() || !FendetroApplication.mWghYXPiclist.isEmpty()){
			if(!FendetroApplication.mWghYDPiclist.isEmpty()){
				String pic_path = FendetroApplication.mWghYDPiclist.get(FendetroApplication.mWghYDPiclist.size() - 1);
				LogUtil.e("cxm","烟道图片：" + FendetroApplication.mWghYDPiclist.get(0) +"   ,   end = "
						+ pic_path);
				String imageLoader_path = "file://" + pic_path;
				imageLoader.displayImage(imageLoader_path, iv_pic_ydqx, options);
			}else{
				iv_pic_ydqx.setImageResource(R.drawable.wgh_shujucaiji_pic_selector);
			}
			if(!FendetroApplication.mWghSSJCPiclist.isEmpty()){
				String pic_path = FendetroApplication.mWghSSJCPiclist.get(FendetroApplication.mWghSSJCPiclist.size() - 1);
				LogUtil.e("cxm","pic_path 0 = " +FendetroApplication.mWghSSJCPiclist.get(0) +"   ,   end = "
						+ pic_path);
				String imageLoader_path = "file://" + pic_path;
				imageLoader.displayImage(imageLoader_path, iv_pic_xfssjc,options);
				
			}else{
				iv_pic_xfssjc.setImageResource(R.drawable.wgh_shujucaiji_pic_selector);
			}
			if(!FendetroApplication.mWghYXPiclist.isEmpty()){
				String pic_path = FendetroApplication.mWghYXPiclist.get(FendetroApplication.mWghYXPiclist.size() - 1);
				LogUtil.e("cxm","pic_path 0 = " +FendetroApplication.mWghYXPiclist.get(0) +"   ,   end = "
						+ pic_path);
				String imageLoader_path = "file://" + pic_path;
				imageLoader.displayImage(imageLoader_path, iv_pic_pxyx,options);
			}else{
				iv_pic_pxyx.setImageResource(R.drawable.wgh_shujucaiji_pic_selector);
			}
		}
	}
}
