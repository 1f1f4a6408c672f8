/*
 * Shows a comment entry screen built from piyue_cotent_layout with a comment field, a back button
 * that closes the activity and a confirm button.
 */
package com.fendetro.zs119.bj.fhjd;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;

public class PiyueCotentActivity extends ItotemBaseActivity {

	
	private Button back_btn;
	private Button confirm_btn;
	private EditText comment_edit;
	
	@Override
	protected void initView() {
		setContentView(R.layout.piyue_cotent_layout);
		
		back_btn = (Button) findViewById(R.id.back_btn);
		confirm_btn = (Button) findViewById(R.id.confirm_btn);
		comment_edit = (EditText) findViewById(R.id.comment_edit);
		
	}

	@Override
	protected void initData() {
		
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected void setListener() {
		// Finishing returns to the previous screen without passing any result back.
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The confirm listener has an empty body, so taps neither read nor send the comment text.
		confirm_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		
		
	}


}
