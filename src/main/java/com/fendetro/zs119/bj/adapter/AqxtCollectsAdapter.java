/*
 * Adapter for the collection list: each row shows a thumbnail via the injected ImageLoader, the
 * title, and a check box visible only in delete mode. Checked state is kept by row position in a
 * static map shared by every instance, so callers read getIsSelected together with getmBeans to
 * find the chosen items. setData clears both the list and the map. addData appends and adds an
 * unchecked entry for each new position, keeping the map's keys equal to 0 through size minus one.
 */
package com.fendetro.zs119.bj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.bean.BkbxFragDetailBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的收藏列表：缩略图与标题；编辑状态下每行有勾选框，勾选状态按行号记在isSelected中
 */
public class AqxtCollectsAdapter extends BaseAdapter {

	/**
	 * Static, so all instances and callers see the same map, keyed by position rather than by
	 * item.
	 */
	private static Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
	private Context mContext;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private List<BkbxFragDetailBean> mBeans = new ArrayList<BkbxFragDetailBean>();
	private boolean deleteShow;

	public AqxtCollectsAdapter(Context context, ImageLoader imageLoader) {
		mContext = context;
		this.imageLoader = imageLoader;
		// Items with no thumbnail URL or a failed load show the default image; loaded images are
		// cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.surprize_list_item_default_img)
				.showImageOnFail(R.drawable.surprize_list_item_default_img)
				.cacheInMemory().cacheOnDisc().build();
	}

	public static Map<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public List<BkbxFragDetailBean> getmBeans() {
		return mBeans;
	}

	public void setData(ArrayList<BkbxFragDetailBean> beans) {
		mBeans.clear();
		isSelected.clear();
		addData(beans);
	}

	public void addData(ArrayList<BkbxFragDetailBean> beans) {
		for (BkbxFragDetailBean bean : beans) {
			// The key is the index the bean is about to take: with 3 items loaded, a page of 2
			// adds keys 3 and 4 as false.
			isSelected.put(mBeans.size(), false);
			mBeans.add(bean);
		}
		notifyDataSetChanged();
	}

	/**
	 * Does not redraw by itself; callers need notifyDataSetChanged for the check boxes to appear
	 * or hide.
	 */
	public void setDeleteShow(boolean show) {
		deleteShow = show;
	}

	@Override
	public int getCount() {
		return mBeans.size();
	}

	@Override
	public BkbxFragDetailBean getItem(int position) {
		return mBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.aqxt_collects_item, null);
		}
		BkbxFragDetailBean bean = getItem(position);
		imageLoader.displayImage(bean.getPic_thumb(), (ImageView) convertView.findViewById(R.id.collect_img), options);
		((TextView) convertView.findViewById(R.id.collect_item_title)).setText(bean.getTitle());
		CheckBox check = (CheckBox) convertView.findViewById(R.id.collect_check);
		check.setVisibility(deleteShow ? View.VISIBLE : View.GONE);
		// The old listener is removed before setChecked, so restoring a recycled row's state does
		// not write into another position's entry.
		check.setOnCheckedChangeListener(null);
		// Unboxing relies on every position having an entry, which setData and addData provide.
		check.setChecked(isSelected.get(position));
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isSelected.put(position, isChecked);
			}
		});
		return convertView;
	}
}
