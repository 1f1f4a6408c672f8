/*
 * Mutable location record with coordinates and ids kept as strings. Every field has a setter,
 * while username alone has no getter. Because field names double as parameter names, renaming any
 * field changes what is sent.
 */
package com.fendetro.zs119.bj.bean;

/**
 * 求救时上传的室内位置：建筑、楼层、坐标、用户名（字段名即表单参数名）
 */
public class UserLocationBean {

	private String x;
	private String y;
	private String build_id;
	private String location_id;
	private String username;

	public String getX() {
		return x;
	}

	public void setX(String x) {
		this.x = x;
	}

	public String getY() {
		return y;
	}

	public void setY(String y) {
		this.y = y;
	}

	public String getBuild_id() {
		return build_id;
	}

	public void setBuild_id(String build_id) {
		this.build_id = build_id;
	}

	public String getLocation_id() {
		return location_id;
	}

	public void setLocation_id(String location_id) {
		this.location_id = location_id;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
