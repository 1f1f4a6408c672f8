/*
 * Read-only response wrapper. result is kept as a string, and data stays null unless the response
 * fills it.
 */
package com.fendetro.zs119.bj.bean;

import java.util.ArrayList;

/**
 * 首页轮播接口的返回：{"result":"1","data":[NewsBeanData,…]}
 */
public class NewsBean {

	private String result;
	private ArrayList<NewsBeanData> data;

	public String getResult() {
		return result;
	}

	public ArrayList<NewsBeanData> getData() {
		return data;
	}
}
