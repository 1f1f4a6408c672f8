/*
 * Read-only rank row. userId is an int, unlike the string ids in other records, so it goes
 * straight into an Intent extra as an int.
 */
package com.fendetro.zs119.bj.bean;

/**
 * 个人积分榜的一行（users/personalRank的data.rank）
 */
public class TeamWithinNotice {

	private int userId;
	private String username;
	private String point;
	private String avatar;

	public int getUserId() {
		return userId;
	}

	public String getUsername() {
		return username;
	}

	public String getPoint() {
		return point;
	}

	public String getAvatar() {
		return avatar;
	}
}
