/*
 * Lets the user take a photo or pick one from the gallery, then copies it into one category folder
 * after emptying that folder, so each category holds one image. The "witch" extra selects the
 * folder from DIRS. A camera photo goes to a temporary file named by timestamp, which is deleted
 * after copying. The copied file's absolute path is returned as a one-item "pic_paths" list with
 * RESULT_OK.
 */
package com.fendetro.zs119.bj.wgh;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.itotem.android.utils.ToastAlone;
import com.fendetro.zs119.bj.Constant;
import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.view.TitleLayout;
import com.fendetro.zs119.bj.wgh.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 数据采集-拍照或从相册选择图片，存入该类图片的目录（替换原有图片），以pic_paths返回
 */
public class PhotoActivity extends ItotemBaseActivity implements View.OnClickListener {
	private static final int REQUEST_CAMERA = 1;
	private static final int REQUEST_ALBUM = 2;
	/**
	 * The order must match the witch numbers, because the folder index is witch - 1.
	 */
	private static final String[] DIRS = { Constant.WGH_YYZZ_DIR, Constant.WGH_MMZP_DIR, Constant.WGH_NBZP_DIR,
			Constant.WGH_YD_DIR, Constant.WGH_SSJC_DIR, Constant.WGH_PXYX_DIR };
	private TitleLayout photo_title;
	private String picDir;// 该类图片的目录
	private File cameraFile;// 相机照片的存放位置

	@Override
	protected void initView() {
		setContentView(R.layout.wgh_photo_layout);
		photo_title = (TitleLayout) findViewById(R.id.photo_title);
	}

	/**
	 * A missing witch extra defaults to 1, the first folder; a value outside 1 to 6 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	@Override
	protected void initData() {
		// witch：1营业执照，2门面照片，3内部照片，4烟道（气相），5消防设施检测，6培训证照
		picDir = DIRS[getIntent().getIntExtra("witch", 1) - 1];
		photo_title.setTitleName("选择图片");
		photo_title.setLeft1Show(true);
		photo_title.setLeft1(R.drawable.selector_btn_back);
	}

	@Override
	protected void setListener() {
		photo_title.setLeft1Listener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_camera).setOnClickListener(this);
		findViewById(R.id.btn_album).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_camera:
			new File(Constant.CAMERA_DIR).mkdirs();
			// Kept in a field because onActivityResult reads the captured photo back from this
			// path.
			cameraFile = new File(Constant.CAMERA_DIR, System.currentTimeMillis() + ".jpg");
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
			startActivityForResult(camera, REQUEST_CAMERA);
			break;
		case R.id.btn_album:
			// The gallery returns the picked image's content URI in data.getData().
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_ALBUM);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled capture or pick leaves the user on this screen and changes no files.
		if (resultCode != RESULT_OK)
			return;
		try {
			// The source is opened before the folder is emptied, so an unreadable source throws
			// before any existing image is removed.
			InputStream in = requestCode == REQUEST_CAMERA ? new FileInputStream(cameraFile)
					: getContentResolver().openInputStream(data.getData());
			// Clearing the folder first makes the new file the only image in it.
			FileUtils.delAllFile(picDir);
			new File(picDir).mkdirs();
			File pic = new File(picDir, System.currentTimeMillis() + ".jpg");
			OutputStream out = new FileOutputStream(pic);
			byte[] buf = new byte[8192];
			int n;
			// read returns -1 at end of stream, which ends the loop.
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			in.close();
			out.close();
			// Only the camera's temporary file is deleted; the gallery original is kept.
			if (requestCode == REQUEST_CAMERA)
				cameraFile.delete();
			ArrayList<String> paths = new ArrayList<String>();
			paths.add(pic.getAbsolutePath());
			Intent intent = new Intent();
			intent.putStringArrayListExtra("pic_paths", paths);
			setResult(RESULT_OK, intent);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
			ToastAlone.show(mContext, "获取图片失败");
		}
	}
}
