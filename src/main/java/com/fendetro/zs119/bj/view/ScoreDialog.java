/*
 * Result dialog: setScoreText formats the score line and the right/wrong counts, and the caller
 * supplies the action for the detail button.
 */
package com.fendetro.zs119.bj.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fendetro.zs119.bj.R;

/**
 * 队内排名赛的成绩：得分/试卷总分、答对与答错题数，“查看详情”进入成绩页
 */
public class ScoreDialog extends Dialog {

	public ScoreDialog(Context context) {
		super(context, R.style.MyDialog);
		setContentView(R.layout.score_dialog);
	}

	/**
	 * Example: score "80", total "100", 8 right and 2 wrong show "80/100分" and "答对8题，答错2题".
	 */
	public void setScoreText(String score, String totalScore, int right, int wrong) {
		((TextView) findViewById(R.id.tv_score)).setText(score + "/" + totalScore + "分");
		((TextView) findViewById(R.id.tv_right_wrong)).setText("答对" + right + "题，答错" + wrong + "题");
	}

	public void setDetailListener(View.OnClickListener listener) {
		findViewById(R.id.btn_detail).setOnClickListener(listener);
	}
}
