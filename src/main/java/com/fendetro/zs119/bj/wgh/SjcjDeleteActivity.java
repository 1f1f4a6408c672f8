/*
 * Handles deleting a company record in one of two modes chosen by the intent's action extra. With
 * ACTION_WGY the user types a reason and submits a delete request (type 0). With ACTION_JDY the
 * existing request's user name, date and reason are shown read-only, and confirming sends an
 * approval (type 1). submit picks the type, and delete posts the form with xUtils HttpUtils to
 * UrlUtil.getDeleteCompany(). isDelete records a deletion the server confirmed, and setData
 * returns it as the delete extra on back, on the title's back button, or after success.
 */
package com.fendetro.zs119.bj.wgh;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.itotem.android.utils.LogUtil;
import com.itotem.android.utils.PublicUtil;
import com.itotem.android.utils.ToastAlone;
import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.util.ProgressDialogUtil;
import com.fendetro.zs119.bj.util.UrlUtil;
import com.fendetro.zs119.bj.view.TitleLayout;
import com.fendetro.zs119.bj.wgh.bean.Company;
import com.fendetro.zs119.bj.wgh.util.Constact;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

/**
 * 申请删除Activity
 */
public class SjcjDeleteActivity extends ItotemBaseActivity {
	
	private String TAG=SjcjDeleteActivity.class.getSimpleName();
	private TitleLayout titleLayout;
	private ProgressDialogUtil dialogUtil;
	private EditText et_text;
	private LinearLayout ll_name,ll_time;
	private Button btn_submit;
	private TextView tv_lable,tv_name,tv_time;
	/**
	 * Read from the "company" extra; every delete call uses its id, and the ACTION_JDY branch
	 * reads its request details.
	 */
	private Company company;
	/**
	 * Defaults to -1 when the extra is missing, which matches neither mode, so the layout is left
	 * as inflated and submit does nothing.
	 */
	private int action;
	private int wgid;
	/**
	 * These values are sent as the type parameter: 0 for a delete request, 1 for approving one.
	 */
	private final int DELETE_APPLY=0;
	private final int DELETE_PERMISSION=1;
	
	 /**
	  * Becomes true only when the server answers result 1.
	  */
	 private boolean isDelete = false;
	
	@Override
	protected void initView() {
		setContentView(R.layout.wgh_sjcj_delete_activity);
		titleLayout=(TitleLayout) findViewById(R.id.titleLayout);
		dialogUtil=new ProgressDialogUtil(SjcjDeleteActivity.this);
		et_text = (EditText) findViewById(R.id.et_text);
		ll_name = (LinearLayout) findViewById(R.id.ll_name);
		ll_time = (LinearLayout) findViewById(R.id.ll_time);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_lable = (TextView) findViewById(R.id.tv_lable);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		company=(Company) getIntent().getSerializableExtra("company");
		wgid=getIntent().getIntExtra("wgid", 0);
		action=getIntent().getIntExtra("action", -1);
		if (action==Constact.ACTION_JDY) {
			ll_name.setVisibility(View.VISIBLE);
			ll_time.setVisibility(View.VISIBLE);
			tv_lable.setText("申请原因:");
			et_text.setEnabled(false);
			btn_submit.setText("确认");
			
			tv_name.setText(company.getDelete_username());
			
			String time;
			try {
				// A conversion error is caught, which leaves the date view empty while the rest of
				// the screen still loads.
				time = PublicUtil.TimeStamp2Date(company.getDelete_time(), "yyyy-MM-dd");
				tv_time.setText(time);
			} catch (Exception e) {
				e.printStackTrace();
			}
			et_text.setText(company.getReason());
			
		}else if (action==Constact.ACTION_WGY) {
			ll_name.setVisibility(View.GONE);
			ll_time.setVisibility(View.GONE);
			tv_lable.setText("请填写删除原因");
			et_text.setEnabled(true);
			btn_submit.setText("提交");
		}
	}

	@Override
	protected void initData() {
		titleLayout.setTitleName("数据采集");
		titleLayout.setLeft1Show(true);
		titleLayout.setLeft1(R.drawable.selector_btn_back);
		// setData runs before finish so the caller receives the delete flag even when leaving
		// through the title bar.
		titleLayout.setLeft1Listener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setData();
				finish();
			}
		});
	}

	@Override
	protected void setListener() {
		
	}

	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * Takes a View, the signature used for a layout onClick handler. ACTION_WGY requires a
	 * non-empty reason; ACTION_JDY passes the reason through, but delete only sends it for type 0.
	 */
	public void submit(View v) {
		String reason=et_text.getText().toString().trim();
		if (action==Constact.ACTION_WGY) {
			if (TextUtils.isEmpty(reason)) {
				ToastAlone.show(mContext, "请填写删除原因");
				return;
			}else {
				delete(DELETE_APPLY, reason);
			}
		}else if (action==Constact.ACTION_JDY) {
			delete(DELETE_PERMISSION, reason);
		}
	}
	
	
	
	/**
	 * 删除公司
	 */
	private void delete(final int type,String reason) {
		RequestParams params = new RequestParams();
		// paramsStr is only logged; the request sends the body parameters added to params.
		String paramsStr ="&wgArea="+spUtil.getUserArea()
				+ "&wgId="+spUtil.getUserArea() 
				+ "&wgId="+wgid
				+ "&jobId="+company.getId();
		params.addBodyParameter("wgArea", spUtil.getUserArea());
		params.addBodyParameter("wgId", wgid+"");
		params.addBodyParameter("jobId", company.getId()+"");
		// The user id and reason are only part of a delete request; an approval sends area, grid
		// id, job id and type.
		if (type==DELETE_APPLY) {
			params.addBodyParameter("userId", spUtil.getUserId());
			params.addBodyParameter("reason", reason);
			paramsStr+="&userId="+spUtil.getUserId()
					+"&reason="+reason;
		}
		params.addBodyParameter("type", type+"");
		paramsStr+="&type="+type;
		String hint ="";
		if (type==DELETE_APPLY) {
			hint="申请删除公司";
		}else {
			hint="审批删除公司";
		}
		// Copied into a final local so the anonymous callback can capture it.
		final String hintCopy=hint;
		LogUtil.v("删除公司URL："+UrlUtil.getDeleteCompany()+paramsStr);
		
		try {
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST,
					UrlUtil.getDeleteCompany(),
					params,
					new RequestCallBack<String>() {

						@Override
						public void onStart() {
							dialogUtil.showProgressDialog();
						}


						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							if(isUploading){
								// Progress is logged as a percentage only while uploading: 512 of
								// 1024 bytes gives 50.0.
								double precent = (((double)current/(double)total)*100);
								LogUtil.v(TAG,"precent=="+precent);
							}
						}

						@Override
						public void onFailure(HttpException exception,
								String message) {
							dialogUtil.dismissProgressDialog();
							LogUtil.v(TAG, hintCopy+"失败:"+exception+"    "+message);
							ToastAlone.show(mContext, hintCopy+"失败");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							dialogUtil.dismissProgressDialog();
							LogUtil.i(TAG, hintCopy+"成功:"+"" +responseInfo.reasonPhrase
									+",result:"+responseInfo.result
									+",statuscode:"+responseInfo.statusCode
									+",toString:"+responseInfo.toString());
							String jsonResult=responseInfo.result;
							if (!TextUtils.isEmpty(jsonResult)) {
								try {
									JSONObject json=new JSONObject(jsonResult);
									// Only result 1 counts as success. Any other value throws on
									// purpose so the catch below shows the failure toast, the same
									// path as unparsable JSON or a missing result key.
									int result=json.getInt("result");
									switch (result) {
									case 1:
										isDelete =true;
										ToastAlone.show(mContext, hintCopy+"成功");
										// The result intent is set before finish so the previous
										// screen sees delete=true.
										setData();
										//删除成功就关闭
										finish();
										break;

									default:
										throw new NullPointerException();
									}
								} catch (Exception e) {
									e.printStackTrace();
									ToastAlone.show(mContext, hintCopy+"失败");
								}
							}else {
								ToastAlone.show(mContext, hintCopy+"失败");
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			ToastAlone.show(mContext, hint+"失败");
		}
		
	}
	
	@Override
	public void onBackPressed() {
		// The result is set before super.onBackPressed() finishes the activity, so the flag is
		// delivered.
		setData();
		super.onBackPressed();
	}
	
	/**
	 * 之前的界面是否要刷新数据
	 */
	private void setData(){
		// Always reports RESULT_OK, so the caller has to read the delete extra to know whether
		// anything was removed.
		Intent intent = new Intent();
		 intent.putExtra("delete",isDelete);
		setResult(RESULT_OK, intent);
	}

}
