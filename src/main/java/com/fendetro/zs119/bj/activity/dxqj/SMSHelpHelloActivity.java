/*
 * Entry screen for SMS help that stores a mode through spUtil before opening SMSHelpActivity. A
 * valid number plus the button stores the trial type "试用" and that number, while tapping the text
 * view stores "一键SOS" instead. In both cases this screen finishes, so going back skips it. Tapping
 * the background hides the soft keyboard.
 */
package com.fendetro.zs119.bj.activity.dxqj;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.itotem.android.utils.PublicUtil;
import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.view.TitleLayout;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SMSHelpHelloActivity  extends ItotemBaseActivity implements View.OnClickListener{
	private static String TAG =SMSHelpHelloActivity.class.getSimpleName();
	
	private TitleLayout law_title;
	
	private TextView tv;
	private EditText phone_edit;
	private Button btn_enter;
	private RelativeLayout rootView;
	private String smsType;

	@Override
	protected void initView() {
		setContentView(R.layout.sms_hlep_hello_activity);
		tv = (TextView)findViewById(R.id.tv);
		phone_edit = (EditText) findViewById(R.id.phone_edit);
		btn_enter = (Button) findViewById(R.id.btn_enter);
		law_title = (TitleLayout)findViewById(R.id.law_title);	
		rootView = (RelativeLayout)findViewById(R.id.rootView);	
		
	}

	@Override
	protected void initData() {
		smsType=spUtil.getSMS_HELP_TRY_TYPE();
		// The title is the saved type as it stands, without the fallback title used by the contact
		// screens.
		law_title.setTitleName(smsType);
		
		law_title.setLeft1Show(true);
		law_title.setLeft1(R.drawable.selector_btn_back);
		
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void setListener() {
		law_title.setLeft1Listener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		/**
		 * 体验一键SOS功能按钮
		 */
		btn_enter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				/**
				 * 
				 * 跳转至短信求助主页面
				 */
				if(isMobile(phone_edit.getEditableText().toString().trim())){
					// The type is written before the next screen starts, so SMSHelpActivity and
					// the contact screens read trial mode.
					spUtil.setSMS_HELP_TRY_TYPE("试用");
					// The text is read and trimmed again, so the saved number is the same trimmed
					// text that passed isMobile.
					spUtil.setSMS_HELP_HELLO_PHONE(phone_edit.getEditableText().toString().trim());
					Intent dataIntent = new Intent();
					dataIntent.setClass(mContext, SMSHelpActivity.class);
					mContext.startActivity(dataIntent);
					mContext.finish();
				}else{
					Toast.makeText(mContext, "号码不合法", Toast.LENGTH_SHORT).show();
				}
							
				
			}
		});
		
		tv.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				spUtil.setSMS_HELP_TRY_TYPE("一键SOS");
				Intent itent=new Intent();
				itent.setClass(mContext, SMSHelpActivity.class);
				mContext.startActivity(itent);
				mContext.finish();
			}
		});
		
		rootView.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PublicUtil.hideSoftMethod(SMSHelpHelloActivity.this);
			}
		});
	}
	
	/**
	 * Same 11-digit rule as in SMSHelpAddContactActivity: a leading 1, then 3, 4, 5 or 8, then
	 * nine digits; anything else, including surrounding text, fails because matches needs the
	 * whole string.
	 */
	public static boolean isMobile(String str) { 
	    Pattern p = null;
	    Matcher m = null;
	    boolean b = false; 
	    p = Pattern.compile("^[1][3458][0-9]{9}$"); // 验证手机号
	    m = p.matcher(str);
	    b = m.matches(); 
	    return b;  
	}

}
