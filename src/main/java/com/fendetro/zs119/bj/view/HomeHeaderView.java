/*
 * One banner page that inflates its layout into itself and shows a news item's thumbnail and
 * title. The caller passes in the image loader and display options, so several pages can share one
 * loader and one style setup.
 */
package com.fendetro.zs119.bj.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.bean.NewsBeanData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 首页轮播的一页：图片与标题
 */
public class HomeHeaderView extends FrameLayout {

	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageView header_img;
	private TextView header_title;

	public HomeHeaderView(Context context, ImageLoader imageLoader, DisplayImageOptions options) {
		super(context);
		this.imageLoader = imageLoader;
		this.options = options;
		// attachToRoot true makes this FrameLayout the parent of the inflated views, so the
		// findViewById calls below find them.
		LayoutInflater.from(context).inflate(R.layout.home_header_view, this, true);
		header_img = (ImageView) findViewById(R.id.header_img);
		header_title = (TextView) findViewById(R.id.header_title);
	}

	public void setBeanData(NewsBeanData bean) {
		// The image loader fetches the thumbnail in the background, so the image appears later
		// while the title is set at once.
		imageLoader.displayImage(bean.thumb, header_img, options);
		header_title.setText(bean.title);
	}
}
