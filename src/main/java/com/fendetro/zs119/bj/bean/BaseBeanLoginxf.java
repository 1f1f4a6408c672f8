/*
 * Response carrying result, msg, userId and type, all kept as strings and readable only through
 * getters.
 */
package com.fendetro.zs119.bj.bean;

/**
 * 登录等接口的返回：{"result":"1","msg":"...","userId":"12","type":"1"}
 */
public class BaseBeanLoginxf {

	private String result;
	private String msg;
	private String userId;
	private String type;

	public String getResult() {
		return result;
	}

	public String getMsg() {
		return msg;
	}

	public String getUserId() {
		return userId;
	}

	public String getType() {
		return type;
	}
}
