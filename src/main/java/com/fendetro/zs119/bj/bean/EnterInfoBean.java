/*
 * Read-only holder. job_id names the current unit, and job lists the choices as JobBean id and
 * name pairs, so matching job_id against JobBean.getId picks the selected entry.
 */
package com.fendetro.zs119.bj.bean;

import java.util.ArrayList;

/**
 * 报名信息（users/GetUserInfo的data）：头像、名字、所在单位id与可选的单位列表
 */
public class EnterInfoBean {

	private String avatar;
	private String username;
	private String job_id;
	private ArrayList<JobBean> job;

	public String getAvatar() {
		return avatar;
	}

	public String getUsername() {
		return username;
	}

	public String getJob_id() {
		return job_id;
	}

	public ArrayList<JobBean> getJob() {
		return job;
	}
}
