/*
 * One page of articles plus the category total; the total is an int, while the items are
 * BkbxFragDetailBean.
 */
package com.fendetro.zs119.bj.bean;

import java.util.ArrayList;

/**
 * 安全学堂文章列表的一页：list为本页文章，count为该分类的文章总数
 */
public class BkbxFragBean {

	private ArrayList<BkbxFragDetailBean> list;
	private int count;

	public ArrayList<BkbxFragDetailBean> getList() {
		return list;
	}

	public int getCount() {
		return count;
	}
}
