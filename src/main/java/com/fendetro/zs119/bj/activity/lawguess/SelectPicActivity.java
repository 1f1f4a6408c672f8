/*
 * Starts the camera or the gallery, and on success shrinks the image with decode, then stores it
 * as JPEG both in a file and in the returned intent. A cancelled pick leaves this screen open
 * without a result, and a read failure shows a toast and also keeps it open.
 */
package com.fendetro.zs119.bj.activity.lawguess;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.fendetro.zs119.bj.Constant;
import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.itotem.android.utils.ToastAlone;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 选择头像：拍照或从相册选取，缩小后以JPEG写入Constant.imagePath（上传读取此文件），
 * 并把同样的字节作为"bitmap"返回给调用者
 */
public class SelectPicActivity extends ItotemBaseActivity implements View.OnClickListener {

	private static final int TAKE_PHOTO = 1;
	private static final int PICK_PHOTO = 2;
	/**
	 * Upper bound in pixels for the longer side of the saved avatar.
	 */
	private static final int MAX_SIZE = 300;
	/**
	 * The camera writes here, apart from Constant.imagePath, so the shrunk copy is a separate
	 * file.
	 */
	private File cameraFile = new File(Constant.CAMERA_DIR, "avatar.jpg");

	@Override
	protected void initView() {
		setContentView(R.layout.select_pic);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setListener() {
		findViewById(R.id.btn_take_photo).setOnClickListener(this);
		findViewById(R.id.btn_pick_photo).setOnClickListener(this);
		findViewById(R.id.btn_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_take_photo:
			// The folder must exist before the camera app can write the photo into it.
			cameraFile.getParentFile().mkdirs();
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// With EXTRA_OUTPUT the camera writes the full photo to the file, so the result is
			// read from cameraFile rather than from the returned intent.
			camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
			startActivityForResult(camera, TAKE_PHOTO);
			break;
		case R.id.btn_pick_photo:
			Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			pick.setType("image/*");
			startActivityForResult(pick, PICK_PHOTO);
			break;
		default:
			// Any other registered button, i.e. cancel, closes without a result.
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelling the camera or gallery returns here and leaves this screen open for another
		// choice.
		if (resultCode != RESULT_OK) {
			return;
		}
		// The camera result is read from cameraFile and the gallery result from the returned URI;
		// a null URI makes decode throw, which the catch below reports.
		Uri uri = requestCode == TAKE_PHOTO ? Uri.fromFile(cameraFile) : data == null ? null : data.getData();
		try {
			Bitmap bitmap = decode(uri);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Quality 80; these same bytes go to the file and to the result, so both hold
			// identical images.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			byte[] bytes = out.toByteArray();
			Constant.imagePath.getParentFile().mkdirs();
			FileOutputStream fos = new FileOutputStream(Constant.imagePath);
			fos.write(bytes);
			fos.close();
			setResult(RESULT_OK, new Intent().putExtra("bitmap", bytes));
			finish();
		} catch (Exception e) {
			e.printStackTrace();
			ToastAlone.show(mContext, "图片读取失败，请重新选择");
		}
	}

	/** 读图并缩到长边不超过MAX_SIZE像素 */
	private Bitmap decode(Uri uri) throws Exception {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// First pass reads only the size, without allocating pixels.
		opts.inJustDecodeBounds = true;
		InputStream in = getContentResolver().openInputStream(uri);
		BitmapFactory.decodeStream(in, null, opts);
		in.close();
		opts.inSampleSize = 1;
		// Doubles the sample size while the next halving still leaves at least MAX_SIZE, e.g.
		// 4000x3000 stops at 8 and decodes to 500x375.
		while (Math.max(opts.outWidth, opts.outHeight) / (opts.inSampleSize * 2) >= MAX_SIZE) {
			opts.inSampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		in = getContentResolver().openInputStream(uri);
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
		in.close();
		// Scales down to the exact bound, e.g. 500x375 times 0.6 gives 300x225; an image already
		// within 300 has scale at least 1 and stays as it is.
		float scale = (float) MAX_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (scale < 1) {
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
		}
		return bitmap;
	}
}
