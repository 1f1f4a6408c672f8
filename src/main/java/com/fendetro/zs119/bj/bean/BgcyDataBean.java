/*
 * Report list response whose result is a string and whose data holds the reports.
 */
package com.fendetro.zs119.bj.bean;

import java.util.ArrayList;

/**
 * 报告查阅列表的返回：{"result":"1","data":[BgcyDetailBean…]}，result为"0"表示失败
 */
public class BgcyDataBean {

	private String result;
	private ArrayList<BgcyDetailBean> data;

	public String getResult() {
		return result;
	}

	public ArrayList<BgcyDetailBean> getData() {
		return data;
	}
}
