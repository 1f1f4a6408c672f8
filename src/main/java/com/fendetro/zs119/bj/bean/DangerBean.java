/*
 * Mutable holder for a located position, with every value kept as a string; latitude and longitude
 * can be read back, while the address has a setter but no getter.
 */
package com.fendetro.zs119.bj.bean;

/**
 * 定位得到的位置：纬度、经度、地址
 */
public class DangerBean {

	private String latitude;
	private String longitude;
	private String addr;

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}
}
