/*
 * Read-only id and name pair for one grid entry.
 */
package com.fendetro.zs119.bj.bean;

/**
 * 网格：id与名称
 */
public class WghCompleteInfoBean {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
