/*
 * Shows a four-page swipeable guide made of images, with an enter image on the last page. When
 * opened with isFromGz true (the default) and the first-entry flag already false, it starts
 * LawGuessActivity and finishes at once. Otherwise, tapping enter either clears that flag and
 * opens LawGuessActivity, or, when opened from the home page with false, simply closes.
 */
package com.fendetro.zs119.bj.activity.lawguess;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.itotem.android.utils.BitmapUtil;
import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;

/*
 * 向导页面
 */
public class LawguessGuideActivity extends ItotemBaseActivity {

	private LayoutInflater mInflater;
	private ViewPager law_pager;
	/**
	 * Pages are built once into this array and then reused by the adapter. Its length of 4 matches
	 * imagesIds and sets the page count.
	 */
	private View[] views = new View[4];
	private int[] imagesIds = new int[]{R.drawable.law_01,R.drawable.law_02,R.drawable.law_03,R.drawable.law_04};
	private ImageView mEnterImg;
	private boolean isFromGz=true;
	
	@Override
	protected void initView() {
		setContentView(R.layout.lawguide_layout);
		law_pager = (ViewPager) findViewById(R.id.law_pager);
	}

	@Override
	protected void initData() {
		mInflater = LayoutInflater.from(mContext);
		isFromGz = getIntent().getBooleanExtra("isFromGz",true);
		boolean isfirtEnterLaw = spUtil.getIsfirtEnterLaw();
		if(isFromGz  && !isfirtEnterLaw){
			Intent itent = new Intent(mContext,LawGuessActivity.class);
			startActivity(itent);
			finish();
		}
		initLayout();
		law_pager.setAdapter(new LawAdapter());
	}
	
	//初始化布局
	@SuppressWarnings("deprecation")
	private void initLayout(){
		for (int i = 0; i < 4; i++) {
			// The last page uses a different layout that holds the enter image, and this is the
			// only place mEnterImg gets assigned.
			if(i==3){
			View view = mInflater.inflate(R.layout.law_item_two, null);
			ImageView img = (ImageView)view.findViewById(R.id.law_img_two);
			mEnterImg = (ImageView)view.findViewById(R.id.enter_img);
			img.setImageBitmap(BitmapUtil.picResId2Bitmap(this, imagesIds[3]));
			views[3] = view;
			}else{
			View view = mInflater.inflate(R.layout.law_item_one, null);
			ImageView img = (ImageView)view.findViewById(R.id.law_img);
			img.setImageBitmap(BitmapUtil.picResId2Bitmap(this, imagesIds[i]));
			views[i] = view;
			}
		}
	}
	

	@Override
	protected void setListener() {
		// mEnterImg is assigned only in initLayout, so this listener needs initData to have run
		// first or the call fails on null.
		mEnterImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isFromGz){
				  spUtil.setIsFirstEnterLaw(false);
				  Intent intent = new Intent(mContext, LawGuessActivity.class);
				  startActivity(intent);
				  finish();
				}else{
					finish();
				}
				
			}
		});

	}

	@Override
	public void onClick(View v) {

	}

	class LawAdapter extends PagerAdapter {
		public LawAdapter() {
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		/**
		 * Adds the prebuilt view for this position and returns that same view as the page key,
		 * which is why isViewFromObject compares by identity.
		 */
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views[position]);
			return views[position];
		}

		@Override
		public int getCount() {
			return views.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}
}
