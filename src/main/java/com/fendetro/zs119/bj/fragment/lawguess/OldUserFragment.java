/*
 * Runs a returning-user screen in two panels. The first panel logs in with phone and password. The
 * second panel appears only when the fetched game profile has no job, and it collects avatar,
 * name, company and team to finish sign-up. A successful login stores the user id and phone in
 * spUtil and then fetches the profile, which may also upload locally stored game progress and show
 * a three-second notice before the activity finishes with RESULT_OK. Company choice runs from a
 * fuzzy search, through a popup pick that fills company_et, to getJobId and a team request that
 * fills deptList and the spinner. sign() and afterLogin later read the shared fields deptId, jobId
 * and deptList, so a company and a team must be picked before submitting.
 */
package com.fendetro.zs119.bj.fragment.lawguess;

import android.annotation.SuppressLint;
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
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.itotem.android.utils.LogUtil;
import com.itotem.android.utils.ToastAlone;
import com.fendetro.zs119.bj.Constant;
import com.fendetro.zs119.bj.ItotemBaseFragment;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.activity.lawguess.LoginAndSignUpActivity;
import com.fendetro.zs119.bj.activity.lawguess.SelectPicActivity;
import com.fendetro.zs119.bj.bean.CheckPointBean;
import com.fendetro.zs119.bj.bean.CompanyInfo;
import com.fendetro.zs119.bj.bean.DeptBean;
import com.fendetro.zs119.bj.bean.GameUserBean;
import com.fendetro.zs119.bj.bean.StarInfoBean;
import com.fendetro.zs119.bj.util.DensityUtil;
import com.fendetro.zs119.bj.util.JJZLUtil;
import com.fendetro.zs119.bj.util.ProgressDialogUtil;
import com.fendetro.zs119.bj.util.UrlUtil;
import com.fendetro.zs119.bj.view.DownPopQuery;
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

/**
 * 老用户
 */

public class OldUserFragment extends ItotemBaseFragment implements View.OnClickListener {
	/**
	 * Request code for SelectPicActivity; onActivityResult reacts only to results that carry it.
	 */
	private static int SELECT_PIC=11;
	private ArrayAdapter<String> adapter;
	private ImageView headimage_iv;
	private Spinner dept_spinner;
	private EditText phone_edit,secret_edit,name_et,company_et;
	private RelativeLayout headimage_rl,company_rl;
	private Button sign_btn,sign_next;
	private Intent intent;
	private String phone, password, name,photoUrl;
	/**
	 * Bytes of the avatar picked in SelectPicActivity; once non-null they satisfy the avatar check
	 * in sign().
	 */
	private byte[] bis;
	private ArrayList<CompanyInfo> companyList;
	private LinearLayout ll_olduser1, ll_olduser2;
	private GameUserBean gameUserBean;
	private Dialog star_dialog;
	private ProgressDialogUtil dialogUtil;
	private ArrayList<DeptBean> deptList;
	private DownPopQuery pop;
	/**
	 * hasGetName turns true on a popup pick and no shown code resets it, so after that typing
	 * starts no query and only the search icon does. isQuery blocks a nested doQueryFuzzy call,
	 * and isShowProcess asks the next query to show the progress dialog.
	 */
	private boolean hasGetName = false, isQuery = false, isShowProcess = false;
	private ImageView search_iv;
	/**
	 * Millisecond timestamp made once in initData; it is sent as singlelogin and stored in spUtil
	 * when a login succeeds.
	 */
	private String singleLoginStr;
	/**
	 * Team id of the spinner pick; it stays empty until a team is chosen and goes back to empty on
	 * each company pick, and sign() refuses while it is empty.
	 */
	private String deptId = "";
	/**
	 * Company id that getDeptList resolves through getJobId and afterLogin sends again; null when
	 * the text matched no listed company.
	 */
	private String jobId;
	private String companyCode = "";
	private boolean isPlayer = false;
	private View rootView;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView looks every view up in rootView, so it depends on this inflation having
		// happened first.
		rootView = inflater.inflate(R.layout.login_signup_olduser1,container,false);
		return rootView;
	}
	@Override
	protected void initView() {
		dialogUtil = new ProgressDialogUtil(getActivity());
		phone_edit = (EditText) rootView.findViewById(R.id.phone_edit);
		secret_edit = (EditText) rootView.findViewById(R.id.secret_edit);
		headimage_rl = (RelativeLayout) rootView.findViewById(R.id.headimage_rl);
		headimage_iv = (ImageView) rootView.findViewById(R.id.headimage_iv);
		search_iv = (ImageView) rootView.findViewById(R.id.search_iv);
		company_et = (EditText) rootView.findViewById(R.id.company_et);
		name_et = (EditText) rootView.findViewById(R.id.name_edit);
		sign_btn = (Button) rootView.findViewById(R.id.sign_btn);
		dept_spinner = (Spinner) rootView.findViewById(R.id.dept_tv);
		company_rl = (RelativeLayout) rootView.findViewById(R.id.company_rl);
		ll_olduser1 = (LinearLayout) rootView.findViewById(R.id.ll_olduser1);
		ll_olduser2 = (LinearLayout) rootView.findViewById(R.id.ll_olduser2);
		sign_next = (Button) rootView.findViewById(R.id.sign_next);
		// Starts on the login panel; getUserInfo switches to the team panel only for a profile
		// without a job.
		ll_olduser1.setVisibility(View.VISIBLE);
		ll_olduser2.setVisibility(View.GONE);
	}

	@Override
	protected void initData() {
		pop = new DownPopQuery(mContext, new DownPopQuery.OnPopItemClickListener() {
			@Override
			public void mOnItemClick(CompanyInfo info) {
				// Set before setText because setText fires the text watcher, and with this flag
				// true the watcher skips a new fuzzy query for the picked name.
				hasGetName = true;
				company_et.setText(info.companyName);
				companyCode = info.companyCode;
				deptId = "";// a team of the company before is no team of this one
				// getDeptList resolves the company id from the field text through getJobId, so the
				// text has to be set first.
				getDeptList();
				pop.dismiss();
			}
		});
		textChangeDo();
		deptList = new ArrayList<DeptBean>();
		singleLoginStr = String.valueOf(new Date().getTime());
	}

	// 用队伍列表填充下拉框
	public void ChooseDept() {
		// Labels keep deptList order, so a spinner position indexes the same DeptBean in
		// onItemSelected. Example: name "Sales", group "2", num "5", max_num "10" gives
		// "Sales-2队(5人)".
		ArrayList<String> list = new ArrayList<String>();
		for (DeptBean deptBean : deptList) {
			// A team counts as full when num >= max_num, the same test used in judgeDeptIsFull. A
			// non-numeric count throws here, and the catch around its call in getDeptList swallows it
			// before the adapter is replaced.
			if(Integer.parseInt(deptBean.getNum()) < Integer.parseInt(deptBean.getMax_num())){
				list.add(deptBean.getDepartment_name() + "-"+ deptBean.getGroup() + "队(" + deptBean.getNum() + "人)");
			}else{
				// A full team still gets a label and can still be selected; sign() rejects it
				// later through judgeDeptIsFull.
				list.add(deptBean.getDepartment_name() + "-"+ deptBean.getGroup() + "队(" + Html.fromHtml("<font color=red>已满</font>") + ":" + deptBean.getNum() + "人)");
			}
		}
		adapter = new ArrayAdapter<String>(mContext,	android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Each team reload replaces the adapter and the listeners below with fresh ones.
		dept_spinner.setAdapter(adapter);
		dept_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				parent.setVisibility(View.VISIBLE);
				// A spinner that gets items selects its first one on its own, so this also runs
				// without a touch and sets deptId to the first team.
				deptId = deptList.get(position).getId();
				// The team id is stored under the phone from the last login() or sign() call.
				spUtil.setDeptID(phone, deptId);
				spUtil.setDeptName(deptList.get(position).getDepartment_name());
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
				// dropdown.
				return false;
			}
		});
		dept_spinner.setOnFocusChangeListener(new View.OnFocusChangeListener() {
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
		sign_next.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.headimage_rl:
			intent = new Intent(mContext, SelectPicActivity.class);
			// The picked image comes back through onActivityResult with this request code.
			startActivityForResult(intent, SELECT_PIC);
			break;
		case R.id.sign_btn:
			sign();
			break;
		case R.id.search_iv:
			if (TextUtils.isEmpty(company_et.getText().toString().trim())) {
				ToastAlone.show(mContext, "请输入所在单位/公司");
			} else {
				// Only this path asks for the progress dialog; the text watcher sets the flag back
				// to false on every edit.
				isShowProcess = true;
				doQueryFuzzy(company_et.getText().toString().trim());
			}
			break;
		case R.id.sign_next:
			// sign_next logs in from the first panel, while sign_btn submits the team panel.
			login();
			break;
		default:
			break;
		}
	}
	/**
	 * 获取用户信息
	 */
	private void getUserInfo() {
		RequestParams params = new RequestParams();
		// Reads the userId that login() stored on success, so this runs only after that login.
		params.add("userId", spUtil.getUserId());
		asyncHttpClient.post(UrlUtil.getGameUserInfo(), params,new AsyncHttpResponseHandler(){ 
			@Override
			public void onSuccess(String content) {
			try {
				JSONObject jsonObject = new JSONObject(content);
				int result = jsonObject.getInt("result");
				if(result == 1){
					String jsonData = jsonObject.getString("data");
					Gson gson = new Gson();
					gameUserBean = gson.fromJson(jsonData, GameUserBean.class);
					if(gameUserBean != null){
						// A non-empty job marks the user as already signed up; without one the
						// user is switched to the team panel to pick a team.
						if(!TextUtils.isEmpty(gameUserBean.getJob())){
							spUtil.setDeptName(gameUserBean.getDepartment());
							spUtil.setIsSign(gameUserBean.getPhone(), true);
						}else{
							spUtil.setIsSign(gameUserBean.getPhone(), false);
							ll_olduser1.setVisibility(View.GONE);
							ll_olduser2.setVisibility(View.VISIBLE);
							((LoginAndSignUpActivity)mContext).title_layout.setTitleName("加入战队");
							((LoginAndSignUpActivity)mContext).index_radio.setVisibility(View.GONE);
							JJZLUtil.RequestMyanswerState(spUtil);
						}
						
						//请求后台数据接口判定跟新哪个的答题成绩（跟新最近的成绩到当前用户的账号下）
						int schedule = spUtil.getLocalUserSchedule();
						// schedule holds the user id whose account last received local progress,
						// written in DataSynchronization. If it is -1 or this user's id, progress
						// is sent directly; any other id hands the choice to
						// JJZLUtil.RequestMyanswerState with the handler.
						if(schedule == -1 || schedule == Integer.parseInt(spUtil.getUserId())){
							DataSynchronization();//最新记分
						}else{
							//跳出提示框选择
							JJZLUtil.RequestMyanswerState(spUtil,handler);
						}
						
						
					}
				}else{
					ToastAlone.show(mContext, jsonObject.getString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			}
			
			@Override
			public void onFailure(int statusCode, Throwable error,String content) {
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				// Dismisses the dialog that login() opened, since login's own onFinish leaves it
				// showing while this chained request runs.
				dialogUtil.dismissProgressDialog();
			}
		});
	}
	/**
	 * 请求队伍列表
	 */
	private void getDeptList() {
		RequestParams strParams = new RequestParams();
		// The id is that of the company whose name is the current text, which the popup pick set.
		jobId = getJobId(company_et.getText().toString().trim());
		if(TextUtils.isEmpty(jobId)){
			ToastAlone.show(mContext, "请重新选择公司/单位");
		}else{
			strParams.put("jobId", jobId);
			asyncHttpClient.post(UrlUtil.getDepts(), strParams, new AsyncHttpResponseHandler(){
				@Override
				public void onSuccess(String json) {
					dialogUtil.dismissProgressDialog();
					LogUtil.i("callback", json);
					try {
						if (TextUtils.isEmpty(json)) {
							return;
						}
						JSONObject obj = new JSONObject(json);
						if ("1".equals(obj.getString("result"))) {
							// Clears the previous company's teams in place, so the list that the
							// spinner listener indexes stays the same object.
							deptList.removeAll(deptList);
							JSONArray beans = obj.getJSONArray("data");
							for(int i = 0; i < beans.length(); i++){
								JSONObject bean = beans.getJSONObject(i);
								DeptBean deptBean = new DeptBean();
								deptBean.setId(bean.getString("id"));
								deptBean.setGroup(bean.getString("group"));
								deptBean.setDepartment_name(bean.getString("department_name"));
								deptBean.setNum(bean.getString("num"));
								deptBean.setMax_num(bean.getString("max_num"));
								deptList.add(deptBean);
							}
							// ChooseDept runs inside the try, so a non-numeric count is only
							// logged and the old adapter stays.
							ChooseDept();
						} else {
							ToastAlone.show(mContext, "请重新选择所在公司/单位");
						}
					} catch (Exception e1) {
						e1.printStackTrace();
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

	private String getJobId(String companyName) {
		String jobId = null;
		// companyList is null until the first fuzzy query; an empty list simply yields no match.
		if (companyList != null && companyList.size() >= 0) {
			for (CompanyInfo companyInfo : companyList) {
				// The company whose name is the text, even when another one listed earlier
				// contains it. With no match, or before any query has filled companyList, the
				// result is null.
				if (companyInfo.companyName.trim().equals(companyName)) {
					jobId = companyInfo.companyCode;
					break;
				}
			}
		}
		return jobId;
	}
	/**
	 * 判定单位人数是否已满
	 */
	private boolean judgeDeptIsFull(String deptId){
		boolean full = false;
		for (DeptBean dept : deptList) {
			if(deptId.equals(dept.getId())){
				if(Integer.parseInt(dept.getNum()) >= Integer.parseInt(dept.getMax_num())){
					full = true;
				}else{
					full = false;
				}
				break;
			}
		}
		return full;
	}
	/**
	 * The checks run in screen order and stop at the first failure with a toast; afterLogin sends
	 * the update only when all of them pass. Example: phone "1380000" has 7 characters and fails
	 * the length check.
	 */
	private void sign() {
		phone = phone_edit.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			ToastAlone.show(mContext, "手机号不能为空");
			return;
		}
		if (phone.length() != 11) {
			ToastAlone.show(mContext, "手机号码格式不正确");
			return;
		}
		password = secret_edit.getText().toString().trim();
		if (TextUtils.isEmpty(password)) {
			ToastAlone.show(mContext, "密码不能为空");
			return;
		}
		// Either a picked image in bis or a photoUrl satisfies this check.
		if ((bis == null) && TextUtils.isEmpty(photoUrl)) {
			ToastAlone.show(mContext, "未选择头像");
			return;
		}
		name = name_et.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			ToastAlone.show(mContext, "名字不能为空");
			return;
		}
		if (TextUtils.isEmpty(company_et.getText().toString().trim())) {
			ToastAlone.show(mContext, "公司/单位不能为空");
			return;
		}
		if (TextUtils.isEmpty(deptId)) {
			ToastAlone.show(mContext, "分队不能为空");
			return;
		}
		// The counts come from the last team load, so a team that filled up since then passes this
		// check.
		if(judgeDeptIsFull(deptId)){
			ToastAlone.show(mContext, "所选队伍人数已满，请选择其他队伍");
			return;
		}
		afterLogin(name);

	}
	
	/**
	 * Sends the profile update for the logged-in userId with the given name, the company id
	 * resolved in getDeptList and the team id from the spinner.
	 */
	public void afterLogin(String name) {
		RequestParams strParams = new RequestParams();
		strParams.put("userId", spUtil.getUserId());
		try {
			// This put takes a file, so a missing file throws FileNotFoundException; the exception
			// is only logged and the request is still sent.
			strParams.put("avatar", Constant.imagePath);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		strParams.put("username", name);
		strParams.put("declarationId", "");
		strParams.put("jobId", jobId);
		strParams.put("departmentId", deptId);
		
		asyncHttpClient.post(UrlUtil.updateGameUserInfo(), strParams,new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String json) {
						dialogUtil.dismissProgressDialog();
						Log.i("callback", String.valueOf(json));
						try {
							if (TextUtils.isEmpty(json)) {
								return;
							}
							JSONObject obj = new JSONObject(json);
							if ("1".equals(obj.getString("result"))) {
								ToastAlone.show(mContext, "您已报名成功");
								// Both flags are keyed by the phone typed on the login panel.
								spUtil.setIsSign(phone, true);
								spUtil.setCompanyID(phone, jobId);
								if(star_dialog !=null){
									if (star_dialog.isShowing()) {
										star_dialog.dismiss();
									}
									star_dialog = null;
								}
								// RESULT_OK tells the calling activity that sign-up completed
								// before this activity closes.
								getActivity().setResult(Activity.RESULT_OK);
								
								getActivity().finish();
							} else {
								ToastAlone.show(mContext, obj.getString("msg"));
							}
						} catch (Exception e1) {
							e1.printStackTrace();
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

	/**
	 * Only phone and password are checked here. On success the login data is stored and
	 * getUserInfo is chained, and that request's onFinish closes the progress dialog; each failure
	 * path here closes the dialog itself.
	 */
	private void login() {
		phone = phone_edit.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			ToastAlone.show(mContext, "手机号不能为空");
			return;
		}
		if (phone.length() != 11) {
			ToastAlone.show(mContext, "手机号码格式不正确");
			return;
		}

		password = secret_edit.getText().toString().trim();
		if (TextUtils.isEmpty(password)) {
			ToastAlone.show(mContext, "密码不能为空");
			return;
		}
		
		RequestParams strParams = new RequestParams();
		strParams.put("phone", phone);
		strParams.put("password", password);
		// The same timestamp is stored through setSingleLogin when the server answers with result
		// 1.
		strParams.put("singlelogin", singleLoginStr);
		strParams.put("param", "1");
		strParams.put("login", "1");
		asyncHttpClient.post(UrlUtil.getLogin(), strParams,new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String json) {
						try {
							if (json == null || "".equals(json)) {
								dialogUtil.dismissProgressDialog();
								return;
							}
							JSONObject obj = new JSONObject(json);
							if ("1".equals(obj.getString("result"))) {
								spUtil.setSingleLogin(singleLoginStr);
								spUtil.setUserId(obj.getString("userId"));
								spUtil.setRegisterPhone(phone);
								getUserInfo();
							} else {
								dialogUtil.dismissProgressDialog();
								ToastAlone.show(mContext, obj.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							dialogUtil.dismissProgressDialog();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						ToastAlone.show(mContext, "加载失败，请检查网络");
						dialogUtil.dismissProgressDialog();
					}

					@Override
					public void onStart() {
						super.onStart();
						dialogUtil.showProgressDialog();
					}

					@Override
					public void onFinish() {
						// No dismissal here: on success the progress dialog stays up until
						// getUserInfo finishes.
						super.onFinish();
					}
				});
	}

	/**
	 * Handles message 0, which the showSynchronizationDialog timer thread posts, and message
	 * 10000. Both finish the activity only when the profile has a job, so a user without one stays
	 * on the team panel. gameUserBean is set in getUserInfo before either path is reached.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10000:
				if(!TextUtils.isEmpty(gameUserBean.getJob()) && getActivity() != null){
					getActivity().setResult(Activity.RESULT_OK);
					getActivity().finish();
				}
				break;
			case 0:
				if(star_dialog!=null){
					star_dialog.dismiss();
					star_dialog = null;
				}
				if(!TextUtils.isEmpty(gameUserBean.getJob()) && getActivity() != null){
					getActivity().setResult(Activity.RESULT_OK);
					getActivity().finish();
				}
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Uploads local progress. The stored answer-state JSON is parsed into StarInfoBean, and each
	 * checkpoint entry becomes one levelN parameter holding six fields, sent along with gold.
	 * Example: three entries produce level1, level2 and level3.
	 */
	private void DataSynchronization() {
		StarInfoBean starInfoBean = new Gson().fromJson(spUtil
				.getMyanswerStateJson(""),
				new TypeToken<StarInfoBean>() {
				}.getType());
		List<CheckPointBean> cpList = starInfoBean.getCheckpoint_str();
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams strParams = new RequestParams();
		strParams.add("userId", spUtil.getUserId());
		strParams.add("gold", spUtil.getConsumeGold2() + "");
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
				strParams.add("level" + level, levelJsonObj.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		asyncHttpClient.post(UrlUtil.checkgold(),strParams,new AsyncHttpResponseHandler(){
					@Override
					public void onSuccess(String json) {
						spUtil.setConsumeGold2();
						//修改本地同步对应的status
						spUtil.setLocalUserSchedule(Integer.parseInt(spUtil.getUserId()));
						try {
							JSONObject obj = new JSONObject(json);
							// biaoji 1 shows the notice dialog, and the handler finishes the
							// activity three seconds later; any other value finishes it now for a
							// user with a job.
							int biaoji = obj.getInt("biaoji");
							//1:弹出对话框
							if (1 == biaoji) {
								showSynchronizationDialog();
							}else{
								if(TextUtils.isEmpty(gameUserBean.getJob())){
									// Returning here leaves onSuccess, so the state refresh at the
									// end is skipped for a user without a job.
									return;
								}else if (getActivity() != null){// the user may have left the screen
									getActivity().setResult(Activity.RESULT_OK);
									getActivity().finish();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						JJZLUtil.RequestMyanswerState(spUtil);
					}

					@Override
					public void onFailure(Throwable error, String content) {

					}
				});
	}
	/**
	 * 成绩同步成功提示
	 */
	protected void showSynchronizationDialog() {
		if (getActivity() == null) return;// the user has left the screen
		// Any earlier dialog is dropped, so star_dialog tracks only one dialog at a time.
		if(star_dialog !=null){
			if (star_dialog.isShowing()) {
				star_dialog.dismiss();
			}
			star_dialog = null;
		}
		star_dialog = new AlertDialog.Builder(getActivity()).create();
		star_dialog.show();
		// The window content is replaced after show(), once the dialog window exists, so the
		// custom text view takes the place of the default layout.
		Window window = star_dialog.getWindow();
		TextView cancleView = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.jjzl_star_dialog, null);
		cancleView.setText("本机中 \"晋级之路\" 游戏进度已同步到该帐号上\n提示:不将再同步给其他帐号");
		window.setContentView(cancleView);
		
		// A background thread waits 3000 ms, then posts message 0 so the handler closes the dialog
		// on the main thread.
		new Thread(){
			public void run() {
				try {
					Thread.sleep(3000);
					handler.sendEmptyMessage(0);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}
	private void textChangeDo() {
		company_et.addTextChangedListener(watcher);
	}

	private TextWatcher watcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
			// Typing-triggered queries do not ask for the progress dialog in doQueryFuzzy; only the search
			// icon sets this flag to true.
			isShowProcess = false;
			// Clearing the text hides an open company popup.
			if (pop.isShowing()) {
				if (company_et.getText().toString().trim().length() < 1) {
					pop.dismiss();
				}
			}
			if (!hasGetName) {
				if (company_et.getText().toString().trim().length() > 0) {
					doAfterTextChange(company_et.getText().toString().trim());
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
		}
	};

	private void doAfterTextChange(String keyword) {
		doQueryFuzzy(keyword);
	}

	/**
	 * 模糊查询公司
	 * 
	 * @param keyword
	 */
	private void doQueryFuzzy(String keyword) {
		// isQuery is set here and cleared at the end of this method, once the request has been
		// posted.
		if (isQuery) {
			return;
		}
		isQuery = true;
		if (isShowProcess) {
			dialogUtil.showProgressDialog();
		}
		// The list is replaced before the request, so getJobId sees an empty list until the
		// response fills it.
		companyList = new ArrayList<CompanyInfo>();
		final boolean showProcess = isShowProcess;// only the search icon's query shows progress
		RequestParams strParams = new RequestParams();
		// The request carries no keyword; the response is filtered against the field's text in
		// showCompanyList.
		asyncHttpClient.post(UrlUtil.getCompanys(), strParams,new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String json) {
						dialogUtil.dismissProgressDialog();
						Log.i("callback", String.valueOf(json));
						try {
							if (TextUtils.isEmpty(json)) {
								return;
							}
							JSONObject obj = new JSONObject(json);
							if ("1".equals(obj.getString("result"))) {
								JSONArray beans = obj.getJSONArray("data");
								for(int i = 0; i < beans.length(); i++){
									JSONObject bean = beans.getJSONObject(i);
									CompanyInfo companyInfo = new CompanyInfo();
									companyInfo.setCompanyCode(bean.getString("id"));
									companyInfo.setCompanyName(bean.getString("job_name"));
									companyList.add(companyInfo);
								}
								showCompanyList(companyList);
							} else {
								ToastAlone.show(mContext, "请更换搜索关键字");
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
		// Both flags are reset so that the next query by default shows no progress dialog.
		isShowProcess = false;
	}

	/**
	 * 展示公司列表
	 * 
	 * @param companyList
	 */
	private void showCompanyList(List<CompanyInfo> companyList) {
		// Filters by the text in the field when the response arrives. Example: the text "消防" keeps
		// every company whose name contains it, and no match gives a toast instead of the popup.
		if (company_et.getText().toString().trim().length() >= 1) {
			String strCompany = company_et.getText().toString().trim();
			ArrayList<CompanyInfo> matchList = new ArrayList<CompanyInfo>();
			for (CompanyInfo companyInfo : companyList) {
				if (companyInfo.getCompanyName().contains(strCompany)) {
					matchList.add(companyInfo);
				}
			}
			if (matchList.size() < 1) {
				ToastAlone.show(mContext, "请更换搜索关键字");
			} else {
				// The popup is anchored to company_rl with company_et's width and 20 dp converted
				// to pixels.
				pop.showPopWindow(company_rl, company_et.getWidth(),DensityUtil.dip2px(mContext, 20), matchList);
			}
		} else {
			pop.dismiss();
		}
	}
	@SuppressLint("NewApi")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other results are ignored. The "bitmap" extra bytes are kept in bis for sign() and
		// decoded for the preview.
		if (resultCode == Activity.RESULT_OK && requestCode == SELECT_PIC) {
			bis = data.getByteArrayExtra("bitmap");
			Bitmap bitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
			headimage_iv.setImageBitmap(bitmap);
		}
	}
}
