/*
 * Takes a camera photo for a task and uploads it, or, in view mode (isSee), only displays an
 * existing picture URL. In capture mode the camera opens at start and the result is previewed. On
 * submit, getimage downsamples the photo, compressImage re-encodes it as JPEG, and
 * saveBitMaptoSdcard writes it as a PNG. The PNG is then posted with the user, task and classes
 * fields to the task-commit URL. enterTakePhoto sets the two file-name fields that getimage,
 * saveBitMaptoSdcard and deleteFile read later, so it must run before them. Both files are deleted
 * when the screen is left in capture mode, and a successful upload returns RESULT_OK to the
 * caller.
 */
package com.fendetro.zs119.bj.fhjd;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.itotem.android.utils.LogUtil;
import com.itotem.android.utils.ToastAlone;
import com.fendetro.zs119.bj.Constant;
import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.activity.yhkp.util.PickPhotoUtil;
import com.fendetro.zs119.bj.util.UrlUtil;
import com.fendetro.zs119.bj.view.TitleLayout;
import com.fendetro.zs119.bj.view.UpLoadindDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class FhjdPhotoActivity extends ItotemBaseActivity {
    private TitleLayout fhjd_photo_title;
    private Button submit_btn;
    private ImageView photo_img;
    private DisplayImageOptions options;
    /**
     * Read from the launching Intent and sent unchanged as form fields with the upload.
     */
    private String classes, taskId;
    private String pic;
    /**
     * True opens the screen view-only: no camera, no submit button and no temp-file cleanup. It
     * defaults to false when the extra is missing.
     */
    private boolean isSee;

    @Override
    protected void initView() {
        setContentView(R.layout.fhjd_photo_layout);
        fhjd_photo_title = (TitleLayout) findViewById(R.id.fhjd_photo_title);
        submit_btn = (Button) findViewById(R.id.submit_btn);
        photo_img = (ImageView) findViewById(R.id.photo_img);
    }

    @Override
    protected void initData() {
        fhjd_photo_title.setTitleName("照片");
        fhjd_photo_title.setLeft1Show(true);
        fhjd_photo_title.setLeft1(R.drawable.selector_btn_back);
        classes = getIntent().getStringExtra("classes");
        taskId = getIntent().getStringExtra("taskId");
        isSee = getIntent().getBooleanExtra("isSee", false);
        pic = getIntent().getStringExtra("pic");

        // Used by both display calls. The imgbg drawable shows while loading, on failure and for
        // an empty URI, and loaded images are cached on disc.
        options = new DisplayImageOptions.Builder().cacheOnDisc()
                .showImageForEmptyUri(R.drawable.imgbg)
                .showImageOnFail(R.drawable.imgbg).showStubImage(R.drawable.imgbg)
                .build();

        // In capture mode the camera opens immediately. In view mode the pic URL is loaded into
        // the ImageView and the submit button is removed from the layout.
        if (!isSee) {
            enterTakePhoto();
        } else {
            submit_btn.setVisibility(View.GONE);
            imageLoader.displayImage(pic, photo_img, options);

        }

    }

    /**
     * Full path where the camera writes its JPEG. It stays null until enterTakePhoto runs, and
     * deleteFile builds a File from it.
     */
    String tempCameraPath;

    private void enterTakePhoto() {

        // Each name comes from its own currentTimeMillis call, so the camera JPEG and the
        // compressed PNG get separate timestamp names in the same Constant.LEGALD_AILY_SD folder.
        tempCameraPath = Constant.LEGALD_AILY_SD + "/"
                + System.currentTimeMillis() + ".jpg";
        mEndImg_name = System.currentTimeMillis() + ".png";
        PickPhotoUtil.getInstance().takePhoto(this, "tempUser", tempCameraPath);
    }

    @Override
    protected void onDestroy() {
        LogUtil.e("cxm", "FhjdPhoto_destroy");
        super.onDestroy();
        if (!isSee)
            deleteFile();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (!isSee)
            deleteFile();
    }

    /**
     * Removes the raw camera JPEG and the compressed PNG if they exist. It is called from both
     * onBackPressed and onDestroy, and the exists checks make the second call a no-op.
     */
    private void deleteFile() {
        File file = new File(tempCameraPath);
        File file2 = new File(Constant.LEGALD_AILY_SD + "/" + mEndImg_name);
        if (file.exists())
            file.delete();
        if (file2.exists())
            file2.delete();
    }

    @Override
    protected void setListener() {
        fhjd_photo_title.setLeft1Listener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        submit_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                upLoadInfo();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as cancelling the camera, closes this screen,
        // since there is then no photo to show or submit.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PickPhotoUtil.TAKE_PHOTO:
                    File fi = new File("");
                    PickPhotoUtil.getInstance().takeResult(this, data, fi);
                    imageLoader.displayImage("file://" + tempCameraPath, photo_img,
                            options);
                    break;

                default:
                    break;
            }
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Sends a multipart POST carrying userId, taskId, classes, the fixed values num=0 and
     * status=1, and the compressed picture. The request is sent only when the compressed file
     * exists on disk.
     */
    private void upLoadInfo() {
        final UpLoadindDialog uploadDialog = new UpLoadindDialog(mContext);
        RequestParams params = new RequestParams();
        LogUtil.i("cxm", "userid======" + spUtil.getUserId());
        params.addBodyParameter("userId", spUtil.getUserId());
        params.addBodyParameter("taskId", taskId);
        params.addBodyParameter("classes", classes);
        params.addBodyParameter("num", "0");
        params.addBodyParameter("status", "1");
        uploadDialog.show();
        // Downsampling, compression and the PNG write all run synchronously inside the click
        // handler, before the request is built.
        File camera_file = getimage(tempCameraPath);
        if (camera_file.exists()) {
            params.addBodyParameter("pic", camera_file);
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, UrlUtil.taskCommit(),
                    params, new RequestCallBack<String>() {

                        @Override
                        public void onStart() {
                            // Dialog updates are guarded by isFinishing and isShowing, so
                            // callbacks that arrive after the screen closes leave the dialog
                            // alone.
                            if (!isFinishing() && uploadDialog.isShowing()) {
                                uploadDialog.setShowText("图片上传中");
                            }
                        }

                        @Override
                        public void onLoading(long total, long current,
                                boolean isUploading) {
                            LogUtil.w("cxm", "total=" + total + ",current="
                                    + current + ",isUpload=" + isUploading);
                            DecimalFormat df = new DecimalFormat("#.##");
                            if (isUploading) {
                                // Uses double division to avoid integer truncation and formats the
                                // result with at most two decimals. For example, 512 of 2048 bytes
                                // shows "25%" and 1 of 3 shows "33.33%".
                                double precent = ((double) current / (double) total) * 100;
                                LogUtil.v("cxm", "precent==" + precent);
                                uploadDialog.setUploadingText(df.format(precent) + "%");
                            }
                        }

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            LogUtil.v("cxm", "Failture:" + arg1);
                            ToastAlone.show(mContext, "上传失败");
                            if (!isFinishing() && uploadDialog.isShowing()) {
                                uploadDialog.dismiss();
                            }
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            if (!isFinishing() && uploadDialog.isShowing()) {
                                uploadDialog.dismiss();
                            }
                            String jsonResult = responseInfo.result;
                            if (!TextUtils.isEmpty(jsonResult)) {
                                LogUtil.v("cxm", "josn========" + jsonResult);
                                JSONObject jOb;
                                try {
                                    jOb = new JSONObject(jsonResult);
                                    int result = jOb.optInt("result");
                                    int code = jOb.optInt("code");
                                    String msg = jOb.optString("message");
                                    // Success is either result 1 or code 200, and missing keys
                                    // read as 0 through optInt. On success, RESULT_OK goes back to
                                    // the caller and the shared HttpUtils cache is cleared before
                                    // closing; otherwise the server's message is shown as a toast.
                                    if (result == 1 || code == 200) {
                                        setResult(Activity.RESULT_OK);
                                        HttpUtils.sHttpCache.clear();
                                        finish();
                                    } else {
                                        ToastAlone.show(mContext, msg);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    });
        }

    }

    /**
     * Name of the compressed PNG. It is set together with tempCameraPath in enterTakePhoto and
     * read by saveBitMaptoSdcard and deleteFile.
     */
    String mEndImg_name;

    /**
     * First reads only the image bounds, then decodes with an integer sample size so the long side
     * shrinks toward 480 wide or 800 tall, then quality-compresses and saves the result. For
     * example, a 3000x2000 photo is landscape and wider than 480, so be = (int)(3000/480) = 6. A
     * square image matches neither branch and is decoded at full size.
     */
    public File getimage(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;// 只读边,不读内容
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 800f;// 这里设置高度为800f
        float ww = 480f;// 这里设置宽度为480f
        int be = 1;// be=1表示不缩放
        if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        // Keeps the sample size at least 1, the value that means no downsampling.
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;// 设置缩放比例
        // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        bitmap = compressImage(bitmap);// 压缩好比例大小后再进行质量压缩
        return saveBitMaptoSdcard(bitmap);
    }

    /**
     * 质量压缩
     */
    public Bitmap compressImage(Bitmap image) {

        // Re-encodes as JPEG, lowering quality by 10 each pass until the encoded size is at most
        // 500 KB, then decodes those bytes back into a Bitmap. The first pass re-encodes at 100
        // again, so passes run 100, 100, 90, 80 and so on. The size check uses whole kilobytes, so
        // 513,000 bytes counts as 500 and stops the loop.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
        int options = 100;
        while (baos.toByteArray().length / 1024 > 500) { // 循环判断如果压缩后图片是否大于500kb,大于继续压缩
            baos.reset();// 重置baos即让下一次的写入覆盖之前的内容
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options% ，把压缩后的数据存放到baos中
            options -= 10;// 每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中

        return BitmapFactory.decodeStream(isBm, null, null);
    }

    /**
     * Writes the bitmap as PNG into the LEGALD_AILY_SD folder under mEndImg_name. Write errors are
     * only printed and the File is returned either way, which is why upLoadInfo checks exists()
     * before sending.
     */
    private File saveBitMaptoSdcard(Bitmap bitmap) {
        File file = new File(Constant.LEGALD_AILY_SD, "/" + mEndImg_name);
        LogUtil.v("cxm", "svaeBitmapSdacrd===" + file.getAbsolutePath());
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }
}
