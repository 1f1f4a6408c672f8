/*
 * Read-only holder of two DutyPersonBean lists; each element carries its own checked flag, so
 * selection state belongs to each list entry.
 */
package com.fendetro.zs119.bj.bean;

import java.util.ArrayList;

/**
 * 今日任务分配：当前班次的执勤人员与可分配的全部人员
 */
public class JrrwfpDataBean {

	private ArrayList<DutyPersonBean> dutyUser;
	private ArrayList<DutyPersonBean> allUser;

	public ArrayList<DutyPersonBean> getDutyUser() {
		return dutyUser;
	}

	public ArrayList<DutyPersonBean> getAllUser() {
		return allUser;
	}
}
