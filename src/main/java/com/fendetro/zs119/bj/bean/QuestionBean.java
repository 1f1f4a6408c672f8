/*
 * Serializable question whose public fields are filled directly, as QuestionResponseBean.parseJSON
 * does. options starts as an empty list, so entries can be appended without a null check.
 */
package com.fendetro.zs119.bj.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 队内排名赛试卷的一道题（明文）：题目、选项、答案与分值
 */
public class QuestionBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String subjectid;
	public String title;
	public String point;
	public String answer;
	public ArrayList<Option> options = new ArrayList<Option>();

	public String getAnswer() {
		return answer;
	}

	public String getPoint() {
		return point;
	}

	/** 一个选项：选项号（A~D）与内容 */
	public static class Option implements Serializable {

		private static final long serialVersionUID = 1L;

		public String type;
		public String content;
	}
}
