/*
 * Serializable article record with only string fields; content holds the article page address, and
 * pic_thumb the thumbnail shown by AqxtCollectsAdapter.
 */
package com.fendetro.zs119.bj.bean;

import java.io.Serializable;

/**
 * 安全学堂的一篇文章：id、标题、文章页地址（content）、缩略图
 */
public class BkbxFragDetailBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String content;
	private String pic_thumb;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getPic_thumb() {
		return pic_thumb;
	}
}
