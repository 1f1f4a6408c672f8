/*
 * Generic response whose payload type T is chosen by the caller; getMessage returns the msg field.
 */
package com.fendetro.zs119.bj.bean;

/**
 * 接口返回的通用结构：{"result":"1","msg":"...","data":T}
 */
public class BaseDataBean<T> {

	private String result;
	private String msg;
	private T data;

	public String getResult() {
		return result;
	}

	public String getMessage() {
		return msg;
	}

	public T getData() {
		return data;
	}
}
