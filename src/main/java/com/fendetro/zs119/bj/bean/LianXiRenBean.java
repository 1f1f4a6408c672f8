/*
 * With no setters, the empty-string defaults are what the getters return unless the fields are
 * filled from outside.
 */
package com.fendetro.zs119.bj.bean;

/**
 * 紧急联系人：姓名与电话，空位为""
 */
public class LianXiRenBean {

	private String name = "";
	private String telNum = "";

	public String getName() {
		return name;
	}

	public String getTelNum() {
		return telNum;
	}
}
