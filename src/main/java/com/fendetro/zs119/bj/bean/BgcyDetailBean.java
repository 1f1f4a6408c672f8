/*
 * Serializable, so a report can be put in an Intent or Bundle; all four fields, including the
 * comment count, are strings.
 */
package com.fendetro.zs119.bj.bean;

import java.io.Serializable;

/**
 * 一份值班报告（日期×班次）：comment为评论条数
 */
public class BgcyDetailBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String date;
	private String classes_id;
	private String classes_name;
	private String comment;

	public String getDate() {
		return date;
	}

	public String getClasses_id() {
		return classes_id;
	}

	public String getClasses_name() {
		return classes_name;
	}

	public String getComment() {
		return comment;
	}
}
