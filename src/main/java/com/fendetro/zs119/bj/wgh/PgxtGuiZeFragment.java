/*
 * Shows a fixed layout as one page of the pager. onCreateView inflates it into rootView, and
 * initView looks up tv_guize inside that saved view, so it needs onCreateView to have run first.
 */
package com.fendetro.zs119.bj.wgh;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendetro.zs119.bj.ItotemBaseFragment;
import com.fendetro.zs119.bj.R;

public class PgxtGuiZeFragment extends ItotemBaseFragment {
	private View rootView;
	private TextView tv_guize;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.wgh_pgxt_guize_fragment, null,
				false);
		return rootView;
	}

	@Override
	protected void initView() {
		tv_guize = (TextView) rootView.findViewById(R.id.tv_guize);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void setListener() {

	}

}
