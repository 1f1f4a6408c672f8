/*
 * Read-only id and name pair, listed inside EnterInfoBean.job.
 */
package com.fendetro.zs119.bj.bean;

/**
 * 公司/单位（id、job_name）
 */
public class JobBean {

	private String id;
	private String job_name;

	public String getId() {
		return id;
	}

	public String getJob_name() {
		return job_name;
	}
}
