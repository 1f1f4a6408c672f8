/*
 * Shows the QR codes of one task type as captioned images in a grid and can save them as PNG
 * files. initData reads the "type" and "name" extras, then getQrInfo posts the user id and type to
 * the server. On a parsed response createQrBitmapInfo renders the codes into mQrBitmaps and
 * mQrcodes and hands the bitmaps to the grid adapter. The save button runs QrAsyTask, which writes
 * those already rendered bitmaps into a folder named after the task, naming each file by its code,
 * so it depends on the response having been handled first.
 */
package com.fendetro.zs119.bj.wgh;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.WriterException;
import com.itotem.android.utils.ToastAlone;
import com.fendetro.zs119.bj.Constant;
import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.bean.BaseDataBean;
import com.fendetro.zs119.bj.bean.QrCodeTotalInfoBean;
import com.fendetro.zs119.bj.bean.QrInfoBean;
import com.fendetro.zs119.bj.util.ProgressDialogUtil;
import com.fendetro.zs119.bj.util.StringUtil;
import com.fendetro.zs119.bj.util.UrlUtil;
import com.fendetro.zs119.bj.view.TitleLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.zxing.encoding.EncodingHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 查看单个二维码
 */
public class SeeSingleQrActivity extends ItotemBaseActivity{
	
	private TitleLayout seesingle_title;
	private Button seeSingleCodebtn;
	private TextView see_single_name;
	private String mQrType;
	private String mQrName;
	private GridView qr_gridview;
	private QrCodeAdapter mQrCodeAdapter;
	/**
	 * Created empty in initData; createQrBitmapInfo appends to it without clearing, and QrAsyTask
	 * reads it by index.
	 */
	private ArrayList<Bitmap> mQrBitmaps;
	/**
	 * Replaced by a new list on each createQrBitmapInfo call and null until then; index i belongs
	 * to bitmap i of mQrBitmaps.
	 */
	private ArrayList<QrInfoBean> mQrcodes;
	private String[] qr_strs;
	@Override
	protected void initView() {
		setContentView(R.layout.see_singleqr_layout);
		seesingle_title = (TitleLayout) findViewById(R.id.seesingle_title);
		seeSingleCodebtn = (Button) findViewById(R.id.seeSingleCodebtn);
		see_single_name = (TextView) findViewById(R.id.see_single_name);
		qr_gridview = (GridView) findViewById(R.id.qr_gridview);
	}

	@Override
	protected void initData() {
		seesingle_title.setTitleName(R.string.wgh_main_qyzc);
		seesingle_title.setLeft1Show(true);
		seesingle_title.setLeft1(R.drawable.selector_btn_back);
		mQrBitmaps = new ArrayList<Bitmap>();
		// Both extras come from the row click in SeeQrcodeActivity; mQrName also names the save
		// folder and appears in the success toast.
		mQrType = this.getIntent().getStringExtra("type");
		mQrName = this.getIntent().getStringExtra("name");
		see_single_name.setText(mQrName);
		mQrCodeAdapter = new QrCodeAdapter();
		qr_gridview.setAdapter(mQrCodeAdapter);
		// Called last, after the adapter is attached, because the response handler passes its
		// bitmaps straight to mQrCodeAdapter.
		getQrInfo();
	}
	
	private void getQrInfo() {
		final ProgressDialogUtil dialog = new ProgressDialogUtil(mContext);
		RequestParams params = new RequestParams();
		params.put("userId", spUtil.getUserId());
		params.put("type", mQrType);
		asyncHttpClient.post(UrlUtil.getWghQrcodeInfo(), params, new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				super.onStart();
				// The dialog shown here is dismissed in onFinish, which the handler calls after
				// success and failure alike.
				dialog.showProgressDialog();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				// The body is turned into text for Gson; a body that fails to parse, lacks data or
				// has result "0" leaves the grid empty.
				if(responseBody!=null){
					String response = StringUtil.byteToStr(responseBody);
					BaseDataBean<QrCodeTotalInfoBean> qrInfoBean = null;
					Gson gson = new Gson();
					Type resultType = new TypeToken<BaseDataBean<QrCodeTotalInfoBean>>() {
					}.getType();
					try {
						qrInfoBean = gson.fromJson(response, resultType);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
					if (qrInfoBean != null && !"0".equals(qrInfoBean.getResult())) {
						QrCodeTotalInfoBean codeInfoBeans = qrInfoBean.getData();
						if (codeInfoBeans != null) {
							ArrayList<QrInfoBean> qrcodes = codeInfoBeans.getQRCode();
							createQrBitmapInfo(qrcodes);
						}
					}
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// A failed request shows no message; the dialog is still closed by onFinish.
				super.onFailure(statusCode, headers, responseBody, error);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				dialog.dismissProgressDialog();
			}
		});
	}
	
	/**
	 * Builds one captioned bitmap per non-empty code and appends them to mQrBitmaps. The code of
	 * each bitmap goes to mQrcodes at the same index, so QrAsyTask can name files from it.
	 */
	protected void createQrBitmapInfo(ArrayList<QrInfoBean> qrCodes) {
		mQrcodes = new ArrayList<QrInfoBean>();
		if(qrCodes!=null && !qrCodes.isEmpty()){
			int size = qrCodes.size();
			for(int i=0; i<size; i++){
				String qrCode = qrCodes.get(i).getQRCode();
				qrCodes.get(i).getId();
				try {
					// Empty codes are skipped, and so left out of mQrcodes too.
					if(!TextUtils.isEmpty(qrCode)){
						// Rendered the same way as in SeeQrcodeActivity's save task: a white
						// canvas of the encoded size, captioned at x = 10 with the baseline at
						// height minus 20.
						Bitmap qrCodeBitmap = EncodingHandler.createQRCode(qrCode, 400);
						int width = qrCodeBitmap.getWidth();
						int height = qrCodeBitmap.getHeight();
						Bitmap newBitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
						Canvas canvas = new Canvas(newBitmap);
						canvas.drawColor(Color.WHITE);
						canvas.drawBitmap(qrCodeBitmap, 0, 0, null);
						Paint paint = new Paint();
						Typeface font = Typeface.create("宋体", Typeface.NORMAL);
						paint.setColor(Color.BLACK);
						paint.setTextSize(33f);
						paint.setTypeface(font);
						canvas.drawText(qrCode, 10f, height-20, paint);
						mQrBitmaps.add(newBitmap);
						mQrcodes.add(qrCodes.get(i));
					}
				} catch (WriterException e) {
					// A code the encoder rejects is added to neither list, so both stay
					// index-aligned.
					e.printStackTrace();
				}
			}
			// Reached only when the response had at least one code; an empty or missing list
			// leaves the grid as it was.
			mQrCodeAdapter.updateData(mQrBitmaps);
		}
	}


	/**
	 * Same canonical-path check as in SeeQrcodeActivity: true only for base itself or a path under
	 * base plus a separator, false when a path cannot be resolved.
	 */
	private static boolean isWithin(File base, File file) {
		try {
			String basePath = base.getCanonicalPath();
			String path = file.getCanonicalPath();
			return path.equals(basePath) || path.startsWith(basePath + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected void setListener() {
		seesingle_title.setLeft1Listener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		seeSingleCodebtn.setOnClickListener(new OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				QrAsyTask asyTask = new QrAsyTask(mContext);
				asyTask.execute(new Integer[]{});
			}
		});
	}
	
	class QrCodeAdapter extends BaseAdapter {

		LayoutInflater inflater = LayoutInflater.from(mContext);
		ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();

		public void updateData(ArrayList<Bitmap> bmps) {
			// A null list keeps the current images, though a redraw is still requested.
			if (bmps != null) {
				this.bitmaps.clear();
				this.bitmaps.addAll(bmps);
			}
			notifyDataSetChanged();
		}

		public QrCodeAdapter() {

		}

		@Override
		public int getCount() {
			return bitmaps.size();
		}

		@Override
		public Bitmap getItem(int position) {
			return bitmaps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewholder = null;
			// A recycled cell carries its ViewHolder in the view tag, so findViewById runs only on
			// first inflation.
			if(convertView == null){
				viewholder = new ViewHolder();
				convertView = inflater.inflate(R.layout.qr_griditem, null);
				viewholder.qr_item_img = (ImageView) convertView.findViewById(R.id.qr_item_img);
				convertView.setTag(viewholder);
			}else{
				viewholder = (ViewHolder) convertView.getTag();
			}
			Bitmap bitmap = getItem(position);
			viewholder.qr_item_img.setImageBitmap(bitmap);
			return convertView;
		}

		class ViewHolder {
			ImageView qr_item_img;
		}
	}
	
	class QrAsyTask extends AsyncTask<Integer, Integer, String>{
		/**
		 * Built from the activity passed to the constructor, so the dialog belongs to the screen
		 * that started the save.
		 */
		ProgressDialogUtil dialog;
		
		public QrAsyTask(Activity context) {
			dialog = new ProgressDialogUtil(context);
		}
		
		@Override
		protected void onPreExecute() {
			dialog.setDialogText("正在保存");
			dialog.showProgressDialog();
		}
		
		@Override
		protected String doInBackground(Integer... params) {
			
			String result = null;
			// With no rendered bitmaps, for example before the response arrives, nothing is
			// written and null is returned, which the toast shows as success.
			if(!mQrBitmaps.isEmpty()){
				int size = mQrBitmaps.size();
				File file_dir = new File(Constant.QRCODE_DIR+"/"+mQrName);
				// A task name that resolves outside Constant.QRCODE_DIR drops the whole save and
				// returns null, which onPostExecute also shows as the success text.
				if(!isWithin(new File(Constant.QRCODE_DIR), file_dir)){
					return null;
				}
				if(!file_dir.exists()){
					file_dir.mkdir();
				}
				for(int i=0; i<size; i++){
					Bitmap bitmap = mQrBitmaps.get(i);
					// Bitmap i gets the file name of code i. The pairing holds because mQrcodes keeps
					// only the codes that produced a bitmap, in the same order.
					QrInfoBean qrInfoBean = mQrcodes.get(i);
					// Built from the same directory string as file_dir, so a code text such as
					// "../a" resolves outside the folder and that image is skipped.
					File file = new File(Constant.QRCODE_DIR+"/"+mQrName,qrInfoBean.getQRCode()+".png");
					if(!isWithin(file_dir, file)){
						continue;
					}
					// An existing file with the same name is removed first, so each save leaves
					// the newest image.
					if(file.exists()){
						file.delete();
					}
					try {
						FileOutputStream fos = new FileOutputStream(file);
						bitmap.compress(CompressFormat.PNG, 100, fos);
						fos.flush();
						fos.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						result = "保存失败";
					} catch (IOException e) {
						e.printStackTrace();
						result = "保存失败";
					}
					//通知相册更新  
					try {
						// Also adds the image to the device's media store; a failure here is only
						// logged and leaves result unchanged.
						MediaStore.Images.Media.insertImage(mContext.getContentResolver(),
								file.getAbsolutePath(), file.getName(), null);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					// Asks the media scanner to index the file by its absolute path.
					mContext.sendBroadcast(new Intent(  
	                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"  
	                                + file.getAbsolutePath()))); 
				}
			}
			
			return result;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs on the main thread after doInBackground finishes, so the dialog closes before
			// the toast appears.
			dialog.dismissProgressDialog();
			// The path shown is built from the task name. A picture that could not be written shows
			// 保存失败 instead.
			ToastAlone.show(mContext, result != null ? result : "已保存到sdcard/fendetro/qrcode/"+mQrName+"路径下");
		}
	}

}
