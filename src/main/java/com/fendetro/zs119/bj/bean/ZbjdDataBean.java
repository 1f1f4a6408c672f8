/*
 * Read-only shift data. taskId packs several ids into one comma-separated string, so matching a
 * task means splitting it; for example, "3,7" gives 3 and 7.
 */
package com.fendetro.zs119.bj.bean;

import java.util.ArrayList;

/**
 * 班次的任务：taskId为必做任务的id（逗号分隔），classes为班次，recordType为1表示报告已生成
 */
public class ZbjdDataBean {

	private ArrayList<ZbjdDetailBean> task;
	private String classes;
	private int recordType;
	private String taskId;

	public ArrayList<ZbjdDetailBean> getTask() {
		return task;
	}

	public String getClasses() {
		return classes;
	}

	public int getRecordType() {
		return recordType;
	}

	public String getTaskId() {
		return taskId;
	}
}
