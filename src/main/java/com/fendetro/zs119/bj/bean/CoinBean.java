/*
 * Write-only coin record: only setters exist, so the values are filled in and passed on whole,
 * with no getters to read them back.
 */
package com.fendetro.zs119.bj.bean;

/**
 * 一条金币记录（上传为coin_log）
 */
public class CoinBean {

	private String event_id;
	private String userid;
	private String coin_time;
	private String appid;

	public void setEvent_id(String event_id) {
		this.event_id = event_id;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setCoin_time(String coin_time) {
		this.coin_time = coin_time;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}
}
