/*
 * Shows the drill screen as a titled page that immediately opens a dialog describing the feature.
 * Cancelling that dialog closes the screen. It reuses the self-rescue layout and looks up its
 * rescue_title id.
 */
package com.fendetro.zs119.bj.escape_help;

import android.content.DialogInterface;
import android.view.View;

import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.view.EscapeHelpDevelipingDialog;
import com.fendetro.zs119.bj.view.TitleLayout;

public class ExerciseActivity extends ItotemBaseActivity {
	private TitleLayout exercise_title;
	private EscapeHelpDevelipingDialog developingDialog;
	@Override
	protected void initView() {
		this.setContentView(R.layout.escape_help_save_oneself);
		exercise_title = (TitleLayout) findViewById(R.id.rescue_title);
	}

	@Override
	protected void initData() {
		exercise_title.setTitleName(R.string.drill_str);
		exercise_title.setLeft1Show(true);
		exercise_title.setLeft1(R.drawable.selector_btn_back);
		String describe = getResources().getString(R.string.save_exercise_describe);
		// The dialog is built here, so initData must run before setListener, which dereferences
		// it.
		developingDialog = new EscapeHelpDevelipingDialog(mContext, describe);
	}

	@Override
	protected void setListener() {
		exercise_title.setLeft1Listener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		developingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
				
			}
		});
		// The dialog is shown as soon as listeners are attached, so the screen opens with it
		// already up.
		developingDialog.show();
		
	}

	@Override
	public void onClick(View v) {

	}
}
