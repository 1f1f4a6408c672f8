/*
 * parseJSON copies userrank and province as strings and appends one Record per entry of data. The
 * fields start as empty strings and an empty list, so an unparsed instance still returns non-null
 * values.
 */
package com.fendetro.zs119.bj.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本周答题记录（exam/examlog）：{userrank, province, data:[{time, point}]}；userrank为"0"表示本周没有成绩
 */
public class RecordBean {

	public String userrank = "";
	public String province = "";
	public ArrayList<Record> data = new ArrayList<Record>();

	public void parseJSON(JSONObject json) throws JSONException {
		userrank = json.optString("userrank");
		province = json.optString("province");
		// A missing data array throws JSONException after userrank and province are already set.
		JSONArray array = json.getJSONArray("data");
		for (int i = 0; i < array.length(); i++) {
			Record record = new Record();
			record.time = array.getJSONObject(i).optString("time");
			record.point = array.getJSONObject(i).optString("point");
			data.add(record);
		}
	}

	/** 一次答题：时间与得分 */
	public static class Record {
		public String time;
		public String point;
	}
}
