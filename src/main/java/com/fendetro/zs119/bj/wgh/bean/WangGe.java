/*
 * Data holder for a grid: id, name, the names of its grid staff and its unit count. The count is
 * the only field with a setter.
 */
package com.fendetro.zs119.bj.wgh.bean;

/**
 * 网格：名称、网格员、单位数量
 */
public class WangGe {
	private int id;
	private String name;
	private String userNames;// 网格员
	private int num;// 单位数量

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getUserNames() {
		return userNames;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
