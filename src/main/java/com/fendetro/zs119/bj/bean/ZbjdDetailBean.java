/*
 * Adds task_name, type and pic on top of the inherited task fields. task_name is a separate field
 * from the parent's finish_task_name, so the two getters can return different values.
 */
package com.fendetro.zs119.bj.bean;

/**
 * 任务项或巡查点：type为任务类型（4为可选任务），status为巡查点状态（空未定位、3已定位、1已拍照），pic为照片地址。
 * 任务明细页把它当作任务（FhjdDutyBeanDetail）交给巡查界面，所以继承之；id、status、minor在父类中
 */
public class ZbjdDetailBean extends FhjdDutyBeanDetail {

	private static final long serialVersionUID = 1L;

	private String task_name;
	private String type;
	private String pic;

	public String getTask_name() {
		return task_name;
	}

	public String getType() {
		return type;
	}

	public String getPic() {
		return pic;
	}
}
