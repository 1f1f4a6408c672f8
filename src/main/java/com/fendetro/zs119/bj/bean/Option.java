/*
 * Read-only serializable option. The content is stored encrypted, so showing it requires a
 * decryption step such as AES.decryptAES.
 */
package com.fendetro.zs119.bj.bean;

import java.io.Serializable;

/**
 * 题目的一个选项：选项号（A~D）与加密的内容
 */
public class Option implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type;
	private String content;

	public String getType() {
		return type;
	}

	public String getContent() {
		return content;
	}
}
