/*
 * Read-only id, type and code strings; all three stay null unless filled from outside.
 */
package com.fendetro.zs119.bj.bean;

/**
 * 点位二维码：任务类型与二维码内容
 */
public class QrInfoBean {
	private String id;
	private String type;
	private String QRCode;

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getQRCode() {
		return QRCode;
	}
}
