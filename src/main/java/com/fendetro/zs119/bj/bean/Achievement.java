/*
 * Immutable pair of an award name and its count, which is kept as text and shown as given.
 */
package com.fendetro.zs119.bj.bean;

/**
 * 一项单项奖及获得次数
 */
public class Achievement {

	private String name;
	private String count;

	public Achievement(String name, String count) {
		this.name = name;
		this.count = count;
	}

	public String getName() {
		return name;
	}

	public String getCount() {
		return count;
	}
}
