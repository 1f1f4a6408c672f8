/*
 * Reads a SubAnswerResult and a time in seconds from the intent and writes one labelled line per
 * field. The screen's only action is the back button.
 */
package com.fendetro.zs119.bj.activity;

import android.view.View;
import android.widget.TextView;

import com.fendetro.zs119.bj.ItotemBaseActivity;
import com.fendetro.zs119.bj.R;
import com.fendetro.zs119.bj.bean.SubAnswerResult;
import com.fendetro.zs119.bj.view.TitleLayout;

/**
 * 队内排名赛成绩详情：段位、基本分、时间加分、总积分、用时和队内名次
 */
public class AnswerScoreActivity extends ItotemBaseActivity {

	private TitleLayout title_layout;

	@Override
	protected void initView() {
		setContentView(R.layout.answer_score);
		title_layout = (TitleLayout) findViewById(R.id.title_layout);
	}

	@Override
	protected void initData() {
		title_layout.setTitleName("答题成绩");
		title_layout.setLeft1Show(true);
		title_layout.setLeft1(R.drawable.back_selector);
		// The intent carries two extras: "result" with the scores and "answer_qes_time" with the
		// time used, in seconds.
		SubAnswerResult result = (SubAnswerResult) getIntent().getSerializableExtra("result");
		int time = getIntent().getIntExtra("answer_qes_time", 0);
		// Without a result only the time line is filled, and the score views keep whatever text
		// the layout gives them.
		if (result != null) {
			setText(R.id.tv_level, "段位：" + result.level);
			setText(R.id.tv_basic, "基本分：" + result.anwserpoint);
			setText(R.id.tv_extra, "时间加分：" + result.points);
			setText(R.id.tv_total, "总积分：" + result.point);
			setText(R.id.tv_rank, "队内排名：第" + result.getCurrRank() + "名");
		}
		// Seconds are split into minutes and remainder, e.g. 125 gives "2分5秒"; a missing extra
		// gives "0分0秒".
		setText(R.id.tv_time, "用时：" + time / 60 + "分" + time % 60 + "秒");
	}

	private void setText(int id, String text) {
		((TextView) findViewById(id)).setText(text);
	}

	@Override
	protected void setListener() {
		title_layout.setLeft1Listener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
	}
}
