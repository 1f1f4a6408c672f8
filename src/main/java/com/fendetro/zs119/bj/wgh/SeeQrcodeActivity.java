/*
 * Lists the finished tasks from a JSON payload passed in the launching intent, and saves their QR
 * codes as captioned PNG images. initData keeps the "qrcode" extra in qrcodeJson and initJsonInfo
 * parses it into the list adapter. Tapping a row opens SeeSingleQrActivity with that row's task
 * type and name. The save button starts SaveQrAsyTask, which parses the same qrcodeJson again on a
 * background thread, matches each finished task to the code entries by type, and writes one image
 * per matching non-empty code into a folder named after the task.
 */
package com.fendetro.zs119.bj.wgh;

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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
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
import com.fendetro.zs119.bj.bean.QrItemBean;
import com.fendetro.zs119.bj.util.ProgressDialogUtil;
import com.fendetro.zs119.bj.view.TitleLayout;
import com.zxing.encoding.EncodingHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 查看二维码
 */
public class SeeQrcodeActivity extends ItotemBaseActivity{
	private TitleLayout seeqr_title;
	private Button seeCodebtn;
	private ListView count_list;
	/**
	 * Parsed twice: once by initJsonInfo for the list, and once more inside SaveQrAsyTask for the
	 * codes to save.
	 */
	private String qrcodeJson;
	private SeeQrAdapter seeQrAdapter;
	@Override
	protected void initView() {
		setContentView(R.layout.seeqrcode_layout);
		seeqr_title = (TitleLayout) findViewById(R.id.seeqr_title);
		seeCodebtn = (Button) findViewById(R.id.seeCodebtn);
		count_list = (ListView) findViewById(R.id.count_list);
	}

	@Override
	protected void initData() {
		seeqr_title.setTitleName(R.string.wgh_main_qyzc);
		seeqr_title.setLeft1Show(true);
		seeqr_title.setLeft1(R.drawable.selector_btn_back);
		// If the extra is absent this is null, Gson returns null for it, and the list stays empty.
		qrcodeJson = this.getIntent().getStringExtra("qrcode");
		seeQrAdapter = new SeeQrAdapter();
		count_list.setAdapter(seeQrAdapter);
		// Runs after the adapter is attached, so updateData can refresh the visible list at once.
		initJsonInfo();
	}
	
	private void initJsonInfo() {
		BaseDataBean<QrCodeTotalInfoBean> qrInfoBean = null;
		Gson gson = new Gson();
		// The anonymous TypeToken subclass keeps the generic argument, so Gson builds a
		// QrCodeTotalInfoBean for the data field rather than a plain map.
		Type resultType = new TypeToken<BaseDataBean<QrCodeTotalInfoBean>>() {
		}.getType();
		
		try {
			// Malformed JSON is only logged; qrInfoBean stays null and no rows are shown.
			qrInfoBean = gson.fromJson(qrcodeJson, resultType);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
		// Any result other than "0", null included, counts as success; only the finished list is
		// shown here, while the code entries are read by the save task.
		if (qrInfoBean != null && !"0".equals(qrInfoBean.getResult())) {
			QrCodeTotalInfoBean codeInfoBeans = qrInfoBean.getData();
			if (codeInfoBeans != null) {
				ArrayList<QrItemBean> qr_finish = codeInfoBeans.getFinish();
				seeQrAdapter.updateData(qr_finish);
			}
		}
	}

	/**
	 * True when file resolves to base itself or to a path below it. Canonical paths resolve "..",
	 * "." and symbolic links before comparing, and the appended separator keeps a sibling such as
	 * "/a/qrcode2" from matching base "/a/qrcode". If either path cannot be resolved the answer is
	 * false, and callers skip that entry.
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
		seeqr_title.setLeft1Listener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		seeCodebtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each click starts a new task; the empty Integer array only fills the varargs
				// parameter, which doInBackground does not read.
				new SaveQrAsyTask().execute(new Integer[]{});
			}
		});
		count_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// position indexes the adapter's own copy of the finished list, the same copy
				// getView draws from.
				QrItemBean itemBean = seeQrAdapter.getItem(position);
				Intent intent = new Intent(mContext,SeeSingleQrActivity.class);
				intent.putExtra("type", itemBean.getTask_type());
				intent.putExtra("name", itemBean.getTask_name());
				startActivity(intent);
			}
		});
	}
	
	class SeeQrAdapter extends BaseAdapter {
		private LayoutInflater inflater = LayoutInflater.from(mContext);
		
		private ArrayList<QrItemBean> itemBeans = new ArrayList<QrItemBean>();

		public SeeQrAdapter() {
			
		}

		public void updateData(ArrayList<QrItemBean> beans) {
			// A null list keeps the previous rows, though a redraw is still requested.
			if (beans != null) {
				this.itemBeans.clear();
				this.itemBeans.addAll(beans);
			}
			notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			return itemBeans.size();
		}

		@Override
		public QrItemBean getItem(int position) {
			return itemBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// A recycled row carries its ViewHolder in the view tag, so findViewById runs only
			// when a row is first inflated.
			if(convertView == null){
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.see_qrcode_listitem, null);
				viewHolder.seeqr_name = (TextView) convertView.findViewById(R.id.seeqr_name);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			QrItemBean itemBean = getItem(position);
			viewHolder.seeqr_name.setText(itemBean.getTask_name());
			return convertView;
		}
		class ViewHolder{
			TextView seeqr_name;
		}
	}
	
	/**
	 * Shows a progress dialog, writes the images off the main thread, then dismisses the dialog
	 * and reports through a toast; result stays null unless a write fails.
	 */
	class SaveQrAsyTask extends AsyncTask<Integer, Integer, String>{
		private ProgressDialogUtil dialog = new ProgressDialogUtil(mContext);
		
		public SaveQrAsyTask() {
			
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setDialogText("保存中");
			dialog.showProgressDialog();
		}
		
		@Override
		protected String doInBackground(Integer... params) {
			
			BaseDataBean<QrCodeTotalInfoBean> qrInfoBean = null;
			String result = null;
			Gson gson = new Gson();
			Type resultType = new TypeToken<BaseDataBean<QrCodeTotalInfoBean>>() {
			}.getType();
			
			try {
				qrInfoBean = gson.fromJson(qrcodeJson, resultType);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			}
			if (qrInfoBean != null && !"0".equals(qrInfoBean.getResult())) {
				QrCodeTotalInfoBean codeInfoBeans = qrInfoBean.getData();
				if (codeInfoBeans != null) {
					ArrayList<QrItemBean> qr_finish = codeInfoBeans.getFinish();
					ArrayList<QrInfoBean> qrCodes = codeInfoBeans.getQRCode();
					// A missing list counts as size 0, so a payload without finished tasks or
					// without codes writes nothing and still reports success.
					int finish_size = qr_finish == null ? 0 : qr_finish.size();
					int codes_size = qrCodes == null ? 0 : qrCodes.size();
					for (int i = 0; i < finish_size; i++) {
						QrItemBean finish_item = qr_finish.get(i);
						String task_type = finish_item.getTask_type();
						String task_name = finish_item.getTask_name();
						File file_dir = new File(Constant.QRCODE_DIR+"/"+task_name);
						// The task name becomes a folder under Constant.QRCODE_DIR; a name that
						// resolves outside it, such as "../x", skips that task without setting
						// result.
						if(!isWithin(new File(Constant.QRCODE_DIR), file_dir)){
							continue;
						}
						if(!file_dir.exists()){
							file_dir.mkdir();
						}
						// Every code whose type equals this task's type is saved, so if two
						// finished tasks share a type the same images go into both folders.
						for (int j = 0; j < codes_size; j++) {
							QrInfoBean qrInfoBean2 = qrCodes.get(j);
							String qrCode = qrInfoBean2.getQRCode();
							qrInfoBean2.getId();
							boolean equals = task_type.equals(qrInfoBean2.getType());
							try {
								if (equals && !TextUtils.isEmpty(qrCode)) {
									// The encoded bitmap is copied onto a white ARGB canvas of the
									// same size and captioned with its own text in black at 33 px,
									// starting at x = 10 with the baseline at height minus 20,
									// e.g. y = 380 for a 400 px high bitmap.
									Bitmap qrCodeBitmap = EncodingHandler.createQRCode(qrInfoBean2.getQRCode(), 400);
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
									
									// Named after the code text plus ".png"; a code text that
									// would resolve outside the task folder skips that image.
									File file_qr = new File(file_dir.getAbsolutePath(),qrInfoBean2.getQRCode()+".png");
									if(!isWithin(file_dir, file_qr)){
										continue;
									}
									// An existing file with the same name is removed first, so
									// each save leaves the newest image.
									if(file_qr.exists()){
										file_qr.delete();
									}
									try {
										FileOutputStream fos = new FileOutputStream(file_qr);
										newBitmap.compress(CompressFormat.PNG, 100, fos);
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
										// Also adds the image to the device's media store; a
										// failure here is only logged and leaves result unchanged.
										MediaStore.Images.Media.insertImage(mContext.getContentResolver(),
												file_qr.getAbsolutePath(), file_qr.getName(), null);
									} catch (FileNotFoundException e) {
										e.printStackTrace();
									}
									// Asks the media scanner to index the file by its absolute
									// path.
									mContext.sendBroadcast(new Intent(  
					                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"  
					                                + file_qr.getAbsolutePath()))); 
								}
							} catch (WriterException e) {
								e.printStackTrace();
							}
						}
					}
					
				}
			}
			
			// A picture that could not be written makes onPostExecute show 保存失败 instead of the
			// success toast.
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			dialog.dismissProgressDialog();
			// Runs on the main thread after doInBackground; a null result shows the success text,
			// any other value is shown as it is.
			ToastAlone.show(mContext, result != null ? result : "保存成功,路径:sdcard/fendetro/qrcode");
		}
	}
}
