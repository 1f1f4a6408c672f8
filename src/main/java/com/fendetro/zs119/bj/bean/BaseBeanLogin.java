/*
 * Response with result and msg, of which only result is exposed.
 */
package com.fendetro.zs119.bj.bean;

/**
 * 只带结果的接口返回：{"result":"1","msg":"..."}
 */
public class BaseBeanLogin {

	private String result;
	private String msg;

	public String getResult() {
		return result;
	}
}
