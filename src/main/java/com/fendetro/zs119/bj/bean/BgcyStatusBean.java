/*
 * Status of the current shift's report, with finish and status as ints and the shift as a string,
 * all read-only.
 */
package com.fendetro.zs119.bj.bean;

/**
 * 当前班次报告的状态：finish为1表示已生成；status为1表示任务全部完成，2表示未全部完成
 */
public class BgcyStatusBean {

	private String classes;
	private int finish;
	private int status;

	public String getClasses() {
		return classes;
	}

	public int getFinish() {
		return finish;
	}

	public int getStatus() {
		return status;
	}
}
