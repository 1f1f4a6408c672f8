/*
 * Read-only holder of two lists. The QRCode field keeps its capitalised name, which its getter and
 * any name-based mapping must match.
 */
package com.fendetro.zs119.bj.bean;

import java.util.ArrayList;

/**
 * 二维码信息：单位的巡查任务与完成情况(finish)、各任务类型的点位二维码(QRCode)
 */
public class QrCodeTotalInfoBean {
	private ArrayList<QrItemBean> finish;
	private ArrayList<QrInfoBean> QRCode;

	public ArrayList<QrItemBean> getFinish() {
		return finish;
	}

	public ArrayList<QrInfoBean> getQRCode() {
		return QRCode;
	}
}
