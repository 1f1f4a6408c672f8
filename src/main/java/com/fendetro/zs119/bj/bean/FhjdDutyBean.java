/*
 * Read-only holder pairing the task list with recordType, an int that stays 0 unless set.
 */
package com.fendetro.zs119.bj.bean;

import java.util.List;

/**
 * 今日任务列表：recordType为1表示本班次报告已生成
 */
public class FhjdDutyBean {

	private List<FhjdDutyBeanDetail> list;
	private int recordType;

	public List<FhjdDutyBeanDetail> getList() {
		return list;
	}

	public int getRecordType() {
		return recordType;
	}
}
