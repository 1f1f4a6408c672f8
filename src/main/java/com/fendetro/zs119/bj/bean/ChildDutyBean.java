/*
 * Patrol subtask response in which result is an int, with 0 meaning failure, and data lists
 * ZbjdDetailBean points.
 */
package com.fendetro.zs119.bj.bean;

import java.util.ArrayList;

/**
 * 巡查子任务（巡查点）列表的返回：{"result":1,"data":[ZbjdDetailBean…]}，result为0表示失败
 */
public class ChildDutyBean {

	private int result;
	private ArrayList<ZbjdDetailBean> data;

	public int getResult() {
		return result;
	}

	public ArrayList<ZbjdDetailBean> getData() {
		return data;
	}
}
