/*
 * Lets a user pick a fire-safety role and a place in a three-level grid, then registers that
 * choice with the server. On start it requests the top-level grid list with parent id "0".
 * Selecting a row in one grid spinner requests that grid's children through getWghInfo and fills
 * the next spinner, so choices cascade from big to middle to small through three WgAdapter
 * instances. The role spinner sets mComSpinnerAction and shows or hides form sections. next() then
 * validates the fields that role needs through isComplte, posts them, and on a result of 1 stores
 * the returned ids and opens WghMainActivity.
 */
package com.fendetro.zs119.bj.wgh;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.itotem.android.utils.LogUtil;
import com.itotem.android.utils.ToastAlone;
import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.bean.BaseDataBean;
import com.fendetro.zs119.bj.bean.WghComListBean;
import com.fendetro.zs119.bj.bean.WghCompleteInfoBean;
import com.fendetro.zs119.bj.util.ProgressDialogUtil;
import com.fendetro.zs119.bj.util.StringUtil;
import com.fendetro.zs119.bj.util.UrlUtil;
import com.fendetro.zs119.bj.view.TitleLayout;
import com.fendetro.zs119.bj.wgh.util.Constact;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CompleteInfoActivity extends ItotemBaseActivity{

	private Spinner com_spinner,big_spinner,mid_spinner,small_spinner;
	private TitleLayout com_title;
	private RelativeLayout small_wg_layout;
	private LinearLayout wangge_layout,danwei_layout,xfanquanzeren_layout,xfjiandu_layout,phone_layout,gsh_layout;
	private TextView user_phone_text;
	
	/**
	 * The role listener switches on positions 0 to 3 of this array, so reordering the labels
	 * changes which action each label selects.
	 */
	private String[] fire_roles = "消防监督员,消防网格员,消防安全责任人,消防安全管理人".split(",");
	private EditText phone_edittext,name_edit,jdy_edittext,job_edit,gsh_edittext,zrr_edit;
	
	/**
	 * Holds one of the Constact.ACTION_* values set by the role listener; isComplte and next()
	 * both switch on it to decide which fields are checked and sent.
	 */
	private int mComSpinnerAction;
	/**
	 * Apart from name_str, which next() reads itself, these are filled by isComplte for the fields
	 * the current role needs, so isComplte must run before next() builds its params.
	 */
	private String phone_str,name_str,jdy_str,job_str,gsh_str,zrr_str;
	/**
	 * mMidWgId and mSmallWgid are set only by the middle and small spinner listeners. They keep
	 * their last value until another item is selected, or are cleared when their spinner is left
	 * with nothing to select.
	 */
	private String mJsonResponse,mMidWgId,mSmallWgid;
	
	/**
	 * Each adapter keeps its own copy of one grid level's list; the spinner listeners read the
	 * selected bean back through getItem.
	 */
	private WgAdapter mBigWgAdapter,mMidWgAdapter,mSmallWgAdapter;

	@Override
	protected void initView() {
		setContentView(R.layout.wgh_completeinfo_layout);
		com_spinner = (Spinner) findViewById(R.id.com_spinner);
		com_title = (TitleLayout) findViewById(R.id.com_title);
		small_wg_layout = (RelativeLayout) findViewById(R.id.small_wg_layout);
		danwei_layout = (LinearLayout) findViewById(R.id.danwei_layout);
		xfanquanzeren_layout = (LinearLayout) findViewById(R.id.xfanquanzeren_layout);
		xfjiandu_layout = (LinearLayout) findViewById(R.id.xfjiandu_layout);
		phone_layout = (LinearLayout) findViewById(R.id.phone_layout);
		wangge_layout = (LinearLayout) findViewById(R.id.wangge_layout);
		gsh_layout = (LinearLayout) findViewById(R.id.gsh_layout);
		user_phone_text = (TextView) findViewById(R.id.user_phone_text);
		big_spinner=(Spinner) findViewById(R.id.big_spinner);
		mid_spinner=(Spinner) findViewById(R.id.mid_spinner);
		small_spinner=(Spinner) findViewById(R.id.small_spinner);
		phone_edittext =(EditText) findViewById(R.id.phone_edittext);
		name_edit = (EditText) findViewById(R.id.name_edit);	
		jdy_edittext =(EditText) findViewById(R.id.jdy_edittext);
		job_edit = (EditText) findViewById(R.id.job_edit);
		gsh_edittext = (EditText) findViewById(R.id.gsh_edittext);
		zrr_edit = (EditText) findViewById(R.id.zrr_edit);
	}

	@Override
	protected void initData() {
		user_phone_text.setText(spUtil.getRegisterPhone());
		mJsonResponse = getIntent().getStringExtra("response");
		com_title.setTitleName("网格化");
		com_title.setLeft1Show(true);
		com_title.setLeft1(R.drawable.selector_btn_back);
		com_spinner.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_dropdown_item_1line,fire_roles));
		
		
		// All three adapters start empty and are filled only when a getWghInfo response arrives,
		// so the middle and small spinners stay empty until the level above has a selection.
		mBigWgAdapter = new WgAdapter();
		mMidWgAdapter = new WgAdapter();
		mSmallWgAdapter = new WgAdapter();
		big_spinner.setAdapter(mBigWgAdapter);
		mid_spinner.setAdapter(mMidWgAdapter);
		small_spinner.setAdapter(mSmallWgAdapter);
		
		initResponseInfo();
	}
	
	/***
	 * 获取大网格信息
	 */
	private void initResponseInfo(){
		// "0" is the parent id sent for the top level; the response fills the big spinner, and its
		// selection starts the chain down to the middle and small levels.
		getWghInfo(WGH_WG.BIG_WG,"0");
	}
	
	/***
	 * 获取网格信息
	 * @param wgh_wg 要填充哪一级网格
	 */
	private void getWghInfo(final WGH_WG wgh_wg,String wg_id){
		RequestParams params = new RequestParams();
		params.put("wgId", wg_id);
		// Posts the parent id as wgId, parses the body into BaseDataBean<WghComListBean> and hands
		// the list to the adapter picked by wgh_wg. An unparsable body, a null data or list, or a
		// failed request leaves the target adapter unchanged.
		asyncHttpClient.post(UrlUtil.getWghWg(), params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				if(responseBody != null){
					String response = StringUtil.byteToStr(responseBody);
					BaseDataBean<WghComListBean> baseDataBean = null;
					Gson gson = new Gson();
					Type resultType = new TypeToken<BaseDataBean<WghComListBean>>(){}.getType();
					
					try {
						baseDataBean = gson.fromJson(response, resultType);
					} catch (JsonSyntaxException e) {
						e.printStackTrace();
					}
					// Only the result "0" is treated as a refusal; any other value, including a
					// missing result (null), lets the list through.
					if(baseDataBean != null && !"0".equals(baseDataBean.getResult())){
						WghComListBean wghComListBean = baseDataBean.getData();
						if(wghComListBean  != null){
							ArrayList<WghCompleteInfoBean> wcibs = wghComListBean.getList();
							// An empty list empties the target adapter too, so that spinner shows
							// no grid of the parent chosen before.
							if(wcibs != null){
								// The level captured when the request was made decides which
								// adapter is refreshed, so a middle-level response cannot land in
								// the small spinner.
								switch (wgh_wg) {
								case BIG_WG:
									mBigWgAdapter.updateData(wcibs);
									break;
								case MID_WG:
									mMidWgAdapter.updateData(wcibs);
									break;
								case SMALL_WG:
									mSmallWgAdapter.updateData(wcibs);
									break;
								}
							}
						}
							
					}	
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
			}
		});
	}
	
	
	/**
	 * 网格，分为三级
	 * BIG_WG 1级，大网格
	 * MID_WG 2级，中网格
	 * SMALL_WG 3级，小网格
	 */
	public static enum WGH_WG{
		BIG_WG,
		MID_WG,
		SMALL_WG;
	}
	@Override
	protected void setListener() {
		com_title.setLeft1Listener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		com_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Cases 0 to 3 set ACTION_JDY, ACTION_WGY, ACTION_ZRR and ACTION_GLY in that
				// order. Cases 1 and 3 share phone_edittext, so each one resets its hint to name
				// whose phone number is wanted.
				switch (position) {
				case 0:
					//消防监督员
					mComSpinnerAction = Constact.ACTION_JDY;
					danwei_layout.setVisibility(View.GONE);
					xfanquanzeren_layout.setVisibility(View.GONE);
					xfjiandu_layout.setVisibility(View.GONE);
					phone_layout.setVisibility(View.GONE);
					wangge_layout.setVisibility(View.VISIBLE);
					small_wg_layout.setVisibility(View.GONE);
					gsh_layout.setVisibility(View.GONE);
					break;
				case 1:
					//消防网格员
					mComSpinnerAction = Constact.ACTION_WGY;
					danwei_layout.setVisibility(View.GONE);
					xfanquanzeren_layout.setVisibility(View.GONE);
					xfjiandu_layout.setVisibility(View.VISIBLE);
					phone_layout.setVisibility(View.VISIBLE);
					wangge_layout.setVisibility(View.VISIBLE);
					small_wg_layout.setVisibility(View.VISIBLE);
					phone_edittext.setHint("请输入监督员手机号");
					gsh_layout.setVisibility(View.GONE);
					break;
				case 2:
					//消防安全责任人
					mComSpinnerAction = Constact.ACTION_ZRR;
					danwei_layout.setVisibility(View.VISIBLE);
					xfanquanzeren_layout.setVisibility(View.GONE);
					xfjiandu_layout.setVisibility(View.GONE);
					phone_layout.setVisibility(View.GONE);
					wangge_layout.setVisibility(View.VISIBLE);
					small_wg_layout.setVisibility(View.VISIBLE);
					gsh_layout.setVisibility(View.VISIBLE);
					break;
				case 3:
					//消防安全管理人
					mComSpinnerAction = Constact.ACTION_GLY;
					danwei_layout.setVisibility(View.VISIBLE);
					xfanquanzeren_layout.setVisibility(View.VISIBLE);
					xfjiandu_layout.setVisibility(View.GONE);
					phone_layout.setVisibility(View.VISIBLE);
					wangge_layout.setVisibility(View.GONE);
					phone_edittext.setHint("请输入安全责任人手机号");
					gsh_layout.setVisibility(View.GONE);
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
				
			}
		});
		
		big_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// getItem returns null only for an empty list. Otherwise the chosen big grid's id
				// is sent to fetch its middle grids. When a freshly filled spinner selects its
				// first row, this runs without a tap, so the chain fills on its own.
				WghCompleteInfoBean wcib = mBigWgAdapter.getItem(position);
				if(wcib != null){
					getWghInfo(WGH_WG.MID_WG, wcib.getId());
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
		});
		
		mid_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				WghCompleteInfoBean wcib = mMidWgAdapter.getItem(position);
				if(wcib != null){
					// The middle id is stored before the request because ACTION_JDY submits the
					// middle grid and needs no small list.
					mMidWgId = wcib.getId();
					getWghInfo(WGH_WG.SMALL_WG, mMidWgId);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				// With no middle grid chosen, the small list is emptied as well, so it cannot keep
				// the children of an earlier middle grid.
				mMidWgId = null;
				mSmallWgAdapter.updateData(new ArrayList<WghCompleteInfoBean>());
			}
		});
		
		small_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
				WghCompleteInfoBean wcib = mSmallWgAdapter.getItem(position);
				if(wcib != null){
					// The small level is the deepest, so it only records the id for submission and
					// starts no request.
					mSmallWgid = wcib.getId();
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				mSmallWgid = null;
			}
		});
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 提交数据
	 */
	public void next(View v){

		// Every role must pass the name check first and then isComplte. For example, ACTION_WGY
		// with a name and a supervisor name but an empty phone shows the phone toast and sends
		// nothing.
		name_str = name_edit.getEditableText().toString();
		if(TextUtils.isEmpty(name_str)){
			ToastAlone.show(mContext, "请输入姓名");
		}else{
			if(isComplte()){
				final ProgressDialogUtil dialog = new ProgressDialogUtil(mContext);
				RequestParams params = new RequestParams();
				params.put("userId", spUtil.getUserId());
				params.put("wgArea", "bj");
				params.put("username", name_str);
				params.put("permissionId", mComSpinnerAction+"");
				
				// This string repeats the params only for the log line below; the request itself
				// uses params.
				String paramsStr = "&userId="+spUtil.getUserId()+"&wgArea=bj&username="+name_str+"&permissionId="+mComSpinnerAction;
				
				// wgId comes from the middle grid for ACTION_JDY and from the small grid for
				// ACTION_WGY and ACTION_ZRR, while ACTION_GLY sends none. SJusername carries
				// jdy_str for WGY and zrr_str for GLY.
				switch (mComSpinnerAction) {
				case Constact.ACTION_JDY:
					params.put("wgId", mMidWgId);
					paramsStr += ("&wgId="+mMidWgId);
					break;
				case Constact.ACTION_WGY:
					params.put("wgId", mSmallWgid);
					params.put("SJusername",jdy_str);
					params.put("phone", phone_str);
					
					paramsStr += ("&wgId="+mSmallWgid+"&SJusername="+jdy_str+"&phone="+phone_str);
					break;
				case Constact.ACTION_ZRR:
					params.put("wgId", mSmallWgid);
					params.put("job",job_str);
					params.put("gsh",gsh_str);
					
					paramsStr += ("&wgId="+mSmallWgid+"&job="+job_str+"&gsh="+gsh_str);
					break;
				case Constact.ACTION_GLY:
					params.put("job",job_str);
					params.put("SJusername",zrr_str);
					params.put("phone", phone_str);
					
					paramsStr += ("&job="+job_str+"&SJusername="+zrr_str+"&phone="+phone_str);
					break;
				}
				LogUtil.v("注册："+UrlUtil.getRegistWg()+paramsStr);
				// onStart shows the dialog and onFinish dismisses it, so the dialog closes after
				// both success and failure.
				asyncHttpClient.post(UrlUtil.getRegistWg(), params, new AsyncHttpResponseHandler(){
					
					@Override
					public void onStart() {
						super.onStart();
						dialog.showProgressDialog();
					}
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						if(responseBody != null){
							String response = StringUtil.byteToStr(responseBody);
							LogUtil.e("devlog", "response="+response);
							try {
								JSONObject jsonObj = new JSONObject(response);
								// optInt yields 0 when result is absent, so a missing result
								// counts as failure. The server's msg is shown whatever the
								// result.
								int result = jsonObj.optInt("result");
								String msg = jsonObj.optString("msg");
								ToastAlone.show(mContext, msg);
								JSONObject dataJsonObj = jsonObj.optJSONObject("data");
								// Only result 1 with a data object stores job_id, wg_area and
								// wg_id, passes the role as "action" and closes this screen. Any
								// other outcome leaves the form open for another attempt.
								if(result == 1 && dataJsonObj != null){
									spUtil.setUserJobId(dataJsonObj.optString("job_id"));
									spUtil.setUserArea(dataJsonObj.optString("wg_area"));
									spUtil.setUserWghId(dataJsonObj.optString("wg_id"));
									
									Intent intent = new Intent(mContext,WghMainActivity.class);
									intent.putExtra("action", mComSpinnerAction);
									startActivity(intent);
									finish();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
						if(responseBody != null){
							String response = StringUtil.byteToStr(responseBody);
							LogUtil.e("devlog", "Fail="+response);
						}
					}
					
					@Override
					public void onFinish() {
						super.onFinish();
						dialog.dismissProgressDialog();
					}
					
				});
			}
		}
	}
	
	/***
	 * 判断输入框是是否输入
	 * @return 完整返回true
	 */
	private boolean isComplte(){
		// Starts as true and switches on the role; checks stop at the first empty field, so only
		// one toast appears per tap. A role matching no case passes. For example, ACTION_ZRR
		// checks job, then gsh, then the small grid id.
		boolean isComplte = true;
		switch (mComSpinnerAction) {
		case Constact.ACTION_JDY:
			// This role needs only the middle grid id, and no text boxes are read for it.
			if(TextUtils.isEmpty(mMidWgId)){
				ToastAlone.show(mContext, "请选择中网格");
				isComplte = false;
			}
			break;
		case Constact.ACTION_WGY:
			// Reading the boxes here is what fills the fields next() sends, so they hold current
			// text only for the role just validated.
			jdy_str = jdy_edittext.getEditableText().toString();
			phone_str = phone_edittext.getEditableText().toString();
			if(TextUtils.isEmpty(jdy_str)){
				ToastAlone.show(mContext, "请输入监督员姓名");
				isComplte = false;
			}else if(TextUtils.isEmpty(phone_str)){
				ToastAlone.show(mContext, "请输入监督员手机号");
				isComplte = false;
			}else if(TextUtils.isEmpty(mSmallWgid)){
				ToastAlone.show(mContext, "请选择小网格");
				isComplte = false;
			}
			break;
		case Constact.ACTION_ZRR:
			job_str = job_edit.getEditableText().toString();
			gsh_str = gsh_edittext.getEditableText().toString();
			if(TextUtils.isEmpty(job_str)){
				ToastAlone.show(mContext, "请输入单位名称");
				isComplte = false;
			}else if(TextUtils.isEmpty(gsh_str)){
				ToastAlone.show(mContext, "请输入工商号");
				isComplte = false;
			}else if(TextUtils.isEmpty(mSmallWgid)){
				ToastAlone.show(mContext, "请选择小网格");
				isComplte = false;
			}
			break;
		case Constact.ACTION_GLY:
			job_str = job_edit.getEditableText().toString();
			zrr_str = zrr_edit.getEditableText().toString();
			phone_str = phone_edittext.getEditableText().toString();
			if(TextUtils.isEmpty(job_str)){
				ToastAlone.show(mContext, "请输入单位名称");
				isComplte = false;
			}else if(TextUtils.isEmpty(zrr_str)){
				ToastAlone.show(mContext, "请输入安全责任人姓名");
				isComplte = false;
			}else if(TextUtils.isEmpty(phone_str)){
				ToastAlone.show(mContext, "请输入安全责任人手机号");
				isComplte = false;
			}
			break;
		}
		return isComplte;
	}
	
	class WgAdapter extends BaseAdapter{
		
		/**
		 * The list is cleared and refilled in place and never replaced, so getCount can read it
		 * directly.
		 */
		ArrayList<WghCompleteInfoBean> departBeans = new ArrayList<WghCompleteInfoBean>();

		public WgAdapter() {
		}

		/**
		 * A null list is ignored and keeps the old rows, while an empty list clears them.
		 * notifyDataSetChanged makes the spinner redraw its rows and selection.
		 */
		public void updateData(ArrayList<WghCompleteInfoBean> beans){
			if(beans != null){
				departBeans.clear();
				departBeans.addAll(beans);
				notifyDataSetChanged();
			}
		}
		
		@Override
		public int getCount() {
			return departBeans.size();
		}

		@Override
		public WghCompleteInfoBean getItem(int position) {
			// Returns null only for an empty list, which the listeners check for. A non-empty list
			// still requires position to be within range.
			return (departBeans != null && !departBeans.isEmpty())?departBeans.get(position):null;
		}

		@Override
		public long getItemId(int position) {
			// Each row's id is its grid's id, so a Spinner whose list is replaced reports the new
			// grid even when the selected position stays 0.
			return Long.parseLong(departBeans.get(position).getId());
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled convertView carries its ViewHolder as a tag, so reused rows skip
			// inflating and findViewById. BaseAdapter's default dropdown view also comes from
			// here, so the closed spinner and its dropdown rows share degree_item_layout.
			ViewHolder viewHolder = null;
			if(convertView == null){
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.degree_item_layout, null);
				viewHolder.check_text = (TextView) convertView.findViewById(R.id.check_text);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			viewHolder.check_text.setText(getItem(position).getName());
			return convertView;
		}
		
		class ViewHolder{
			TextView check_text;
		}
		
	}
	
}
