/*
 * Drives the data-collection screen for one company: it fetches the company record, shows it on
 * two ViewPager pages, lets the user attach pictures in six categories, and posts everything back
 * to the server. Control starts in initView and initData, which pick the two page fragments and
 * call getJobInfo; the tab header and the pager stay in step through setSelectedTitle. Pictures
 * travel through getPic, PhotoActivity and onActivityResult into per-category directories and the
 * static lists on FendetroApplication, which clearPic empties. submit gathers both pages' fields
 * into data1 and data2, then CompressFileTask shrinks one picture per category off the main thread
 * before uploadBitFile sends a multipart POST. The action extra decides which ids are sent and how
 * deleteFileBack leaves the screen.
 */
package com.fendetro.zs119.bj.wgh;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.itotem.android.base.ItotemBaseDialog;
import com.itotem.android.utils.LogUtil;
import com.itotem.android.utils.PublicUtil;
import com.itotem.android.utils.ToastAlone;
import com.fendetro.zs119.bj.Constant;
import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.ItotemBaseFragment;
import com.fendetro.zs119.bj.FendetroApplication;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.util.ProgressDialogUtil;
import com.fendetro.zs119.bj.util.UrlUtil;
import com.fendetro.zs119.bj.view.TitleLayout;
import com.fendetro.zs119.bj.view.UpLoadindDialog;
import com.fendetro.zs119.bj.view.WghSjcjFinishDialog;
import com.fendetro.zs119.bj.view.WghSjcjFinishDialog.NextClickListener;
import com.fendetro.zs119.bj.wgh.bean.Company;
import com.fendetro.zs119.bj.wgh.util.Constact;
import com.fendetro.zs119.bj.wgh.util.FileUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the screen state shared by the callbacks: the fetched company, the hasData flag and the
 * six compressed picture files that CompressFileTask fills and uploadBitFile reads.
 */
public class SjcjActivity extends ItotemBaseActivity implements OnClickListener {
	private final String TAG = "SjcjActivity";
	private TitleLayout shujucaiji_title;
	private RelativeLayout tab_1;
	private TextView title_tv_01;
	private TextView textView1;
	private RelativeLayout tab_2;
	private TextView title_tv_02;
	private TextView textView2;
	private ViewPager viewPager;
	private SjcjBaseInfoFragment sjcjBaseInfoFragment;
	private SjcjXfsjFragment sjcjXiaofangshujuFragment;
	private ProgressDialogUtil dialogUtil;
	/**
	 * 进入方式：3是网格员进入所选公司，4是责任人进入自己公司
	 */
	private int action;
	private int selectID = 0;// 当前选择的模块
	private Company company;// 被采集公司（如果为责任人进入，则为其所属公司）
	private boolean hasData = false;// 公司是否已被采集

	public WghSjcjOkDialog okDialog;// 信息提交成功临时提示框

	/**
	 * 营业执照
	 */
	private File yyzzPic;
	/**
	 * 门面照片
	 */
	private File mmzpPic;
	/**
	 * 内部照片
	 */
	private File nbzpPic;
	/**
	 * 烟道（气相）
	 */
	private File ydqxPic;
	/**
	 * 消防设施检测
	 */
	private File xfssjcbgPic;
	/**
	 * 培训证照
	 */
	private File pxyxzpPic;

	@Override
	protected void initView() {
		setContentView(R.layout.wgh_sjcj_activity);
		// Defaults to 0 when the extra is absent, which matches neither Constact.ACTION_WGY nor
		// Constact.ACTION_ZRR, so initData then fetches nothing and deleteFileBack takes neither
		// branch.
		action = getIntent().getIntExtra("action", 0);
		dialogUtil = new ProgressDialogUtil(this);
		shujucaiji_title = (TitleLayout) findViewById(R.id.shujucaiji_title);
		tab_1 = (RelativeLayout) findViewById(R.id.tab_1);
		tab_2 = (RelativeLayout) findViewById(R.id.tab_2);
		title_tv_01 = (TextView) findViewById(R.id.title_tv_01);
		textView1 = (TextView) findViewById(R.id.textView1);
		title_tv_02 = (TextView) findViewById(R.id.title_tv_02);
		textView2 = (TextView) findViewById(R.id.textView2);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// After a re-creation the pager shows the pages the fragment manager restored under its
		// tags, so those are taken.
		Fragment page0 = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":0");
		Fragment page1 = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":1");
		sjcjBaseInfoFragment = page0 != null ? (SjcjBaseInfoFragment) page0 : new SjcjBaseInfoFragment();
		sjcjXiaofangshujuFragment = page1 != null ? (SjcjXfsjFragment) page1 : new SjcjXfsjFragment();
		// The adapter field is initialized when the activity is constructed, so it already exists
		// here, and its getItem returns the two fragments chosen just above.
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(changeListener);
	}

	@Override
	protected void initData() {
		shujucaiji_title.setTitleName("数据采集");
		shujucaiji_title.setLeft1Show(true);
		shujucaiji_title.setLeft1(R.drawable.selector_btn_back);
		shujucaiji_title.setLeft1Listener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteFileBack();
			}
		});
		okDialog = new WghSjcjOkDialog(mContext);
		okDialog.setCanceledOnTouchOutside(true);
		okDialog.setCancelable(true);
		// Empties the picture directories and the shared lists before any loading, so pictures
		// from an earlier session are not counted or uploaded for this company.
		clearPic();
		// For a grid member the selected company comes in the intent and its id is sent; for a
		// responsible person the company id comes from the stored user data instead.
		if (action == Constact.ACTION_WGY) {
			company = (Company) getIntent().getSerializableExtra("company");
			getJobInfo(1);// type:1 公司信息来源于被选择的公司信息
		} else if (action == Constact.ACTION_ZRR) {
			getJobInfo(0);// type:0 公司信息来源于当前公司
		}
	}

	/**
	 * 获取公司信息
	 * 
	 * @param type
	 *            公司信息来源
	 */
	private void getJobInfo(final int type) {
		// Builds the form for the company lookup: grid id and area are always sent, while jobId
		// depends on type, 1 taking it from the passed-in company and 0 from the stored user; any
		// other type sends neither userId nor jobId.
		RequestParams params = new RequestParams();
		params.addBodyParameter("wgId", spUtil.getUserWghId());// 网格员id
		params.addBodyParameter("wgArea", spUtil.getUserArea());// 网格员区域
		if (type == 1) {
			params.addBodyParameter("userId", spUtil.getUserId());// 用户id
			params.addBodyParameter("jobId", company.getId() + "");// 被采集公司id
		} else if (type == 0) {
			params.addBodyParameter("userId", spUtil.getUserId());// 用户id
			params.addBodyParameter("jobId", spUtil.getUserJobId());// 责任人所在公司id
		}
		params.addBodyParameter("type", type + "");// 公司信息来源
		try {
			HttpUtils http = new HttpUtils();
			http.send(HttpMethod.POST, UrlUtil.getGsInfoUrl(), params, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					dialogUtil.showProgressDialog();
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					if (isUploading) {
						// Only logs upload progress; for example current 512 of total 2048 gives
						// 25.0.
						double precent = ((double) current / total) * 100;
						LogUtil.v(TAG, "precent==" + precent);
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					dialogUtil.dismissProgressDialog();
					LogUtil.v(TAG, "获取公司信息失败:" + error + "    " + msg);
					ToastAlone.show(mContext, "获取公司信息失败");
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					dialogUtil.dismissProgressDialog();
					LogUtil.i(
							TAG,
							"获取公司信息成功:" + arg0.reasonPhrase + ",result:" + arg0.result + ",statuscode:"
									+ arg0.statusCode + ",toString:" + arg0.toString());
					String jsonResult = arg0.result;
					if (!TextUtils.isEmpty(jsonResult)) {
						try {
							JSONObject json = new JSONObject(jsonResult);
							int result = json.getInt("result");
							// A result of 1 means data holds the company as JSON, which Gson turns
							// into a Company that replaces the one passed in the intent.
							if (result == 1) {
								String data = json.getString("data");
								Gson gson = new Gson();
								company = gson.fromJson(data, new TypeToken<Company>() {
								}.getType());
								LogUtil.i(TAG, "公司信息:" + company);
								// A non-empty aqcksl field is taken as the sign that the company
								// was already collected; hasData then changes what deleteFileBack
								// and a successful upload do.
								if (!TextUtils.isEmpty(company.getAqcksl())) {
									hasData = true;// 已被采集
								} else {
									LogUtil.e("获取公司信息其他字段为空");
									hasData = false;
								}
								// The pages' views exist only after the pager's first layout, so the data is shown after it.
								viewPager.post(new Runnable() {
									@Override
									public void run() {
										sjcjBaseInfoFragment.showData(company);
										sjcjXiaofangshujuFragment.showData(company);
									}
								});
							} else {
								LogUtil.e("获取公司信息失败：" + json.getString("msg"));
								// Throwing here lands in the catch below, so a server-side failure
								// shows the same toast as unparsable JSON.
								throw new NullPointerException();
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastAlone.show(mContext, "获取公司信息失败");
						}
					} else {
						ToastAlone.show(mContext, "获取公司信息失败");
					}
				}
			});
		} catch (Exception e) {
			ToastAlone.show(mContext, "获取公司信息失败");
			e.printStackTrace();
		}
	}

	@Override
	protected void setListener() {
		tab_1.setOnClickListener(this);
		tab_2.setOnClickListener(this);
	}

	/**
	 * Records the position in selectID and highlights the matching tab: the chosen title turns red
	 * with its underline visible, the other turns gray with its underline hidden. Positions other
	 * than 0 and 1 only update selectID.
	 */
	@SuppressLint("ResourceAsColor")
	private void setSelectedTitle(int position) {
		selectID = position;
		switch (position) {
		case 0:
			textView1.setVisibility(View.VISIBLE);
			title_tv_01.setTextColor(getResources().getColor(R.color.red_hd));
			textView2.setVisibility(View.INVISIBLE);
			title_tv_02.setTextColor(getResources().getColor(R.color.gray_hd));
			break;
		case 1:
			textView1.setVisibility(View.INVISIBLE);
			title_tv_01.setTextColor(getResources().getColor(R.color.gray_hd));
			textView2.setVisibility(View.VISIBLE);
			title_tv_02.setTextColor(getResources().getColor(R.color.red_hd));
			break;
		default:
			break;
		}
	}

	/**
	 * Keeps the tab header in step when the user swipes between pages rather than tapping a tab.
	 */
	private ViewPager.SimpleOnPageChangeListener changeListener = new ViewPager.SimpleOnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			setSelectedTitle(position);
		}
	};

	/**
	 * getItem always returns the two fragments taken in initView, so showData and showPic calls
	 * reach the same instances the pager displays.
	 */
	private FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

		@Override
		public int getCount() {
			// Two pages: 0 is the base-information page and 1 is the fire-safety data page.
			return 2;
		}

		@Override
		public Fragment getItem(int position) {
			ItotemBaseFragment fragment = null;
			switch (position) {
			case 0:
				fragment = sjcjBaseInfoFragment;
				break;
			case 1:
				fragment = sjcjXiaofangshujuFragment;
				break;
			// Any position beyond 1 falls back to the second page.
			default:
				fragment = sjcjXiaofangshujuFragment;
				break;
			}
			return fragment;
		};
	};

	@Override
	public void onClick(View v) {
		// The selectID check skips work when the tapped tab is already current; setCurrentItem
		// then fires onPageSelected, which sets the same title again.
		switch (v.getId()) {
		case R.id.tab_1:
			if (selectID != 0) {
				setSelectedTitle(0);
				viewPager.setCurrentItem(0);
			}
			break;
		case R.id.tab_2:
			if (selectID != 1) {
				setSelectedTitle(1);
				viewPager.setCurrentItem(1);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 跳到消防数据界面
	 */
	public void enterXfsjFragment() {
		// Moving the pager fires changeListener, so the tab header follows without calling
		// setSelectedTitle here.
		viewPager.setCurrentItem(1);
	}

	/**
	 * 跳到选择图片界面
	 * 
	 * @param path
	 *            指定目录
	 * @param requestCode
	 *            请求码 1：营业执照，2：门面照片，3：内部照片，4：烟道（气相），5：消防设施检测，6：培训证照
	 */
	public void getPic(String path, int requestCode) {
		// Picks the shared list for the category; request codes 1 to 6 map to the same six lists
		// that onActivityResult fills.
		List<String> list = null;
		switch (requestCode) {
		case 1:
			list = FendetroApplication.mWghYYZZPiclist;
			break;
		case 2:
			list = FendetroApplication.mWghMMPiclist;
			break;
		case 3:
			list = FendetroApplication.mWghNBPiclist;
			break;
		case 4:
			list = FendetroApplication.mWghYDPiclist;
			break;
		case 5:
			list = FendetroApplication.mWghSSJCPiclist;
			break;
		case 6:
			list = FendetroApplication.mWghYXPiclist;
			break;
		default:
			break;
		}
		// When the SD-card check fails, nothing further happens and the picture screen is not
		// opened.
		if (FileUtils.checkSDCard(mContext)) {
			File wghFile = new File(Constant.WGH_DIR);
			if (!wghFile.exists() && !wghFile.isDirectory()) {
				wghFile.mkdir();// 首先创建wgh目录
			}
			File file_dir = new File(path);// 创建进入相机界面目录
			if (!file_dir.exists() && !file_dir.isDirectory()) {
				file_dir.mkdirs();
			}
			int file_size = FileUtils.getlist(file_dir);// 进入图片选择界面时该文件夹内的图片数量
			LogUtil.e(TAG, "list.size():" + list.size() + "   file_size" + file_size);
			// For example, two paths in the list but three files in the folder means the folder is
			// emptied and the user starts that category from scratch.
			if (list.size() != file_size) {// 如果list与文件夹大小不一致，则把文件夹清空
				FileUtils.delAllFile(path);
				FileUtils.getlist(file_dir);
			}
			// The witch extra tells PhotoActivity which category it serves, and the same code
			// comes back as requestCode in onActivityResult.
			Intent intent = new Intent(mContext, PhotoActivity.class);
			intent.putExtra("witch", requestCode);
			startActivityForResult(intent, requestCode);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks change nothing; the category keeps its current list and files.
		if (resultCode == RESULT_OK) {
			String picDir = "";
			List<String> list = null;
			// Request codes 1 to 6 map each to a target directory and its shared list, in the same
			// order as getPic.
			switch (requestCode) {
			case 1:
				picDir = Constant.WGH_YYZZ_DIR;
				list = FendetroApplication.mWghYYZZPiclist;
				break;
			case 2:
				picDir = Constant.WGH_MMZP_DIR;
				list = FendetroApplication.mWghMMPiclist;
				break;
			case 3:
				picDir = Constant.WGH_NBZP_DIR;
				list = FendetroApplication.mWghNBPiclist;
				break;
			case 4:
				picDir = Constant.WGH_YD_DIR;
				list = FendetroApplication.mWghYDPiclist;
				break;
			case 5:
				picDir = Constant.WGH_SSJC_DIR;
				list = FendetroApplication.mWghSSJCPiclist;
				break;
			case 6:
				picDir = Constant.WGH_PXYX_DIR;
				list = FendetroApplication.mWghYXPiclist;
				break;
			default:
				break;
			}
			if (data != null) {
				// PhotoActivity returns the chosen paths under pic_paths; an empty result leaves
				// the list and directory untouched.
				ArrayList<String> pic_filse = data.getExtras().getStringArrayList("pic_paths");
				LogUtil.v(TAG, "选择了" + pic_filse.size() + "张图片");
				if (!pic_filse.isEmpty()) {
					int pic_size = pic_filse.size();
					// Several pictures are always copied into the category directory; a single
					// picture is copied only when it sits outside that directory, otherwise its
					// path is put straight into the list.
					if (pic_size > 1) {
						list.clear();
						FileUtils.copyFiletoFile(pic_filse, picDir, requestCode);
					} else {
						File file_tem = new File(pic_filse.get(0));
						if (file_tem != null) {
							try {
								String parentDir = file_tem.getParentFile().getAbsolutePath();
								if (!picDir.equals(parentDir)) {
									list.clear();
									FileUtils.copyFiletoFile(pic_filse, picDir, requestCode);
								} else {
									list.clear();
									list.addAll(pic_filse);
								}
							} catch (Exception e) {

							}
						}
					}
					// Codes 1 to 3 belong to the base-information page and 4 to 6 to the
					// fire-safety page, so only the page holding that category redraws its
					// pictures.
					if (requestCode == 1 || requestCode == 2 || requestCode == 3) {
						sjcjBaseInfoFragment.showPic();// 通知更新图片
					} else if (requestCode == 4 || requestCode == 5 || requestCode == 6) {
						sjcjXiaofangshujuFragment.showPic();// 通知更新图片
					}
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Routes the system back key through the same exit path as the title bar's back button.
		deleteFileBack();
	}

	/**
	 * A grid member always leaves at once and hands the company back with RESULT_OK, so the caller
	 * sees any updated name. A responsible person leaves at once only when the company was already
	 * collected; otherwise a dialog asks whether to abandon the edit. Either way clearPic runs
	 * before finish.
	 */
	private void deleteFileBack() {
		if (action == Constact.ACTION_WGY) {
			clearPic();
			Intent intent = new Intent();
			intent.putExtra("company", company);
			setResult(RESULT_OK, intent);
			finish();
		} else if (action == Constact.ACTION_ZRR) {
			if (hasData) {
				clearPic();
				finish();
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("是否放弃编辑？").setPositiveButton("是", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						clearPic();
						finish();
					}
				}).setNegativeButton("否", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
			}
		}
	}

	/**
	 * Removes the contents of the working and upload directories and empties the six lists on
	 * FendetroApplication, so the files on disk and the in-memory path lists stay consistent.
	 */
	private void clearPic() {
		FileUtils.delAllFile(Constant.WGH_DIR);
		FileUtils.delAllFile(Constant.WGH_UPLOAD_DIR);
		FendetroApplication.mWghYYZZPiclist.clear();
		FendetroApplication.mWghMMPiclist.clear();
		FendetroApplication.mWghNBPiclist.clear();
		FendetroApplication.mWghYDPiclist.clear();
		FendetroApplication.mWghSSJCPiclist.clear();
		FendetroApplication.mWghYXPiclist.clear();
	}

	/**
	 * Filled by the two fragments' getData in submit and read later by uploadBitFile and by the
	 * success handler, which takes the new company name from data1.
	 */
	Map<String, String> data1 = new HashMap<String, String>();
	Map<String, String> data2 = new HashMap<String, String>();

	/**
	 * Both getData calls run before the check, so each fragment fills its map even when the other
	 * returns false; the upload starts only when both return true and a network is available.
	 */
	public void submit() {
		data1.clear();
		data2.clear();
		boolean d1 = sjcjBaseInfoFragment.getData(data1);
		boolean d2 = sjcjXiaofangshujuFragment.getData(data2);
		if (d1 && d2) {
			if (PublicUtil.isNetworkAvailable(mContext)) {
				UpLoadindDialog uploadDialog = new UpLoadindDialog(mContext);
				// The same dialog object is shown by the task before compression and then used by
				// uploadBitFile to show progress and be dismissed.
				CompressFileTask task = new CompressFileTask(uploadDialog);
				task.execute();
			} else {
				ToastAlone.show(mContext, "无法连接网络");
			}
		}
	}

	/* 正则判断手机 */
	public static boolean isMobile(String phone) {
		// Accepts eleven-digit numbers whose prefix is 13 with any digit, 15 with any digit but 4,
		// 18 with 0 or 5 to 9, or 170, followed by eight more digits.
		Pattern pattern = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9])|170)\\d{8}$");
		Matcher matcher = pattern.matcher(phone);
		return matcher.matches();
	}

	/**
	 * Runs in three steps: onPreExecute shows the dialog on the main thread, doInBackground
	 * compresses pictures off it, and onPostExecute starts the upload back on the main thread.
	 */
	class CompressFileTask extends AsyncTask<Void, Void, Void> {
		UpLoadindDialog updialog;

		public CompressFileTask(UpLoadindDialog dialog) {
			updialog = dialog;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			updialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// The directories are made with mkdir, not mkdirs, so the working directory is created
			// first and the category directories inside it after.
			File wghFile = new File(Constant.WGH_DIR);
			if (!wghFile.exists() && !wghFile.isDirectory()) {
				wghFile.mkdir();// 首先创建wgh目录
			}
			File file_dir1 = new File(Constant.WGH_YYZZ_DIR);// 营业执照目录
			File file_dir2 = new File(Constant.WGH_MMZP_DIR);// 门面照片目录
			File file_dir3 = new File(Constant.WGH_NBZP_DIR);// 内部照片目录
			File file_dir4 = new File(Constant.WGH_YD_DIR);// 烟道照片目录
			File file_dir5 = new File(Constant.WGH_SSJC_DIR);// 消防设施目录
			File file_dir6 = new File(Constant.WGH_PXYX_DIR);// 培训证照目录
			if (!file_dir1.exists() && !file_dir1.isDirectory()) {
				file_dir1.mkdir();
			}
			if (!file_dir2.exists() && !file_dir2.isDirectory()) {
				file_dir2.mkdir();
			}
			if (!file_dir3.exists() && !file_dir3.isDirectory()) {
				file_dir3.mkdir();
			}
			if (!file_dir4.exists() && !file_dir4.isDirectory()) {
				file_dir4.mkdir();
			}
			if (!file_dir5.exists() && !file_dir5.isDirectory()) {
				file_dir5.mkdir();
			}
			if (!file_dir6.exists() && !file_dir6.isDirectory()) {
				file_dir6.mkdir();
			}
			// Counts the files in each category directory; a count of zero skips that category
			// below.
			int file_size1 = FileUtils.getlist(file_dir1);
			int file_size2 = FileUtils.getlist(file_dir2);
			int file_size3 = FileUtils.getlist(file_dir3);
			int file_size4 = FileUtils.getlist(file_dir4);
			int file_size5 = FileUtils.getlist(file_dir5);
			int file_size6 = FileUtils.getlist(file_dir6);
			LogUtil.d("图片:" + "营业执照:" + file_size1 + "," + "门面照片：" + file_size2 + "," + "内部照片：" + file_size3 + ","
					+ "烟道照片：" + file_size4 + "," + "设施检测照片：" + file_size5 + "," + "培训照片：" + file_size6);

			// Only the first listed picture of a category is compressed; its result is stored in
			// the matching field that uploadBitFile sends.
			if (file_size1 > 0) {
				ArrayList<String> picList = FileUtils.getFileList(file_dir1);
				if (picList != null) {
					if (picList.size() > 0) {
						yyzzPic = getimage(picList.get(0), 1);
					}
				}
			}
			if (file_size2 > 0) {
				ArrayList<String> picList = FileUtils.getFileList(file_dir2);
				if (picList != null) {
					if (picList.size() > 0) {
						mmzpPic = getimage(picList.get(0), 2);
					}
				}
			}
			if (file_size3 > 0) {
				ArrayList<String> picList = FileUtils.getFileList(file_dir3);
				if (picList != null) {
					if (picList.size() > 0) {
						nbzpPic = getimage(picList.get(0), 3);
					}
				}
			}
			if (file_size4 > 0) {
				ArrayList<String> picList = FileUtils.getFileList(file_dir4);
				if (picList != null) {
					if (picList.size() > 0) {
						ydqxPic = getimage(picList.get(0), 4);
					}
				}
			}
			if (file_size5 > 0) {
				ArrayList<String> picList = FileUtils.getFileList(file_dir5);
				if (picList != null) {
					if (picList.size() > 0) {
						xfssjcbgPic = getimage(picList.get(0), 5);
					}
				}
			}
			if (file_size6 > 0) {
				ArrayList<String> picList = FileUtils.getFileList(file_dir6);
				if (picList != null) {
					if (picList.size() > 0) {
						pxyxzpPic = getimage(picList.get(0), 6);
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the main thread after all compression has finished, so the picture fields
			// are complete when the request is built.
			uploadBitFile(updialog);
		}

	}

	/**
	 * Builds a multipart POST from the compressed pictures, the ids chosen by action and the
	 * fields collected in data1 and data2, then reacts to the server reply. On success it clears
	 * cached data and pictures and either shows the first-collection dialog or a short
	 * confirmation before leaving.
	 */
	private void uploadBitFile(final UpLoadindDialog uploadDialog) {
		uploadDialog.show();
		RequestParams params = new RequestParams();
		// Each picture part is added only when compression produced a file for it.
		if (yyzzPic != null) {// 营业执照
			params.addBodyParameter("yyzz_pic", yyzzPic);
		}
		if (mmzpPic != null) {// 门面照片
			params.addBodyParameter("mmzp_pic", mmzpPic);
		}
		if (nbzpPic != null) {// 内部照片
			params.addBodyParameter("nbzp_pic", nbzpPic);
		}
		if (ydqxPic != null) {// 烟道（气相）照片
			params.addBodyParameter("ydqx_pic", ydqxPic);
		}
		if (xfssjcbgPic != null) {// 消防设施检测报告
			params.addBodyParameter("xfssjcbg_pic", xfssjcbgPic);
		}
		if (pxyxzpPic != null) {// 培训照片
			params.addBodyParameter("pxyxzp_pic", pxyxzpPic);
		}

		params.addBodyParameter("wgId", spUtil.getUserWghId());
		params.addBodyParameter("wgArea", spUtil.getUserArea());
		// A grid member sends only the collected company's id, and only when a company is loaded;
		// a responsible person sends their own user id and company id.
		if (action == Constact.ACTION_WGY) {
			if (null != company) {
				params.addBodyParameter("jobId", company.getId() + "");// 被采集公司id
			}
		} else if (action == Constact.ACTION_ZRR) {
			params.addBodyParameter("userId", spUtil.getUserId());// 责任人id
			params.addBodyParameter("jobId", spUtil.getUserJobId());// 责任人所在公司id

		}
		params.addBodyParameter("name", data1.get("name"));
		params.addBodyParameter("gsh", data1.get("gsh"));
		params.addBodyParameter("dz", data1.get("dz"));
		params.addBodyParameter("fddbr", data1.get("fddbr"));
		params.addBodyParameter("fddbr_sjh", data1.get("fddbr_sjh"));
		params.addBodyParameter("xfaqglr", data1.get("xfaqglr"));
		params.addBodyParameter("xfaqglr_sjh", data1.get("xfaqglr_sjh"));
		params.addBodyParameter("yymj", data1.get("yymj"));
		params.addBodyParameter("qyrs", data1.get("qyrs"));

		params.addBodyParameter("aqcksl", data2.get("aqcksl"));
		params.addBodyParameter("sstdsl", data2.get("sstdsl"));
		params.addBodyParameter("yjdsl", data2.get("yjdsl"));
		params.addBodyParameter("sszsbzsl", data2.get("sszsbzsl"));
		params.addBodyParameter("yydsl", data2.get("yydsl"));
		params.addBodyParameter("yydqxrq", data2.get("yydqxrq"));
		params.addBodyParameter("xhssl", data2.get("xhssl"));
		params.addBodyParameter("mhqsl", data2.get("mhqsl"));
		params.addBodyParameter("mhqnjrq", data2.get("mhqnjrq"));
		try {
			HttpUtils http = new HttpUtils();
			http.send(HttpMethod.POST, UrlUtil.getWghAddUrl(), params, new RequestCallBack<String>() {

				@Override
				public void onStart() {
					LogUtil.i(TAG, "开始上传。。。。。。。");
					// Skips touching the dialog once the activity is finishing, since the window
					// it belongs to is going away.
					if (!isFinishing()) {
						if (!uploadDialog.isShowing()) {
							uploadDialog.show();
						}
					}
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					LogUtil.w(TAG, "total=" + total + ",current=" + current + ",isUpload=" + isUploading);
					// Formats with at most two decimals; for example current 1 of total 3 gives
					// 33.333, shown as 33.33%.
					DecimalFormat df = new DecimalFormat("#.##");
					if (isUploading) {
						double precent = ((double) current / total) * 100;
						LogUtil.v(TAG, "precent==" + precent);
						uploadDialog.setUploadingText(df.format(precent) + "%");
					}
				}

				@SuppressWarnings("deprecation")
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					if (!isFinishing()) {
						if (uploadDialog.isShowing()) {
							uploadDialog.dismiss();
						}
					}
					LogUtil.i(
							TAG,
							"上传成功:" + arg0.reasonPhrase + ",result:" + arg0.result + ",statuscode:"
									+ arg0.statusCode + ",toString:" + arg0.toString());
					// The compressed copies are removed whatever the reply says, because a later
					// submit compresses again from the category directories.
					FileUtils.delAllFile(Constant.WGH_UPLOAD_DIR);
					String jsonResult = arg0.result;
					if (!TextUtils.isEmpty(jsonResult)) {
						try {
							JSONObject jOb = new JSONObject(jsonResult);
							int result = jOb.optInt("result");
							String msg = jOb.optString("msg");
							// Success needs both the server's result flag of 1 and HTTP status
							// 200; anything else shows the server's msg text.
							if (result == 1 && arg0.statusCode == 200) {// 上传成功
								// Drops the responses xUtils has cached, so later requests go back
								// to the server.
								HttpUtils.sHttpCache.clear();
								clearPic();
								LogUtil.v((action == Constact.ACTION_ZRR ? "责任人" : "网格员") + "，提交数据采集：是否第一次：" + !hasData);
								// A responsible person's first collection shows the dialog whose
								// button closes the screen; every other success shows okDialog for
								// 1500 ms, then copies the new name into company and leaves
								// through deleteFileBack.
								if (action == Constact.ACTION_ZRR && !hasData) {// 是否第一次采集
									hasData = true;
									LogUtil.v("提示去打印二维码");
									new WghSjcjFinishDialog(mContext, new NextClickListener() {
										@Override
										public void onClick() {
											finish();
										}
									}).show();// 提示去打印二维码
								} else {// 显示信息提交成功
									hasData = true;
									okDialog.show();
									new Handler().postDelayed(new Runnable() {

										@Override
										public void run() {
											runOnUiThread(new Runnable() {

												@Override
												public void run() {
													okDialog.dismiss();
													// Writing the submitted name into company lets
													// deleteFileBack hand the grid member's caller the
													// current name.
													company.setName(data1.get("name"));// 更新在另一界面公司名称
													deleteFileBack();
												}
											});
										}

									}, 1500);

								}

							} else {
								ToastAlone.show(mContext, msg);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						ToastAlone.show(mContext, "上传失败");
						FileUtils.delAllFile(Constant.WGH_UPLOAD_DIR);
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// A failed request also removes the compressed copies, so a retry compresses
					// again from the category directories.
					LogUtil.v(TAG, "上传失败:" + error + "    " + msg);
					ToastAlone.show(mContext, "上传失败");
					if (!isFinishing()) {
						if (uploadDialog.isShowing()) {
							uploadDialog.dismiss();
						}
					}
					FileUtils.delAllFile(Constant.WGH_UPLOAD_DIR);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decodes only the bounds first to learn the size, picks a sample size, decodes the reduced
	 * bitmap, runs compressImage on it and writes the result to the upload directory; name_pg only
	 * labels the size log.
	 */
	public File getimage(String srcPath, int name_pg) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, newOpts);
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 800f;
		float ww = 480f;
		int be = 1;
		// The longer side sets the sample size against 480 wide or 800 tall. For example,
		// 3000x2000 gives 3000 / 480 = 6, and 1200x1600 gives 1600 / 800 = 2. A square image
		// takes the first branch, so 2400x2400 gives 5.
		if (w >= h && w > ww) {
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {
			be = (int) (newOpts.outHeight / hh);
		}
		// Guards against a zero sample size, for example when the bounds decode failed and
		// reported 0 by 0.
		if (be <= 0) {
			be = 1;
		}
		newOpts.inSampleSize = be;
		Bitmap bitmap1 = BitmapFactory.decodeFile(srcPath, newOpts);
		bitmap1 = compressImage(bitmap1);
		File bitFile = saveBitMaptoSdcard(bitmap1);
		try {
			long size = getFileSize(bitFile);
			LogUtil.i("cxm", "i=" + name_pg + ",size=" + size);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitFile;
	}

	/**
	 * Returns the byte count FileInputStream.available reports for the file; a missing file yields
	 * 0 and is created empty.
	 */
	private static long getFileSize(File file) throws Exception {
		long size = 0;
		if (file.exists()) {
			FileInputStream fis = null;
			fis = new FileInputStream(file);
			try {
				size = fis.available();
			} finally {
				fis.close();
			}
		} else {
			file.createNewFile();
		}

		return size;
	}

	/**
	 * Encodes to JPEG and, while the bytes exceed 500 KB, re-encodes at the current quality and
	 * lowers it by 10; the first pass repeats quality 100. For example, a result over 500 KB at
	 * 100 and 90 that fits at 80 stops after three passes. The bytes are decoded back into a
	 * Bitmap, so callers get pixels that carry the JPEG loss.
	 */
	public Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;
		while (baos.toByteArray().length / 1024 > 500) { // 循环判断如果压缩后图片是否大于500kb,大于继续压缩
			baos.reset(); // 重置baos即清空baos
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
			options -= 10;
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
		Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
		return bitmap;
	}

	/**
	 * Names the file after the current time in milliseconds and writes it as PNG at quality 100;
	 * on a write error the trace is printed and the file object is still returned.
	 */
	private File saveBitMaptoSdcard(Bitmap bitmap) {
		File dir_file = new File(Constant.WGH_UPLOAD_DIR);// 创建上传目录
		if (!dir_file.exists() && !dir_file.isDirectory()) {
			dir_file.mkdir();
		}
		File file = new File(Constant.WGH_UPLOAD_DIR, "/" + System.currentTimeMillis() + ".png");
		LogUtil.v(TAG, "svaeBitmapSdacrd===" + file.getAbsolutePath());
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

	/**
	 * 提示信息提交成功(临时：1.5秒后消失)
	 */
	class WghSjcjOkDialog extends ItotemBaseDialog {

		/**
		 * Uses its own layout and dialog style; the three empty hooks leave the dialog static, and
		 * uploadBitFile dismisses it after 1500 ms.
		 */
		public WghSjcjOkDialog(Context context) {
			super(context, R.layout.wgh_sjcj_ok_dialog, R.style.dialog_header);
		}

		@Override
		protected void initView() {
		}

		@Override
		protected void initData() {
		}

		@Override
		protected void setListener() {
		}

	}
}
