/*
 * Runs the second step of sign-up. It takes the phone and password from its arguments and lets the
 * user pick an avatar, find a company by typing or with the search icon, choose a team from a
 * spinner filled from the server, and then post the registration. Company replies fill
 * companyList, which getJobId uses to turn the field's text into an id. Picking a company in the
 * popup sets companyCode and loads teams, and selecting a team sets deptId. After a successful
 * registration, stored device data decides between fetching the account's progress
 * (RequestMyanswerState) and uploading the device's progress and gold (DataSynchronization); on
 * success either path finishes the host activity with RESULT_OK.
 */
package com.fendetro.zs119.bj.fragment.lawguess;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.itotem.android.utils.ToastAlone;
import com.fendetro.zs119.bj.Constant;
import com.fendetro.zs119.bj.ItotemBaseFragment;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.activity.lawguess.LoginAndSignUpActivity;
import com.fendetro.zs119.bj.activity.lawguess.SelectPicActivity;
import com.fendetro.zs119.bj.adapter.DeptAdapter;
import com.fendetro.zs119.bj.bean.CheckPointBean;
import com.fendetro.zs119.bj.bean.CoinBean;
import com.fendetro.zs119.bj.bean.CompanyInfo;
import com.fendetro.zs119.bj.bean.DeptBean;
import com.fendetro.zs119.bj.bean.StarInfoBean;
import com.fendetro.zs119.bj.util.CoinUtil;
import com.fendetro.zs119.bj.util.JJZLUtil;
import com.fendetro.zs119.bj.util.ProgressDialogUtil;
import com.fendetro.zs119.bj.util.StringUtil;
import com.fendetro.zs119.bj.util.UrlUtil;
import com.fendetro.zs119.bj.view.DownPopQuery;
import com.fendetro.zs119.bj.view.DownPopQuery.OnPopItemClickListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewUser2Fragment extends ItotemBaseFragment implements
		OnClickListener {
	private View rootView;
	private RelativeLayout headimage_rl;
	private ImageView headimage_iv;
	private ImageView search_iv;
	private EditText company_et, name_et;
	private Button sign_btn;
	private RelativeLayout company_rl;
	private Spinner dept_spinner;
	/**
	 * Avatar bytes returned by the picture activity; sign() refuses to register while this is
	 * null, but the upload itself sends Constant.imagePath.
	 */
	private byte[] bis;
	/**
	 * Request code used to start SelectPicActivity and matched again in onActivityResult.
	 */
	private static final int SELECT_PIC = 11;
	private Intent intent;

	private DownPopQuery pop;
	/**
	 * Replaced by a new empty list at the start of each company query and filled when the reply
	 * arrives, so getJobId finds nothing while a query is pending.
	 */
	private ArrayList<CompanyInfo> companyList;
	private ProgressDialogUtil dialogUtil;
	/**
	 * Set once a company is picked from the popup; after that, edits to the company field no
	 * longer start queries, and nothing in this class sets it back to false.
	 */
	private boolean hasGetName = false;
	/**
	 * Guard around the company request; it is cleared as soon as the post call returns, not when
	 * the reply arrives.
	 */
	private boolean isQuery = false;
	/**
	 * True only when the search icon starts the query; the text watcher clears it, so queries
	 * started by typing show no progress dialog.
	 */
	private boolean isShowProcess = false;
	private String deptId;// 所选部门id
	private String companyCode;// 所选公司id
	private ArrayList<DeptBean> deptList;// 部门列表
	private DeptAdapter deptAdapter;
	private String phone;
	private String password;
	/**
	 * The sync-complete dialog, kept so it can be dismissed before a new one is built and closed
	 * by the handler after three seconds.
	 */
	private Dialog star_dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater
				.inflate(R.layout.login_signup_newuser2, container, false);
		// The phone is also the key under which the team id and the signed-up flag are stored.
		phone = getArguments().getString("phone");
		password = getArguments().getString("password");
		return rootView;
	}

	@Override
	protected void initView() {
		((LoginAndSignUpActivity) mContext).title_layout.setTitleName("加入战队");
		((LoginAndSignUpActivity) mContext).index_radio.setVisibility(View.GONE);
		dialogUtil = new ProgressDialogUtil(getActivity());
		headimage_rl = (RelativeLayout) rootView
				.findViewById(R.id.headimage_rl);
		headimage_iv = (ImageView) rootView.findViewById(R.id.headimage_iv);
		search_iv = (ImageView) rootView.findViewById(R.id.search_iv);
		company_et = (EditText) rootView.findViewById(R.id.company_et);
		dept_spinner = (Spinner) rootView.findViewById(R.id.dept_tv);
		name_et = (EditText) rootView.findViewById(R.id.name_edit);
		sign_btn = (Button) rootView.findViewById(R.id.sign_btn);
		company_rl = (RelativeLayout) rootView.findViewById(R.id.company_rl);
	}

	@Override
	protected void initData() {
		pop = new DownPopQuery(mContext, new OnPopItemClickListener() {
			@Override
			public void mOnItemClick(CompanyInfo company) {
				// Set before setText so the text watcher fired by setText sees a company already
				// chosen and does not start another query.
				hasGetName = true;
				company_et.setText(company.companyName);
				companyCode = company.companyCode;
				deptId = null;// a team of the company before is no team of this one
				getDeptList();
				pop.dismiss();
			}
		});
		textChangeDo();
		deptList = new ArrayList<DeptBean>();
		// Creation time in milliseconds as text; it is stored as the single-login marker only
		// after registration succeeds.
		singleLoginStr = String.valueOf(new Date().getTime());
	}

	private ArrayAdapter<String> adapter;
	/**
	 * Builds one label per team in deptList order, so a spinner position is also the deptList
	 * index. For example name "A", group "2", num "3", max_num "5" gives "A-2队(3人)", while num "5"
	 * with max_num "5" gives the full label. Non-numeric counts throw NumberFormatException, which
	 * the calling reply handler catches.
	 */
	public void ChooseDept(){
		List<String> dataList = new ArrayList<String>();
		for(DeptBean db:deptList){
			if(Integer.parseInt(db.getNum())<Integer.parseInt(db.getMax_num())){
				dataList.add(db.getDepartment_name()+"-"+db.getGroup()+"队("+db.getNum()+"人)");
			}else{
				dataList.add(db.getDepartment_name()+"-"+db.getGroup()+"队("+Html.fromHtml(("<font color=red>已满</font>"))+":"+db.getNum()+"人)");
			}
		}
		adapter = new ArrayAdapter<String>(mContext,android.R.layout.simple_spinner_item, dataList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
		//为ArrayAdapter指定所选择的下拉列表样式 
		dept_spinner.setAdapter(adapter);//将适配器添加到spinner中 
		dept_spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				parent.setVisibility(View.VISIBLE);
				// A Spinner that has items reports its initial selection, so deptId and the stored
				// team normally take the first team's values without a tap.
				deptId = deptList.get(position).getId();
				// The team id is stored per phone, and the team name separately.
				spUtil.setDeptID(phone,deptId);
				spUtil.setDeptName(deptList.get(position).getDepartment_name());
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				parent.setVisibility(View.VISIBLE);
			}
		});
		dept_spinner.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		dept_spinner.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
	}

	@Override
	protected void setListener() {
		headimage_rl.setOnClickListener(this);
		search_iv.setOnClickListener(this);
		sign_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headimage_rl:// 选择头像
			intent = new Intent(mContext, SelectPicActivity.class);
			startActivityForResult(intent, SELECT_PIC);
			break;
		case R.id.sign_btn:// 注册
			sign();
			break;
		case R.id.search_iv:// 查询公司/单位
			// Only a non-empty field starts a query; the flag makes this query show the progress
			// dialog.
			if (!TextUtils.isEmpty(company_et.getText().toString().trim())) {
				isShowProcess = true;
				doQueryFuzzy(company_et.getText().toString().trim());
			} else
				ToastAlone.show(mContext, "请输入所在单位/公司");
			break;
		}
	}

	private void getDeptList() {
		RequestParams strParams = new RequestParams();
		// The id comes from the text currently in the field: the loaded company of that name,
		// the one picked (companyCode). The id is saved before the emptiness check, so a failed
		// lookup (null) is saved as well.
		String companyId = getJobId(company_et.getText().toString().trim());
		spUtil.setCompanyID(phone, companyId);
		// With no id, no request is sent and the current team list stays as it was.
		if (TextUtils.isEmpty(companyId))
			ToastAlone.show(mContext, "请重新选择公司/单位");
		else {
			strParams.put("jobId", companyId);
			asyncHttpClient.post(UrlUtil.getDepts(), strParams,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String json) {
							dialogUtil.dismissProgressDialog();
							Log.i("callback", String.valueOf(json));
							try {
								if (!TextUtils.isEmpty(json)) {
									JSONObject result = new JSONObject(json);
									// Result "1" marks success; the data array then holds each
									// team's id, group, name and current and maximum member
									// counts, all read as strings.
									if ("1".equals(result.getString("result"))) {
										// Empties the list in place before refilling it, so teams
										// of an earlier company do not remain and the list object
										// stays shared with judgeDeptIsFull and the spinner
										// listener.
										deptList.removeAll(deptList);
										JSONArray dataArray = result
												.getJSONArray("data");
										for (int i = 0; i < dataArray.length(); i++) {
											JSONObject obj = dataArray
													.getJSONObject(i);
											DeptBean dept = new DeptBean();
											dept.setId(obj.getString("id"));
											dept.setGroup(obj
													.getString("group"));
											dept.setDepartment_name(obj
													.getString("department_name"));
											dept.setNum(obj.getString("num"));
											dept.setMax_num(obj
													.getString("max_num"));
											deptList.add(dept);
										}
										ChooseDept();
									} else {
										ToastAlone.show(mContext,
												"请重新选择所在公司/单位");
									}
								}
							} catch (Exception e) {
								// A missing key or bad count in the reply is only printed, leaving
								// the earlier spinner contents and deptId in place.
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

	// 获取公司id
	private String getJobId(String keyword) {
		// Returns the code of the first company whose trimmed name equals the keyword exactly, or
		// null when companyList is null or has no such name. For example a loaded name "Alpha Co "
		// matches the keyword "Alpha Co".
		String job_id = null;
		if (companyList != null && companyList.size() >= 0) {
			for (CompanyInfo company : companyList) {
				if (company.companyName.trim().equals(keyword)) {
					job_id = company.companyCode;
					break;
				}
			}
		}
		return job_id;
	}

	private void sign() {
		// Checks run in order (avatar, name, company, team, full team), and only the first failing
		// one is reported.
		if (bis == null) {
			ToastAlone.show(mContext, "未选择头像");
		} else {
			String name = name_et.getText().toString().trim();
			if (TextUtils.isEmpty(name))
				ToastAlone.show(mContext, "名字为空");
			else if ((TextUtils.isEmpty(company_et.getText().toString().trim())))
				ToastAlone.show(mContext, "公司/单位为空");
			else if (TextUtils.isEmpty(deptId))
				ToastAlone.show(mContext, "分队为空");
			else if (judgeDeptIsFull(deptId))
				ToastAlone.show(mContext, "所选队伍人数已满，请选择其他队伍");
			else {
				RequestParams strParams = new RequestParams();
				strParams.put("phone", phone);
				try {
					// This put overload can throw FileNotFoundException; when it does, the trace
					// is printed and the request is still sent without the avatar.
					strParams.put("avatar", Constant.imagePath);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				// Sends companyCode, the company picked in the popup, not the id getJobId derives
				// from the field's text.
				strParams.put("jobId", companyCode);
				strParams.put("password", password);
				strParams.put("username", name);
				strParams.put("nickname", "");
				strParams.put("departmentId", deptId);
				strParams.put("type", "1");
				asyncHttpClient.post(UrlUtil.getUserRegUrl(), strParams,
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(String json) {
								dialogUtil.dismissProgressDialog();
								Log.i("callback", String.valueOf(json));
								try {
									if (!TextUtils.isEmpty(json)) {
										JSONObject result = new JSONObject(json);
										if ("1".equals(result.getString("result"))) {
											ToastAlone.show(mContext,
													"您已报名成功");
											
											String user_id = StringUtil.filterZeroFromUserId(result.getString("userId"));
											
											spUtil.setSingleLogin(singleLoginStr);
											spUtil.setUserId(user_id);
											spUtil.setRegisterPhone(phone);
											spUtil.setIsSign(phone, true);
											// The stored schedule holds the user id whose device
											// progress was last uploaded, as DataSynchronization
											// records on success; -1 is treated as no earlier
											// upload.
											int localUserSchedule = spUtil
													.getLocalUserSchedule(); // 获取本机信息

											// If this device already uploaded its progress to
											// another account, the new account's server progress
											// is fetched instead of uploading again. For example a
											// schedule of 57 and user id 80 calls
											// RequestMyanswerState, while -1 or 80 calls
											// DataSynchronization. A non-numeric user id throws
											// here and is caught below.
											if (localUserSchedule != -1
													&& (localUserSchedule != Integer
															.parseInt(spUtil
																	.getUserId()))) {
												RequestMyanswerState();
											} else {
												DataSynchronization();
											}
										} else {
											// On a failed registration the server's msg text is
											// shown as it stands.
											ToastAlone.show(mContext,
													result.getString("msg"));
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
	}
	
	/**
	 * 消费金币同步
	 */
	private void DataSynchronization() {
		// Reads the device's progress stored under the empty key and converts it with Gson before
		// building the upload.
		StarInfoBean starInfoBean = new Gson().fromJson(spUtil.getMyanswerStateJson(""),
				new TypeToken<StarInfoBean>() {
				}.getType());
		List<CheckPointBean> cpList = starInfoBean.getCheckpoint_str();
		// 访问网络，同步信息
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams strParams = new RequestParams();
		// Parameters are the user id, the consumed gold, and one entry per checkpoint bean named
		// level1, level2 and so on; two beans give level1 and level2, each a JSON object of six
		// checkpoint values.
		strParams.add("userId", spUtil.getUserId());
		strParams.add("gold", spUtil.getConsumeGold2()+"");
		for (int i = 0; i < cpList.size(); i++) {
			CheckPointBean cp = cpList.get(i);
			int level = i + 1;
			JSONObject levelJsonObj = new JSONObject();
			try {
				levelJsonObj.put("checkpoint1", cp.getCheckpointInt1());
				levelJsonObj.put("checkpoint2", cp.getCheckpointInt2());
				levelJsonObj.put("checkpoint3", cp.getCheckpointInt3());
				levelJsonObj.put("checkpoint4", cp.getCheckpointInt4());
				levelJsonObj.put("checkpoint5", cp.getCheckpointInt5());
				levelJsonObj.put("checkpoint6", cp.getCheckpointInt6());
				// A level whose JSON cannot be built is left out, and the later levels keep their
				// own numbers.
				strParams.add("level" + level, levelJsonObj.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		asyncHttpClient.post(UrlUtil.checkgold(), strParams,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String json) {
						// Resets both gold counters and records this user id as the device's
						// synced user, which sends later sign-ups of other accounts to
						// RequestMyanswerState.
						spUtil.setConsumeGold(0);
						spUtil.setConsumeGold2();
						spUtil.setLocalUserSchedule(Integer.parseInt(spUtil
								.getUserId()));
						try {
							JSONObject jsonObject = new JSONObject(json);
							// 向弹窗提示
							if (jsonObject.getInt("biaoji") == 1) {
								showSynchronizationDialog();
							} else if (getActivity() != null) {// the user may have left the screen
								getActivity().setResult(Activity.RESULT_OK);
								getActivity().finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// 重新获取我的状态
						JJZLUtil.RequestMyanswerState(spUtil);
					}

					@Override
					public void onFailure(Throwable error, String content) {
					}
				});
	}
	
	/**
	 * 数据同步完成
	 */
	protected void showSynchronizationDialog() {
		if (getActivity() == null) return;// the user has left the screen
		if (star_dialog != null && !getActivity().isFinishing()) {
			if (star_dialog.isShowing()) {
				star_dialog.dismiss();
			}
			star_dialog = null;
		}
		// The dialog is shown before its window content is set; the inflated TextView then
		// replaces the whole default layout.
		star_dialog = new AlertDialog.Builder(getActivity()).create();
		star_dialog.show();
		Window window = star_dialog.getWindow();
		TextView cancleView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.jjzl_star_dialog, null);
		cancleView.setText("本机中 \"晋级之路\" 游戏进度已同步到该帐号上\n提示:不将再同步给其他帐号");
		window.setContentView(cancleView);
		// Waits three seconds off the main thread, then posts message 0 so the handler closes the
		// dialog and finishes the activity on the thread that created the handler.
		new Thread() {
			@Override
			public void run() {
				try {
					Thread.sleep(3 * 1000);
					handler.sendEmptyMessage(0);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			};
		}.start();
	}
	private String singleLoginStr;
	// 本机信息处理
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Does nothing once the user has left the screen (the fragment is detached) or the
				// activity is finishing, so it is not finished twice.
				if (star_dialog != null && getActivity() != null && !getActivity().isFinishing()) {
					if (star_dialog.isShowing()) {
						star_dialog.dismiss();
					}
					star_dialog = null;
					if (!getActivity().isFinishing()) {
						getActivity().setResult(Activity.RESULT_OK);
						getActivity().finish();
					}
				}
				break;

			default:
				break;
			}
		};
	};
	
	/**
	 * Attached to the company field; typing clears the progress flag, closes the popup when the
	 * field becomes empty, and starts a query while no company has been picked.
	 */
	private TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			isShowProcess = false;
			if (pop.isShowing()
					&& company_et.getText().toString().trim().length() < 1) {
				pop.dismiss();
			}
			if (!hasGetName
					&& company_et.getText().toString().trim().length() > 0) {
				doAfterTextChange(company_et.getText().toString().trim());
			}
		}

	};

	private void textChangeDo() {
		company_et.addTextChangedListener(watcher);
	}

	private void doAfterTextChange(String keyword) {
		doQueryFuzzy(keyword);
	}

	/**
	 * Posts no keyword, so the server's full company list is fetched and matching is done
	 * afterwards in showCompanyList against the field's text at reply time.
	 */
	private void doQueryFuzzy(String keyword) {
		if (!isQuery) {
			isQuery = true;
			if (isShowProcess)
				dialogUtil.showProgressDialog();
			companyList = new ArrayList<CompanyInfo>();
			final boolean showProcess = isShowProcess;// only the search icon's query shows progress
			RequestParams strParams = new RequestParams();
			asyncHttpClient.post(UrlUtil.getCompanys(), strParams,
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String json) {
							dialogUtil.dismissProgressDialog();
							Log.i("callback", String.valueOf(json));
							try {
								if (!TextUtils.isEmpty(json)) {
									JSONObject result = new JSONObject(json);
									if ("1".equals(result.getString("result"))) {
										JSONArray dataArray = result
												.getJSONArray("data");
										for (int i = 0; i < dataArray.length(); i++) {
											JSONObject obj = dataArray
													.getJSONObject(i);
											CompanyInfo company = new CompanyInfo();
											company.setCompanyCode(obj
													.getString("id"));
											company.setCompanyName(obj
													.getString("job_name"));
											companyList.add(company);
										}
										showCompanyList(companyList);
									} else {
										ToastAlone.show(mContext, "请更换搜索关键字");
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
							if (showProcess)
								dialogUtil.showProgressDialog();
							super.onStart();
						}

						@Override
						public void onFinish() {
							dialogUtil.dismissProgressDialog();
							super.onFinish();
						}
					});
			isQuery = false;
			// Cleared right after the post returns; the handler uses the copy captured above, so
			// the flag's later value does not affect it.
			isShowProcess = false;
		}
	}

	private void showCompanyList(List<CompanyInfo> list) {
		// The popup is only shown when the field still has text when the reply arrives; otherwise
		// it is closed.
		if (company_et.getText().toString().trim().length() >= 1) {
			String strCompany = company_et.getText().toString().trim();
			ArrayList<CompanyInfo> arrayList = new ArrayList<CompanyInfo>();
			for (CompanyInfo composInfo : list) {
				// Case-sensitive substring match against the trimmed field text; for example
				// "Fire" keeps "City Fire Team" but not "fire dept".
				if (composInfo.getCompanyName().contains(strCompany)) {
					arrayList.add(composInfo);
				}
			}
			if (arrayList.size() < 1) {
				ToastAlone.show(mContext, "请更换搜索关键字");
				return;
			}
			// The popup is anchored to the company row and sized to the field's width and height.
			pop.showPopWindow(company_rl, company_et.getWidth(),
					company_et.getHeight(), arrayList);
		} else {
			pop.dismiss();
		}
	}
	
	/**
	 * 获取闯关情况
	 */
	private void RequestMyanswerState() {
		// Asks the server for the new account's progress. With none on the server, the device's
		// stored state is copied under the registered phone and the device's coin log is
		// reassigned to this user. With server progress and nothing yet stored for the phone, the
		// server data is stored. Then the activity finishes.
		RequestParams strParams = new RequestParams();
		strParams.put("userId", spUtil.getUserId());
		asyncHttpClient.post(UrlUtil.getStarInfo(), strParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String json) {
						try {
							if (!TextUtils.isEmpty(json)
									&& !"null".equals(json)) {
								JSONObject result = new JSONObject(json);
								if ("1".equals(result.getString("result"))) {
									String data = result.getString("data");
									JSONObject jsonObj = new JSONObject(data);
									String checkpoint_str = jsonObj
											.getString("checkpoint_str");
									// Both checks are needed because org.json's getString turns a
									// JSON null into the text "null".
									if(TextUtils.isEmpty(checkpoint_str)||"null".equals(checkpoint_str)){
										StarInfoBean starInfoBean = new Gson().fromJson(spUtil.getMyanswerStateJson(""),
												new TypeToken<StarInfoBean>() {
												}.getType());
										starInfoBean.setPhone(spUtil.getRegisterPhone());
										spUtil.setMyanswerStateJson(spUtil.getRegisterPhone(), new Gson().toJson(starInfoBean));
										List<CoinBean> beans = CoinUtil.getCoinLog("");
										for(CoinBean bean : beans){
											bean.setUserid(spUtil.getUserId());
										}
										spUtil.setCoinLog(new Gson().toJson(beans),spUtil.getUserId());
									} else if(TextUtils.isEmpty(spUtil.getMyanswerStateJson(spUtil.getRegisterPhone()))){
										spUtil.setMyanswerStateJson(spUtil.getRegisterPhone(), data);
									}
									if (getActivity() != null) {// the user may have left the screen
										getActivity().setResult(Activity.RESULT_OK);
										getActivity().finish();
									}
								} else {
									// A non-success reply clears the stored progress, coin log,
									// user id, phone and login marker, so the registration just
									// saved is dropped locally and the user must log in again.
									dialogUtil.dismissProgressDialog();
									spUtil.setMyanswerStateJson(spUtil.getRegisterPhone(), "");
									CoinUtil.cleanCoinLog();
									spUtil.setUserId("");
									spUtil.setRegisterPhone("");
									spUtil.setSingleLogin("");
									ToastAlone.show(mContext,
											result.getString("msg") + "请重新登陆。");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						dialogUtil.dismissProgressDialog();
						error.printStackTrace();
					}
				});
	}
	
	/**
	 * Returns true when the team's current count has reached its maximum, for example num "5" and
	 * max_num "5"; an id not in deptList gives false.
	 */
	private boolean judgeDeptIsFull(String id){
		boolean result = false;
		for (DeptBean deptBean : deptList) {
			if(id.equals(deptBean.getId())){
				result = (Integer.parseInt(deptBean.getNum()))>=(Integer.parseInt(deptBean.getMax_num()))?true:false;
				break;
			}
		}
		return result;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK reply is used; the bytes in the "bitmap" extra are kept for sign() and
		// decoded for the preview.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case (SELECT_PIC):
				bis = data.getByteArrayExtra("bitmap");
				Bitmap bitmap = BitmapFactory.decodeByteArray(bis, 0,
						bis.length);
				headimage_iv.setImageBitmap(bitmap);
				break;
			default:
				break;
			}
		}
	}

}
