/*
 * Popup list shown under an anchor view that lists company names and hands the tapped company to a
 * listener. Each call to showPopWindow replaces the backing list and the adapter, then either
 * moves an already visible popup or shows it as a dropdown. The click handler reads the list field
 * at click time, so a tapped row always maps to the companies from the latest showPopWindow call.
 */
package com.fendetro.zs119.bj.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.fendetro.zs119.bj.bean.CompanyInfo;

import java.util.ArrayList;

/**
 * 单位名称的下拉候选：在输入框下方列出匹配的单位，点一行交给监听者
 */
public class DownPopQuery extends PopupWindow {

	public interface OnPopItemClickListener {
		void mOnItemClick(CompanyInfo info);
	}

	private Context mContext;
	private ListView listView;
	private ArrayList<CompanyInfo> list = new ArrayList<CompanyInfo>();

	public DownPopQuery(Context context, final OnPopItemClickListener listener) {
		super(context);
		mContext = context;
		listView = new ListView(context);
		listView.setBackgroundColor(0xFFFFFFFF);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row positions match list indexes because names is built from the same list in
				// the same order.
				listener.mOnItemClick(list.get(position));
			}
		});
		setContentView(listView);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A transparent background is set because outside-touch dismissal relies on the popup
		// having a background.
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
	}

	/** 在anchor下方yOff处显示，宽width */
	public void showPopWindow(View anchor, int width, int yOff, ArrayList<CompanyInfo> companies) {
		list = companies;
		ArrayList<String> names = new ArrayList<String>();
		for (CompanyInfo info : companies) {
			names.add(info.getCompanyName());
		}
		listView.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_list_item_1, names));
		setWidth(width);
		// When the popup is already visible, update applies the new width and offset to it instead
		// of showing it again.
		if (isShowing()) {
			update(anchor, 0, yOff, width, ViewGroup.LayoutParams.WRAP_CONTENT);
		} else {
			showAsDropDown(anchor, 0, yOff);
		}
	}
}
