/*
 * Resizes bitmaps: one widens narrow images to a fixed dp width, the other centre-crops to a
 * target aspect ratio and scales.
 */
package com.fendetro.zs119.bj.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 图片编辑工具类
 * 
 */
public class ImageUtil {

	/**
	 * 如果图片宽度小于200dp，按比例放大到200dp宽
	 * 
	 * @param bitmap
	 *            原图片
	 * @return
	 */
	public static Bitmap getLocalBitmap(Context context, Bitmap bitmap) {
		int bmpWidth = bitmap.getWidth();
		int bmpHeight = bitmap.getHeight();
		int originalSize = DensityUtil.dip2px(context, 200.0F);
		double scale = 1;

		// Only upscales, and keeps the aspect ratio since both axes share one factor; if dip2px
		// gives 400 px for a 100 px wide image, scale is 4.
		if (bmpWidth < originalSize) {
			scale = (double) (originalSize) / (bmpWidth);
		}

		Matrix matrix = new Matrix();
		matrix.postScale((float) scale, (float) scale);
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, bmpWidth,
				bmpHeight, matrix, true);
		return resizeBmp;
	}


	public static Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidht = 1;
		float scaleHeight = 1;
		float x = 0;
		float y = 0;
		//如果宽度大于高度，则按高度缩放，然后剪切宽度
		if (width > height) {
			scaleWidht = ((float) h / height);
			scaleHeight = ((float) h / height);
			// Crop offsets use integer division; for example 400x200 to 100x100 scales by 0.5 and
			// crops from x=100, keeping the central 200x200.
			x =  (width - ((w*height)/h))/2;
		//如果宽度小于高度，按照宽度缩放，然后剪切高度
		}else if(width < height){
			scaleWidht = ((float) w / width);
			scaleHeight = ((float) w / width);
			y =  (height - ((h*width)/w))/2;
		//如果宽度等于高度，按宽度缩放
		}else{
			// A square source is scaled by width only, so the result is w by w.
			scaleWidht = ((float) w / width);
			scaleHeight = ((float) w / width);
		}
		matrix.postScale(scaleWidht, scaleHeight);
		Bitmap customBitmap ;
		try {
			customBitmap = Bitmap.createBitmap(bitmap, (int)x, (int)y, (int) (width-2*x), (int) (height-2*y), matrix,true);
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception from createBitmap yields null.
			customBitmap = null;
		}
		return customBitmap;
	}
}
