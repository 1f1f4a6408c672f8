/*
 * Lets the user pick one of three text sizes and saves the choice through spUtil as "big", "mid"
 * or "small". initView binds the three check images and the three row layouts, and initData reads
 * the saved size and shows the matching check. The row listener then moves the check and writes
 * the new value. mTextSize mirrors whichever check is shown, so resetImage knows which image to
 * hide before the next one appears.
 */
package com.fendetro.zs119.bj.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.view.TitleLayout;

public class TextSizeChoiseActivity extends ItotemBaseActivity{
	
	private ImageView big_text_image,mid_text_image,little_text_image;
	
	/**
	 * These strings are the values written through spUtil.setTextSize and compared in initData, so
	 * any other reader of the setting must use the same spellings.
	 */
	public final static String BIG="big";
	public final static String MID="mid";
	public final static String SMALL="small";
	
	private TitleLayout textsize_title;
	
	private String textSize="";
	
	private enum TextSize{
		BIG,MID,SMALL
	}
	
	/**
	 * Starts at MID so that with no saved value, where initData also shows the mid check, the
	 * state and the visible image agree.
	 */
	private TextSize mTextSize=TextSize.MID;

	private RelativeLayout up_layout,mid_layout,down_layout;		
	
	@Override
	protected void initView() {		
		
		setContentView(R.layout.textsize_choise);
		
		big_text_image=(ImageView)findViewById(R.id.big_text_image);
		mid_text_image=(ImageView)findViewById(R.id.mid_text_image);
		little_text_image=(ImageView)findViewById(R.id.little_text_image);
		
		up_layout=(RelativeLayout)findViewById(R.id.up_layout);
		mid_layout=(RelativeLayout)findViewById(R.id.mid_layout);
		down_layout=(RelativeLayout)findViewById(R.id.down_layout);
		textsize_title=(TitleLayout)findViewById(R.id.textsize_title);
	}

	@Override
	protected void initData() {
		textsize_title.setTitleName("字体大小");
		textsize_title.setLeft1Show(true);
		textsize_title.setLeft1(R.drawable.back_selector);
		
		textSize=spUtil.getTextSize();
		// An empty saved value falls back to the mid check. A non-empty value matching none of the
		// three constants shows no check while mTextSize stays MID.
		if(TextUtils.isEmpty(textSize)){
			mid_text_image.setVisibility(View.VISIBLE);			
		}else{
			if(BIG.equals(textSize)){
				big_text_image.setVisibility(View.VISIBLE);		
				mTextSize=TextSize.BIG;
			}else if(MID.equals(textSize)){
				mid_text_image.setVisibility(View.VISIBLE);		
				mTextSize=TextSize.MID;
			}else if(SMALL.equals(textSize)){
				little_text_image.setVisibility(View.VISIBLE);		
				mTextSize=TextSize.SMALL;
			}
			
		}
	}

	@Override
	protected void setListener() {
		up_layout.setOnClickListener(listener);
		mid_layout.setOnClickListener(listener);
		down_layout.setOnClickListener(listener);
		
		textsize_title.setLeft1Listener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {

	}
		
	android.view.View.OnClickListener listener=new android.view.View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.up_layout:
				// Clicking the row that is already selected returns early, so the image is not
				// hidden and shown again and the same value is not rewritten.
				if(mTextSize==TextSize.BIG){
					return;
				}
				
				// resetImage must run before mTextSize is reassigned, because it hides the image
				// of the old size; for example, going from MID to BIG hides mid_text_image and
				// then shows big_text_image.
				resetImage(mTextSize);
				mTextSize=TextSize.BIG;
				big_text_image.setVisibility(View.VISIBLE);	
				spUtil.setTextSize(BIG);
				break;
			case R.id.mid_layout:
				if(mTextSize==TextSize.MID){
					return;
				}
				resetImage(mTextSize);							
				mTextSize=TextSize.MID;
				mid_text_image.setVisibility(View.VISIBLE);	
				spUtil.setTextSize(MID);
				break;
			case R.id.down_layout:
				if(mTextSize==TextSize.SMALL){
					return;
				}
				resetImage(mTextSize);
				mTextSize=TextSize.SMALL;
				little_text_image.setVisibility(View.VISIBLE);	
				spUtil.setTextSize(SMALL);
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Hides only the check image for the given size; the caller shows the new one.
	 */
	private void resetImage(TextSize textSize){
		switch (textSize) {
		case BIG:
			big_text_image.setVisibility(View.GONE);			
			break;
		case MID:
			mid_text_image.setVisibility(View.GONE);		
			break;
		case SMALL:
			little_text_image.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}
	
}
