/*
 * Comment list response in which result is an int rather than a string, and data holds
 * CommentDataBean entries.
 */
package com.fendetro.zs119.bj.bean;

import java.util.ArrayList;

/**
 * 报告评论列表的返回：{"result":1,"data":[CommentDataBean…]}，result为0表示失败
 */
public class BaseCommentData {

	private int result;
	private ArrayList<CommentDataBean> data;

	public int getResult() {
		return result;
	}

	public ArrayList<CommentDataBean> getData() {
		return data;
	}
}
