/*
 * Shows a three-image help pager, with one dot per page and a title that follows the current page.
 * It turns the page by itself every AUTO_TIME ms by having mHandler post AUTO_PAGER messages to
 * itself. The handler's message and a tap on the pager both increase curPosition, and once it
 * passes 3 the help is stored as seen and the screen closes. A swipe resets curPosition through
 * onPageSelected, and onPause cancels any pending tick.
 */
package com.fendetro.zs119.bj.wgh;

import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.itotem.android.utils.BitmapUtil;
import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.view.TitleLayout;

/**
 * 网格化帮助界面
 * 
 * 
 */
public class WghHelpActivity extends ItotemBaseActivity {
	@Override
	protected void initView() {
		setContentView(R.layout.wgh_help_layout);
		help_viewpager = (ViewPager) findViewById(R.id.help_viewpager);
		help_title = (TitleLayout) findViewById(R.id.help_title);
		layout_dot = (LinearLayout) findViewById(R.id.layout_dot);
	}

	@Override
	protected void initData() {
		imageId = new int[] { R.drawable.wgh_help_1, R.drawable.wgh_help_2,
				R.drawable.wgh_help_3 };
		help_title.setTitleName(R.string.wgh_main_shujucaiji);
		help_title.setLeft1Show(true);
		help_title.setLeft1(R.drawable.selector_btn_back);
		help_title.setLeft1Listener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		help_viewpager.setAdapter(new GuidPageAdapter());

		// Starts the auto-advance chain; each AUTO_PAGER message posts the next one until the
		// screen finishes.
		mHandler.sendEmptyMessageDelayed(AUTO_PAGER, AUTO_TIME);

		// The dot count is fixed at 3 to match the three images in imageId.
		addPaiDotView(3);
		setCurrentDot(0);

		help_viewpager.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				curPosition++;
				// A tap does the same thing as the timer tick, so a tap and a tick each move the
				// count forward.
				if (curPosition > 3) {
					spUtil.setWghHelp(true);
					finish();
				} else {
					help_viewpager.setCurrentItem(curPosition, false);
				}
			}
		});
	}

	@Override
	protected void setListener() {
		help_viewpager.setOnPageChangeListener(new GuidePageChangeListener());
	}

	private void addPaiDotView(int len) {
		layout_dot.removeAllViews();
		LinearLayout.LayoutParams lyp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		lyp.setMargins(6, 0, 6, 0);
		for (int i = 0; i < len; i++) {
			ImageView imageView = new ImageView(mContext);
			imageView.setLayoutParams(lyp);
			imageView.setImageResource(R.drawable.pager_selector_dot);
			layout_dot.addView(imageView);
		}
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * Marks the current page by disabling its dot and enabling all the others.
	 */
	private void setCurrentDot(int position) {
		int length = layout_dot.getChildCount();
		for (int i = 0; i < length; i++) {
			ImageView imageView = (ImageView) layout_dot.getChildAt(i);
			if (i == position) {
				imageView.setEnabled(false);
			} else {
				imageView.setEnabled(true);
			}
		}
	}

	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AUTO_PAGER:
				curPosition++;
				// From page 0, ticks raise curPosition to 1, 2 and then 3; the fourth tick makes
				// it 4, which stores the help as seen and closes the screen, about 8 seconds in if
				// nobody touches it.
				if (curPosition > 3) {
					spUtil.setWghHelp(true);
					finish();
				} else {
					help_viewpager.setCurrentItem(curPosition, false);
					mHandler.sendEmptyMessageDelayed(AUTO_PAGER, AUTO_TIME);
				}
				break;

			default:
				break;
			}
		}
	};

	class GuidePageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				help_title.setTitleName(R.string.wgh_main_shujucaiji);
				break;

			case 1:
				help_title.setTitleName(R.string.wgh_main_wanggejiandu);
				break;
			// Pages 1 and 2 share the same title.
			case 2:
				help_title.setTitleName(R.string.wgh_main_wanggejiandu);
				break;
			}
			setCurrentDot(position);
			// Keeps the auto-advance and tap counters in step with manual swipes, so the next tick
			// moves on from the page the user chose.
			curPosition = position;
		}

	}

	class GuidPageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// One page per entry in imageId; before initData sets it, the count is 0.
			return imageId != null ? imageId.length : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == (View) object;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.wgh_help_pic, null);
			ImageView iv_pic = (ImageView) view.findViewById(R.id.iv_pic);

			iv_pic.setImageBitmap(BitmapUtil.picResId2Bitmap(mContext,
					imageId[position]));

			((ViewPager) container).addView(view); // 添加组件
			return view;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			super.restoreState(state, loader);
		}

		@Override
		public Parcelable saveState() {
			// Returning null means the pager keeps no adapter state when the activity is
			// recreated.
			return null;
		}

		@Override
		public void startUpdate(View v) {
		}

		@Override
		public void finishUpdate(View v) {
		}
	}

	private TitleLayout help_title;
	private ViewPager help_viewpager;// 轮播图片
	private LinearLayout layout_dot; // 小点
	private int[] imageId;

	public static final int AUTO_TIME = 2000;
	public static final int AUTO_PAGER = 1;

	private int curPosition = 0;

	@Override
	protected void onPause() {
		// Removing the pending tick stops it from changing pages or finishing the screen while the
		// activity is paused.
		mHandler.removeMessages(AUTO_PAGER);
		super.onPause();
	}

}
