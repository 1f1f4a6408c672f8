/*
 * Read-only download response. tinum is a separate string count, and nothing here ties it to the
 * size of data.
 */
package com.fendetro.zs119.bj.bean;

import java.util.List;

/**
 * 题库下载的返回：结果、题目数、题目列表
 */
public class MyQuestionResult {

	private String result;
	private String tinum;
	private List<MyQuestion> data;

	public String getResult() {
		return result;
	}

	public String getTinum() {
		return tinum;
	}

	public List<MyQuestion> getData() {
		return data;
	}
}
