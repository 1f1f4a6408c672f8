/*
 * Serializable score record. Four score fields are public strings set directly, while currRank
 * alone is private with accessors.
 */
package com.fendetro.zs119.bj.bean;

import java.io.Serializable;

/**
 * 队内排名赛一次答题的成绩：段位、基本分、时间加分、总积分与队内名次
 */
public class SubAnswerResult implements Serializable {

	private static final long serialVersionUID = 1L;

	public String level;
	public String anwserpoint;
	public String points;
	public String point;
	private String currRank;

	public String getCurrRank() {
		return currRank;
	}

	public void setCurrRank(String currRank) {
		this.currRank = currRank;
	}
}
