/*
 * Plain mutable holder for one team row. Every field, including the member count and the limit, is
 * a string. Any comparison of num against max_num, such as checking whether a team is full, needs
 * both parsed to numbers first.
 */
package com.fendetro.zs119.bj.bean;

/**
 * 单位下的一支队伍（users/getDepartment）：队名、队号、现有人数与人数上限
 */
public class DeptBean {

	private String id;
	private String group;
	private String department_name;
	private String num;
	private String max_num;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public String getDepartment_name() {
		return department_name;
	}

	public void setDepartment_name(String department_name) {
		this.department_name = department_name;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getMax_num() {
		return max_num;
	}

	public void setMax_num(String max_num) {
		this.max_num = max_num;
	}
}
