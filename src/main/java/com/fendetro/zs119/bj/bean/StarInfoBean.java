/*
 * Holder whose checkpoint list is read-only, while star and title can be changed and phone can
 * only be written. The total star count is kept as a string.
 */
package com.fendetro.zs119.bj.bean;

import java.util.List;

/**
 * 闯关进度：九个等级的关卡星数、总星数、称号、手机号
 */
public class StarInfoBean {

	private List<CheckPointBean> checkpoint_str;
	private String star;
	private String title;
	private String phone;

	public List<CheckPointBean> getCheckpoint_str() {
		return checkpoint_str;
	}

	public String getStar() {
		return star;
	}

	public void setStar(String star) {
		this.star = star;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
