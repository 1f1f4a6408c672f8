/*
 * Serializable holder for a single permission string; with no setter, it is filled only from
 * outside.
 */
package com.fendetro.zs119.bj.bean;

import java.io.Serializable;

/**
 * 防火监督的用户资料（fhjdUser/getUserInfo的data）
 */
public class FHJDDetailBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String permission;// 领导、部门经理、组长、值班员

	public String getPermission() {
		return permission;
	}
}
