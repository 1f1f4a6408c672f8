/*
 * Mutable ranking row in which point, userId, avatar and username are all strings, so
 * BranchRankAdapter prints point as it is with "分" appended.
 */
package com.fendetro.zs119.bj.bean;

/**
 * 队内排名榜的一行（users/rank的data.rank）
 */
public class BranchRankBean {

	private String userId;
	private String point;
	private String avatar;
	private String username;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
