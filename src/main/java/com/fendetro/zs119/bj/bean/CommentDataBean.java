/*
 * Read-only holder for one comment; with no setters or constructor, its three string fields stay
 * null unless filled from outside.
 */
package com.fendetro.zs119.bj.bean;

/**
 * 报告的一条评论：发送人、时间、内容
 */
public class CommentDataBean {

	private String senduser;
	private String createtime;
	private String comment;

	public String getSenduser() {
		return senduser;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getComment() {
		return comment;
	}
}
