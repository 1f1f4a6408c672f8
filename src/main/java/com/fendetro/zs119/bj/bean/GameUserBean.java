/*
 * Read-only profile record for the game section. Every field, including gold, credits and the win
 * and loss counts, is a string, so arithmetic or comparisons need parsing first.
 */
package com.fendetro.zs119.bj.bean;

/**
 * 竞技赛场的用户资料（users/getGameUserInfo的data）
 */
public class GameUserBean {

	private String job;
	private String department;
	private String gold;
	private String phone;
	private String is_zb;// 1 队长
	private String username;
	private String declaration;
	private String credits;
	/**
	 * A win rate needs both win_num and lose_num parsed, and must guard a total of 0.
	 */
	private String win_num;
	private String lose_num;
	private String avatar;

	public String getJob() {
		return job;
	}

	public String getDepartment() {
		return department;
	}

	public String getGold() {
		return gold;
	}

	public String getPhone() {
		return phone;
	}

	public String getIs_zb() {
		return is_zb;
	}

	public String getUsername() {
		return username;
	}

	public String getDeclaration() {
		return declaration;
	}

	public String getCredits() {
		return credits;
	}

	public String getWin_num() {
		return win_num;
	}

	public String getLose_num() {
		return lose_num;
	}

	public String getAvatar() {
		return avatar;
	}
}
