/*
 * Lazily created singleton that launches the camera with an output file and later hands that file
 * back; the path from the latest takePhoto call is kept in the instance for takeResult.
 */
package com.fendetro.zs119.bj.activity.yhkp.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * 拍照：打开相机，照片写到指定路径，结果以请求码201返回
 */
public class PickPhotoUtil {

	public static final int TAKE_PHOTO = 201;
	private static PickPhotoUtil instance;
	private String mPhotoPath;

	public static PickPhotoUtil getInstance() {
		if (instance == null) {
			instance = new PickPhotoUtil();
		}
		return instance;
	}

	public void takePhoto(Activity activity, String tag, String outPath) {
		mPhotoPath = outPath;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full image to this file URI, so the result intent need not carry
		// the picture.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(outPath)));
		activity.startActivityForResult(intent, TAKE_PHOTO);
	}

	/** 拍照返回后：照片就在takePhoto给相机的路径上，返回该文件；没拍过则返回f */
	public File takeResult(Activity activity, Intent data, File f) {
		// The stored path persists across calls, so after any earlier capture it is returned even
		// when the latest capture was cancelled.
		return mPhotoPath == null ? f : new File(mPhotoPath);
	}
}
