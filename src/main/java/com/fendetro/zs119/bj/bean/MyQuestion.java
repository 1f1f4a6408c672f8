/*
 * A question record, editable field by field, that holds its options in two forms: a list for code
 * and a JSON string for storage. getOptionStr serializes the current list with Gson, and
 * setOptionStr replaces it by parsing a string. Together they round-trip the list through a text
 * column.
 */
package com.fendetro.zs119.bj.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

/**
 * 题库中的一道题：等级、关卡、题目与选项（AES加密）、答案、分值。
 * 服务器下发options数组，数据库保存其JSON字符串（options列）。
 */
public class MyQuestion implements Serializable {

	private static final long serialVersionUID = 1L;

	private String answer;
	private String checkpoint;
	private String level;
	private String point;
	private String subjectid;
	private String title;
	private List<Option> options;

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getCheckpoint() {
		return checkpoint;
	}

	public void setCheckpoint(String checkpoint) {
		this.checkpoint = checkpoint;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getSubjectid() {
		return subjectid;
	}

	public void setSubjectid(String subjectid) {
		this.subjectid = subjectid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<Option> getOptions() {
		return options;
	}

	/** 选项的JSON字符串（数据库的options列） */
	public String getOptionStr() {
		// A null list serializes to the text null, which setOptionStr parses back to null.
		return new Gson().toJson(options);
	}

	public void setOptionStr(String optionStr) {
		// Replaces the whole list. The anonymous TypeToken subclass keeps the generic type
		// List<Option>, so Gson builds Option objects rather than maps. A null string yields a
		// null list.
		options = new Gson().fromJson(optionStr, new TypeToken<List<Option>>() {
		}.getType());
	}
}
