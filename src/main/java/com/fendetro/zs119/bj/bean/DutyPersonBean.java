/*
 * Serializable, so a person can be written into an Intent or Bundle whole. id and username are
 * read-only, while checked is the only field with a setter and starts as false.
 */
package com.fendetro.zs119.bj.bean;

import java.io.Serializable;

/**
 * 值班人员；checked只在重新分配界面记录是否选中
 */
public class DutyPersonBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String username;
	private boolean checked;

	public String getId() {
		return id;
	}

	public String getUsername() {
		return username;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
