package com.fendetro.zs119.bj.wgh.util;

/**
 * 处理类型
 */
public class Constact {
	//监督员
	public static final int ACTION_JDY = 2;
	//网格员
	public static final int ACTION_WGY = 3;
	//责任人
	public static final int ACTION_ZRR = 4;
	//管理员
	public static final int ACTION_GLY = 5;
}
