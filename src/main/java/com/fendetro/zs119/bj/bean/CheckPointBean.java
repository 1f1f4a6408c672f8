/*
 * Star counts of six checkpoints, stored as strings that default to "0", with int getters that
 * parse them and helpers that sum the first two, first five or all six. Each int getter calls
 * Integer.parseInt, so a null or non-numeric value set through a setter throws
 * NumberFormatException when read.
 */
package com.fendetro.zs119.bj.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一个等级中六个关卡各自得到的星数（"0"~"3"）
 */
public class CheckPointBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String checkpoint1 = "0";
	private String checkpoint2 = "0";
	private String checkpoint3 = "0";
	private String checkpoint4 = "0";
	private String checkpoint5 = "0";
	private String checkpoint6 = "0";

	public String getCheckpoint1() {
		return checkpoint1;
	}

	public void setCheckpoint1(String checkpoint1) {
		this.checkpoint1 = checkpoint1;
	}

	public String getCheckpoint2() {
		return checkpoint2;
	}

	public void setCheckpoint2(String checkpoint2) {
		this.checkpoint2 = checkpoint2;
	}

	public String getCheckpoint3() {
		return checkpoint3;
	}

	public void setCheckpoint3(String checkpoint3) {
		this.checkpoint3 = checkpoint3;
	}

	public String getCheckpoint4() {
		return checkpoint4;
	}

	public void setCheckpoint4(String checkpoint4) {
		this.checkpoint4 = checkpoint4;
	}

	public String getCheckpoint5() {
		return checkpoint5;
	}

	public void setCheckpoint5(String checkpoint5) {
		this.checkpoint5 = checkpoint5;
	}

	public String getCheckpoint6() {
		return checkpoint6;
	}

	public void setCheckpoint6(String checkpoint6) {
		this.checkpoint6 = checkpoint6;
	}

	public int getCheckpointInt1() {
		return Integer.parseInt(checkpoint1);
	}

	public int getCheckpointInt2() {
		return Integer.parseInt(checkpoint2);
	}

	public int getCheckpointInt3() {
		return Integer.parseInt(checkpoint3);
	}

	public int getCheckpointInt4() {
		return Integer.parseInt(checkpoint4);
	}

	public int getCheckpointInt5() {
		return Integer.parseInt(checkpoint5);
	}

	public int getCheckpointInt6() {
		return Integer.parseInt(checkpoint6);
	}

	/** 六个关卡的星数，按顺序 */
	public List<Integer> bean2List() {
		// The order matches the checkpoint numbers, which is the order CheckpointGvAdapter reads
		// for its cells; for level "1" it reads only the first three.
		List<Integer> list = new ArrayList<Integer>();
		list.add(getCheckpointInt1());
		list.add(getCheckpointInt2());
		list.add(getCheckpointInt3());
		list.add(getCheckpointInt4());
		list.add(getCheckpointInt5());
		list.add(getCheckpointInt6());
		return list;
	}

	/** 前两关的星数之和 */
	public int getTop2SumPoint() {
		return getCheckpointInt1() + getCheckpointInt2();
	}

	/** 前五关的星数之和 */
	public int getTop5SumPoint() {
		// Built on getTop2SumPoint: stars 3,2,1,0,3 give 5 for the top two and 9 for the top five.
		return getTop2SumPoint() + getCheckpointInt3() + getCheckpointInt4() + getCheckpointInt5();
	}

	/** 六关的星数之和 */
	public int getSumPoint() {
		// Continuing that example with a sixth value of 2, the total is 11.
		return getTop5SumPoint() + getCheckpointInt6();
	}
}
