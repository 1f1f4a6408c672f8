/*
 * Collects a user's name, job and team and submits them to join a team. initData binds the job
 * spinner to UnitAdapter and fetches the user's enrollment info, which fills in the name, the
 * avatar and the job list. Choosing a job clears deptId and fetches that job's teams into
 * deptList. ChooseDept turns that list into the team spinner, whose selection sets deptId and
 * stores the team in preferences. sign checks the form, posts it, and on success marks the user as
 * signed up, returns RESULT_OK and finishes. Tapping the avatar area opens a picture picker, and
 * the returned image bytes are scaled into the avatar view.
 */
package com.fendetro.zs119.bj.activity.lawguess;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.itotem.android.utils.LogUtil;
import com.itotem.android.utils.ToastAlone;
import com.fendetro.zs119.bj.Constant;
import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.bean.BaseDataBean;
import com.fendetro.zs119.bj.bean.CompanyInfo;
import com.fendetro.zs119.bj.bean.DeptBean;
import com.fendetro.zs119.bj.bean.EnterInfoBean;
import com.fendetro.zs119.bj.bean.JobBean;
import com.fendetro.zs119.bj.util.DensityUtil;
import com.fendetro.zs119.bj.util.ImageUtil;
import com.fendetro.zs119.bj.util.ProgressDialogUtil;
import com.fendetro.zs119.bj.util.UrlUtil;
import com.fendetro.zs119.bj.view.DownPopQuery;
import com.fendetro.zs119.bj.view.TitleLayout;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 填写报名信息，加入战队
 *
 */
public class FillDataActivity extends ItotemBaseActivity implements View.OnClickListener {
	private TitleLayout title_layout;
	private ProgressDialogUtil dialogUtil;

	private RelativeLayout headimage_rl;
	private ImageView headimage_iv;
	private Intent intent;
	/**
	 * Raw image bytes returned by SelectPicActivity under the "bitmap" extra. They are decoded
	 * only for display.
	 */
	private byte[] bis;
	/**
	 * Request code that onActivityResult checks to recognise the picture picker's result.
	 */
	private static int SELECT_PIC = 11;

	private Spinner dept_spinner; //分队
	private Spinner company_spinner; //公司／单位
	private ArrayAdapter<String> adapter;
	private TextView sign_btn;
	private EditText name_et;
	/**
	 * Stays null until a team is chosen. It is cleared on each job change, so sign refuses a team
	 * picked under an earlier job.
	 */
	private String deptId;  //分队id

	private ArrayList<DeptBean> deptList; //班队列表
	private ArrayList<CompanyInfo> companyList; //公司列表
	private DownPopQuery pop;
	private boolean isQuery = false;

	private boolean isShowProcess = false;
	private String companyCode;
	/**
	 * Id of the job chosen in company_spinner. It is sent as jobId when signing up and is used to
	 * fetch that job's teams.
	 */
	String mJobId;

	private UnitAdapter mUnitAdapter;

	@Override
	protected void initView() {
		setContentView(R.layout.filldataactivity);

		title_layout = (TitleLayout) findViewById(R.id.title_layout);
		dialogUtil = new ProgressDialogUtil(this);
		headimage_rl = (RelativeLayout) findViewById(R.id.headimage_rl);
		headimage_iv = (ImageView) findViewById(R.id.headimage_iv);
		dept_spinner = (Spinner) findViewById(R.id.dept_tv);
		name_et = (EditText) findViewById(R.id.name_edit);
		sign_btn = (TextView) findViewById(R.id.sign_btn);
		company_spinner = (Spinner) findViewById(R.id.company_spinner);
	}

	@Override
	protected void initData() {
		title_layout.setTitleName("加入战队");
		title_layout.setLeft1Show(true);
		title_layout.setLeft1(R.drawable.back_selector);
		mUnitAdapter = new UnitAdapter();
		company_spinner.setAdapter(mUnitAdapter);
		
		//获取报名相关信息
		getBaseUserInfo();
		
		// Team lists are only fetched after a job is selected, and that happens after this
		// assignment. This means getDeptList's handler, ChooseDept and judgeDeptIsFull always find
		// a list here.
		deptList = new ArrayList<DeptBean>();
		
	}
	
	/**
	 * 获取报名相关信息
	 */
	private void getBaseUserInfo() {
		// Uses its own dialog rather than dialogUtil, so this request's spinner is shown and
		// dismissed independently of the team and sign-up requests.
		final ProgressDialogUtil dialog = new ProgressDialogUtil(mContext);
		RequestParams params = new RequestParams();
		// userId:用户ID
		params.put("userId", spUtil.getUserId());
		params.put("groups_province", "北京");	
		asyncHttpClient.post(UrlUtil.getEnterInfo(), params, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				dialog.showProgressDialog();
			}

			@Override
			@Deprecated
			public void onSuccess(int statusCode, Header[] headers, String content) {
				super.onSuccess(statusCode, headers, content);
				LogUtil.v("cxm", "getInfo==" + content);
				Gson gson = new Gson();
				BaseDataBean<EnterInfoBean> result = null;
				Type resultType = new TypeToken<BaseDataBean<EnterInfoBean>>() {
				}.getType();
				try {
					// Malformed content leaves result null, and the user is then shown nothing. A
					// parsed reply whose result is not "1" shows the server's message instead.
					result = gson.fromJson(content, resultType);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				if (result != null && "1".equals(result.getResult())) {
					saveInfo(result.getData());
				} else if (result != null) {
					ToastAlone.show(mContext, result.getMessage());
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				dialog.dismissProgressDialog();
			}

			@Override
			@Deprecated
			public void onFailure(int statusCode, Header[] headers, Throwable error, String content) {
				// No message is shown on failure; onFinish still dismisses the dialog.
				super.onFailure(statusCode, headers, error, content);
			}
		});
	}

	/**
	 * Fills the form from the enrollment info: name, avatar through imageLoader, and the job list.
	 * It then selects the job whose id equals data.getJob_id(), so getJob_id must be non-null
	 * whenever a job list is present.
	 */
	protected void saveInfo(EnterInfoBean data) {
		if (data != null) {
			String avatar = data.getAvatar();
			name_et.setText(data.getUsername());
			imageLoader.displayImage(avatar, headimage_iv);
			ArrayList<JobBean> jobBeans = data.getJob();
			if (jobBeans != null) {
				mUnitAdapter.updateData(jobBeans);
				int select = 0;
				// The scan does not stop at a match, so the last matching index wins. With no
				// match the first job (index 0) is selected.
				for (int i = 0; i < jobBeans.size(); i++) {
					if (data.getJob_id().equals(jobBeans.get(i).getId())) {
						select = i;
					}
				}
				// Selecting the job here lets the listener registered in setListener fetch that
				// job's teams.
				company_spinner.setSelection(select);
			}
			return;
		}
	}

	@Override
	protected void setListener() {
		title_layout.setLeft1Listener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		headimage_rl.setOnClickListener(this);
		sign_btn.setOnClickListener(this);
		company_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// getItem returns null when the adapter holds no jobs, so an empty list triggers
				// no team fetch.
				JobBean jobBean = mUnitAdapter.getItem(position);
				if (jobBean != null) {
					mJobId = jobBean.getId();
					deptId = null;// a team of the company before is no team of this one
					LogUtil.v("cxm", "unit--onItemSelected");
					getDeptList(mJobId);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headimage_rl:
			intent = new Intent(mContext, SelectPicActivity.class);
			startActivityForResult(intent, SELECT_PIC);
			break;
		case R.id.sign_btn:
			sign();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds one label per team in deptList order, so a spinner position equals a deptList index,
	 * which the selection listener relies on. A team counts as full when num is at least max_num.
	 * For department_name "A", group "2", num "3" and max_num "5", the label is "A-2队(3人)". For
	 * num "5", the label carries the 已满 marker. A non-numeric count throws NumberFormatException.
	 */
	public void ChooseDept() {
		ArrayList<String> list = new ArrayList<String>();
		for (DeptBean deptBean : deptList) {
			if (Integer.parseInt(deptBean.getNum()) < Integer.parseInt(deptBean.getMax_num())) {
				list.add(deptBean.getDepartment_name() + "-" + deptBean.getGroup() + "队(" + deptBean.getNum() + "人)");
			} else {
				list.add(deptBean.getDepartment_name() + "-" + deptBean.getGroup() + "队(" + Html.fromHtml("<font color=red>已满" + "</font>") + ":" + deptBean.getNum() + "人)");
		
			}
		}
		adapter = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	
		dept_spinner.setAdapter(adapter);
		dept_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				parent.setVisibility(View.VISIBLE);
				deptId = deptList.get(position).getId();
				// Saves the team id under the registered phone and stores the team name with
				// setDeptName. The ranking screen builds its title from spUtil.getDeptName().
				spUtil.setDeptID(spUtil.getRegisterPhone(), deptId);
				String department_name = deptList.get(position).getDepartment_name();
				spUtil.setDeptName(department_name);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				parent.setVisibility(View.VISIBLE);
			}
		});

		dept_spinner.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch unconsumed, so the spinner still opens its
				// drop-down normally.
				return false;
			}
		});

		dept_spinner.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {

			}
		});
	}

	/** 获取分组列表接口 **/
	private void getDeptList(String jobId) {
		RequestParams strParams = new RequestParams();
		// The job id is stored before the emptiness check, so even an empty id is written to
		// preferences.
		spUtil.setCompanyID(spUtil.getRegisterPhone(),jobId);
		if (TextUtils.isEmpty(jobId)) {
			ToastAlone.show(mContext, "请重新选择公司/单位");
		} else {
			strParams.put("jobId", jobId);
			strParams.put("type", "0");
			asyncHttpClient.post(UrlUtil.getDepts(), strParams, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String json) {
					dialogUtil.dismissProgressDialog();
					Log.i("callback", String.valueOf(json));
					try {
						if (!TextUtils.isEmpty(json)) {
							JSONObject obj = new JSONObject(json);
							if ("1".equals(obj.getString("result"))) {
								// Empties the list before refilling it. When result is not "1",
								// the old teams remain and only a toast is shown.
								deptList.removeAll(deptList);
								JSONArray beans = obj.getJSONArray("data");
								for (int i = 0; i < beans.length(); i++) {
									JSONObject bean = beans.getJSONObject(i);
									DeptBean deptBean = new DeptBean();
									deptBean.setId(bean.getString("id"));
									deptBean.setGroup(bean.getString("group"));
									deptBean.setDepartment_name(bean.getString("department_name"));
									deptBean.setNum(bean.getString("num"));
									deptBean.setMax_num(bean.getString("max_num"));
									deptList.add(deptBean);
								}
								// Creates a fresh adapter and listener each time, replacing the
								// previous job's teams in the spinner.
								ChooseDept();  //选择分队
							} else {
								ToastAlone.show(mContext, "请重新选择所在公司/单位");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(Throwable error, String content) {
					ToastAlone.show(mContext, "加载失败，请检查网络");
					dialogUtil.dismissProgressDialog();
				}

				@Override
				public void onStart() {
					dialogUtil.showProgressDialog();
					super.onStart();
				}

				@Override
				public void onFinish() {
					dialogUtil.dismissProgressDialog();
					super.onFinish();
				}

			});
		}
	}
	
	
	/**
	 * Returns the code of the first company whose name contains companyName. It returns null when
	 * companyList is null or nothing matches.
	 */
	private String getJobId(String companyName) {
		String jobId = null;
		if (companyList != null && companyList.size() >= 0) {
			for (CompanyInfo companyInfo : companyList) {
				if (companyInfo.companyName.contains(companyName)) {
					jobId = companyInfo.companyCode;
					break;
				}
			}
		}
		return jobId;
	}

	/** 报名接口 **/
	private void sign() {
		String name = name_et.getText().toString().trim();
		// Checks run in this order: name, job, a team of this job, then team capacity, using the
		// counts fetched with the team list.
		if (TextUtils.isEmpty(name)) {
			ToastAlone.show(mContext, "名字为空");
		} else if (TextUtils.isEmpty(mJobId)) {
			ToastAlone.show(mContext, "公司/单位为空");
		} else if (TextUtils.isEmpty(deptId)) {
			ToastAlone.show(mContext, "分队为空");
		} else if (judgeDeptIsFull(deptId)) {
			ToastAlone.show(mContext, "所选队伍人数已满，请选择其他队伍");
		} else {
			RequestParams strParams = new RequestParams();
			strParams.put("userId", spUtil.getUserId());
			try {
				// If the image file is missing, the exception is printed and the request is still
				// sent, without an avatar.
				strParams.put("avatar", Constant.imagePath);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}
			strParams.put("username", name);// 昵称
			strParams.put("declarationId", "");// 证明编号
			strParams.put("jobId", mJobId);// 公司/单位
			strParams.put("departmentId", deptId);// 分队
			asyncHttpClient.post(UrlUtil.updateGameUserInfo(), strParams, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String json) {
					dialogUtil.dismissProgressDialog();
					Log.i("callback", String.valueOf(json));
					try {
						if (!TextUtils.isEmpty(json)) {
							JSONObject obj = new JSONObject(json);
							if ("1".equals(obj.getString("result"))) {
								ToastAlone.show(mContext, "您已报名成功");
								// Marks the registered phone as signed up. RESULT_OK then tells
								// the launching screen that enrollment succeeded.
								spUtil.setIsSign(spUtil.getRegisterPhone(), true);
								setResult(RESULT_OK);
								finish();
							} else {
								ToastAlone.show(mContext, obj.getString("msg"));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure(Throwable error, String content) {
					ToastAlone.show(mContext, "加载失败，请检查网络");
					dialogUtil.dismissProgressDialog();
				}

				@Override
				public void onStart() {
					dialogUtil.showProgressDialog();
					super.onStart();
				}

				@Override
				public void onFinish() {
					dialogUtil.dismissProgressDialog();
					super.onFinish();
				}

			});
		}
	}

	/**
	 * Looks at the first team with this id and reports it full when num is at least max_num. For
	 * example, num "10" with max_num "10" gives true. An id not in deptList gives false.
	 */
	private boolean judgeDeptIsFull(String deptId) {
		boolean isFull = false;
		for (DeptBean deptBean : deptList) {
			if (deptId.equals(deptBean.getId())) {
				if (Integer.parseInt(deptBean.getNum()) >= Integer.parseInt(deptBean.getMax_num())) {
					isFull = true;
				}
				break;
			}
		}
		return isFull;
	}

	@Override
	@SuppressLint("NewApi")
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK from the picker is handled. The image is scaled to a 200dp square in
		// pixels and only displayed; the upload in sign sends Constant.imagePath.
		if (resultCode == RESULT_OK) {
			if (requestCode == SELECT_PIC) {
				bis = data.getByteArrayExtra("bitmap");
				Bitmap bitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
				int size = DensityUtil.dip2px(mContext, 200);

				bitmap = ImageUtil.zoomBitmap(bitmap, size, size);
				headimage_iv.setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * Spinner adapter over its own copy of the job list. updateData ignores null and otherwise
	 * replaces the contents and refreshes the spinner. Every item id is 0, so callers work by
	 * position.
	 */
	class UnitAdapter extends BaseAdapter {
		ArrayList<JobBean> jobBeans = new ArrayList<JobBean>();

		public UnitAdapter() {
		}

		public void updateData(ArrayList<JobBean> beans) {
			if (beans != null) {
				jobBeans.clear();
				jobBeans.addAll(beans);
				notifyDataSetChanged();
			}

		}

		@Override
		public int getCount() {
			return jobBeans.size();
		}

		@Override
		public JobBean getItem(int position) {
			// Returns null on an empty list. This null check is what the job listener relies on
			// before fetching teams.
			return jobBeans != null && !jobBeans.isEmpty() ? jobBeans.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.degree_item_layout, null);
				viewHolder.check_text = (TextView) convertView.findViewById(R.id.check_text);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// getView is only called for positions below getCount, so getItem is non-null here.
			viewHolder.check_text.setText(getItem(position).getJob_name());
			return convertView;
		}

		class ViewHolder {
			TextView check_text;
		}
	}
}
