/*
 * Read-only wrapper for one level of grid entries; list stays null unless filled.
 */
package com.fendetro.zs119.bj.bean;

import java.util.ArrayList;

/**
 * 网格列表（注册时逐级选择网格）
 */
public class WghComListBean {
	private ArrayList<WghCompleteInfoBean> list;

	public ArrayList<WghCompleteInfoBean> getList() {
		return list;
	}
}
