/*
 * Mutable task record with a setter for every field but getters only for type, name, expected
 * count and finished count. id, job_id, task_date and task_finish can be written but not read back
 * through this class. Counts are strings, so progress such as 2 of 5 done needs task_finish_num
 * and task_expect parsed before comparing.
 */
package com.fendetro.zs119.bj.bean;

/**
 * 巡查任务：任务名称、类型、应完成次数与已完成次数
 */
public class QrItemBean {
	private String id;
	private String job_id;
	private String task_date;
	private String task_type;
	private String task_name;
	private String task_expect;
	private String task_finish_num;
	private String task_finish;

	public void setId(String id) {
		this.id = id;
	}

	public void setJob_id(String job_id) {
		this.job_id = job_id;
	}

	public void setTask_date(String task_date) {
		this.task_date = task_date;
	}

	public String getTask_type() {
		return task_type;
	}

	public void setTask_type(String task_type) {
		this.task_type = task_type;
	}

	public String getTask_name() {
		return task_name;
	}

	public void setTask_name(String task_name) {
		this.task_name = task_name;
	}

	public String getTask_expect() {
		return task_expect;
	}

	public void setTask_expect(String task_expect) {
		this.task_expect = task_expect;
	}

	public String getTask_finish_num() {
		return task_finish_num;
	}

	public void setTask_finish_num(String task_finish_num) {
		this.task_finish_num = task_finish_num;
	}

	public void setTask_finish(String task_finish) {
		this.task_finish = task_finish;
	}
}
