/*
 * Read-only page holder. count covers all items and can be larger than list, which holds only one
 * page.
 */
package com.fendetro.zs119.bj.bean;

import java.util.ArrayList;

/**
 * 未生成报告的一页：count为总条数
 */
public class UncreateDutyBean {

	private int count;
	private ArrayList<BgcyDetailBean> list;

	public int getCount() {
		return count;
	}

	public ArrayList<BgcyDetailBean> getList() {
		return list;
	}
}
