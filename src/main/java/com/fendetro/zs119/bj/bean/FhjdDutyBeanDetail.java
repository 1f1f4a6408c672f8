/*
 * Read-only, serializable record for one duty task, with every value, even counts and status
 * codes, held as a string. Being Serializable lets a whole task be passed between screens.
 * ZbjdDetailBean extends it and reuses its id, status and minor.
 */
package com.fendetro.zs119.bj.bean;

import java.io.Serializable;

/**
 * 一条值班任务：finish_type为任务类型，finish_status为完成状态（1完成、3已定位），status为正常(1)/异常(2)，
 * minor为任务所在地信标的minor
 */
public class FhjdDutyBeanDetail implements Serializable {

	/**
	 * Kept fixed at 1L so serialized instances stay readable after compatible changes; the
	 * subclass declares its own.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String task_id;
	private String task_date;
	private String finish_type;
	private String finish_task_name;
	private String finish_status;
	private String status;
	/**
	 * finish_num, finish_min_num and finish_max_num are strings, so any range check against them
	 * needs parsing and a null check first.
	 */
	private String finish_num;
	private String finish_min_num;
	private String finish_max_num;
	private String finish_unit;
	private String descripition;
	private String minor;
	private String finish_username;

	public String getId() {
		return id;
	}

	public String getTask_id() {
		return task_id;
	}

	public String getTask_date() {
		return task_date;
	}

	public String getFinish_type() {
		return finish_type;
	}

	public String getFinish_task_name() {
		return finish_task_name;
	}

	public String getFinish_status() {
		return finish_status;
	}

	public String getStatus() {
		return status;
	}

	public String getFinish_num() {
		return finish_num;
	}

	public String getFinish_min_num() {
		return finish_min_num;
	}

	public String getFinish_max_num() {
		return finish_max_num;
	}

	public String getFinish_unit() {
		return finish_unit;
	}

	public String getDescripition() {
		return descripition;
	}

	public String getMinor() {
		return minor;
	}

	public String getFinish_username() {
		return finish_username;
	}
}
