/*
 * Takes a photo with the system camera into a file named by timestamp, reads a QR code from it
 * with ZXing, and posts the code with the user id to the server. initData starts the camera right
 * away. onActivityResult deletes the photo after decoding, then either finishes, on cancel or when
 * no code is found, or submits the code. A successful response body goes back to the caller under
 * "result" with RESULT_OK; a network failure finishes without setting a result.
 */
package com.fendetro.zs119.bj.wgh;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.itotem.android.utils.ToastAlone;
import com.fendetro.zs119.bj.Constant;
import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.util.ProgressDialogUtil;
import com.fendetro.zs119.bj.util.StringUtil;
import com.fendetro.zs119.bj.util.UrlUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.EnumMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫描巡查点二维码：用相机拍下二维码，识别后提交巡查记录，把服务器返回的JSON以result返回
 */
public class CaptureActivity extends ItotemBaseActivity {
	private static final int REQUEST_CAMERA = 1;
	private File picFile;

	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {
		// Makes sure the folder exists so the camera app can write into it; the return value is
		// ignored.
		new File(Constant.CAMERA_DIR).mkdirs();
		picFile = new File(Constant.CAMERA_DIR, "qrcode_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera writes the full-size image to picFile, so onActivityResult
		// reads the file rather than the returned intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picFile));
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	@Override
	protected void setListener() {
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed capture closes the screen without a result.
		if (resultCode != RESULT_OK) {
			finish();
			return;
		}
		String code = decode(picFile.getAbsolutePath());
		// The photo is only needed for decoding, so it is removed whether or not a code was found.
		picFile.delete();
		if (code == null) {
			ToastAlone.show(mContext, "未识别到二维码");
			finish();
		} else {
			commit(code);
		}
	}

	/** 识别图片中的二维码，识别不到时返回null */
	private String decode(String path) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// This first pass reads only the image size and allocates no pixels.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			// 大照片缩小到约1000像素再识别
			opts.inSampleSize = Math.max(1, Math.max(opts.outWidth, opts.outHeight) / 1000);
			// Example: a 3000×2000 photo gives 3000 / 1000 = 3; BitmapFactory rounds this down to
			// the power of two 2 and decodes at 1500×1000.
			opts.inJustDecodeBounds = false;
			// If the file cannot be decoded, bitmap is null; the exception that follows is caught
			// below and treated as no code.
			Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
			int w = bitmap.getWidth(), h = bitmap.getHeight();
			int[] pixels = new int[w * h];
			bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
			Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
			// TRY_HARDER makes the reader search more thoroughly, at the cost of speed.
			hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
			// When no code is found, or a checksum or format error occurs, the reader throws, and
			// the catch below turns that into null.
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), hints).getText();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 提交防火巡查记录 */
	private void commit(String code) {
		// One progress dialog per submission: it is shown in onStart and closed in onFinish, which
		// runs after success or failure.
		final ProgressDialogUtil dialog = new ProgressDialogUtil(mContext);
		RequestParams params = new RequestParams();
		params.put("userId", spUtil.getUserId());
		params.put("QRCode", code);
		asyncHttpClient.post(UrlUtil.submitWghQrcodeInfo(), params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				dialog.showProgressDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				String response = StringUtil.byteToStr(responseBody);
				// A body that is not JSON only skips the toast; the raw body is still returned.
				try {
					ToastAlone.show(mContext, new JSONObject(response).optString("msg"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Intent intent = new Intent();
				// The caller receives the unparsed response body under the key "result".
				intent.putExtra("result", response);
				setResult(RESULT_OK, intent);
				finish();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				// finish without setResult, so the caller gets RESULT_CANCELED and no data.
				ToastAlone.show(mContext, "提交失败");
				finish();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dialog.dismissProgressDialog();
			}
		});
	}
}
