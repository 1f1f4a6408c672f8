/*
 * Form for adding or editing one emergency contact, started for a result by the contact list
 * screen. The "from" extra chooses the mode. In "添加" mode the delete button is hidden, and a
 * number that passes isMobile leads to a dialog asking whether to text the contact; it then
 * returns name, phone and isSend with result code 100. In "删除" mode name and phone are prefilled,
 * and the screen either returns the edited values with code 120 or returns just the position with
 * code 100 to delete. No database write happens here; the list screen applies the result.
 */
package com.fendetro.zs119.bj.activity.dxqj;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.view.TitleLayout;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SMSHelpAddContactActivity  extends ItotemBaseActivity implements View.OnClickListener{
	private static String TAG =SMSHelpAddContactActivity.class.getSimpleName();
	
	private TitleLayout law_title;
	
	private EditText name_edit;
	private EditText phone_edit;
	private Button btn_save;
	private Button btn_del;
	private String from;
	private String name;
	private String phone;
	private String position;
	private String smsType;

	private MySQLiteOpenDatabaseHelper dbHelper;
	
	@Override
	protected void initView() {
		setContentView(R.layout.sms_hlep_activity_add_contact);
		
		name_edit  = (EditText) findViewById(R.id.name_edit);
		phone_edit = (EditText) findViewById(R.id.phone_edit);
		law_title = (TitleLayout)findViewById(R.id.law_title);		
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_del = (Button) findViewById(R.id.btn_del);
		
		law_title.setVisibility(View.VISIBLE);
		
	}

	@Override
	protected void initData() {
		
		// The saved try type decides the title: in trial mode the title is the type itself,
		// otherwise it is a fixed emergency-contact title.
		smsType=spUtil.getSMS_HELP_TRY_TYPE();
		if(smsType.equals("试用")){
			law_title.setTitleName(smsType);
		}else{
			law_title.setTitleName("紧急联系人");
		}
		
		// Both modes depend on this extra, which is compared here and again when save is clicked;
		// the list screen sets it in both of its intents.
		from = getIntent().getStringExtra("from");
		
		if(from.equals("添加")){
			btn_del.setVisibility(View.GONE);
			btn_save.setText("添加");
		}else if(from.equals("删除")){
			btn_del.setVisibility(View.VISIBLE);
			btn_save.setText("修改");
			
			name = getIntent().getStringExtra("name");
			phone = getIntent().getStringExtra("phone");
			// position carries the row's _id as a string and is only passed back to the caller,
			// never shown.
			position = getIntent().getStringExtra("position");
			name_edit.setText(name);
			phone_edit.setText(phone);
			
		}
		
		law_title.setLeft1Show(true);
		law_title.setLeft1(R.drawable.selector_btn_back);
		
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.name_edit:
				
				break;
			case R.id.phone_edit:
				
				break;
			default:
				break;
		}
	}

	@Override
	protected void setListener() {
		
		name_edit.setOnClickListener(this);
		phone_edit.setOnClickListener(this);
		
		law_title.setLeft1Listener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The number is trimmed before validation and trimmed again when put into the
				// result, so surrounding spaces never reach the caller.
				if(isMobile(phone_edit.getText().toString().trim())){
					
					if(from.equals("添加")){
						
						setSendDialog();					
						
						
					}else if(from.equals("删除")){
						Intent dataIntent = new Intent();
						dataIntent.putExtra("name", name_edit.getText().toString().trim());
						dataIntent.putExtra("phone", phone_edit.getText().toString().trim());
						dataIntent.putExtra("position", position);
						// Code 120 tells the caller to update the row with this position. Code 100
						// from this screen means a new contact in add mode or a delete in edit
						// mode, and the caller tells these apart by its request code.
						setResult(120, dataIntent);
						finish();
					}
					
				}else{
					
					Toast.makeText(mContext, "号码不合法", Toast.LENGTH_SHORT).show();
				}
				
				
			}
		});
		btn_del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent dataIntent = new Intent();
				dataIntent.putExtra("position", position);
				// Only position is returned; the caller deletes the row whose _id equals it.
				setResult(100, dataIntent);
				finish();
			}
		});
	}
	
	/**
	 * Accepts exactly 11 digits: a leading 1, then 3, 4, 5 or 8, then nine more digits. An
	 * 11-digit number starting 13 passes, while one starting 12, or one with only 10 digits,
	 * fails.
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
	
	/**
	 * Both buttons return the same trimmed name and phone with code 100 and differ only in isSend:
	 * "1" asks the caller to text the contact and "0" does not.
	 */
	private void setSendDialog(){
		
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage("您已将对方设为紧急联系人，是否发短信告知对方？")
		.setPositiveButton("发信息", new DialogInterface.OnClickListener() {			
			public void onClick(DialogInterface arg0, int arg1) {
				Intent dataIntent = new Intent();
				dataIntent.putExtra("name", name_edit.getText().toString().trim());
				dataIntent.putExtra("phone", phone_edit.getText().toString().trim());
				dataIntent.putExtra("isSend", "1");
				setResult(100, dataIntent);
				finish();
				arg0.dismiss();
			}
		})
		.setNegativeButton("不发", new DialogInterface.OnClickListener() {			
			public void onClick(DialogInterface arg0, int arg1) {
				Intent dataIntent = new Intent();
				dataIntent.putExtra("name", name_edit.getText().toString().trim());
				dataIntent.putExtra("phone", phone_edit.getText().toString().trim());
				dataIntent.putExtra("isSend", "0");
				setResult(100, dataIntent);
				finish();
				arg0.dismiss();
			}
		});
		
		AlertDialog ad =builder.create();		 
		ad.show();
		
	}

}
