/*
 * Mutable reward record. credits, diejia and gold are ints that default to 0, and reward is a
 * string that defaults to null, so an unfilled reward reads as zeros.
 */
package com.fendetro.zs119.bj.bean;

/**
 * 提交奖励（game/reward）的内容
 */
public class SubReward {

	private int credits;
	private int diejia;
	private int gold;
	private String reward;

	public int getCredits() {
		return credits;
	}

	public void setCredits(int credits) {
		this.credits = credits;
	}

	public int getDiejia() {
		return diejia;
	}

	public void setDiejia(int diejia) {
		this.diejia = diejia;
	}

	public int getGold() {
		return gold;
	}

	public void setGold(int gold) {
		this.gold = gold;
	}

	public String getReward() {
		return reward;
	}

	public void setReward(String reward) {
		this.reward = reward;
	}
}
