/*
 * parseJSON fills this exam from a JSON object. It appends one QuestionBean per entry of data,
 * each with its options in array order. It adds to the existing list, so calling it twice on one
 * instance holds every question twice.
 */
package com.fendetro.zs119.bj.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 队内排名赛的试卷（exam/getexam）：{configid, data:[{subjectid,title,point,answer,options:[{type,content}]}]}
 */
public class QuestionResponseBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public int configid;
	public ArrayList<QuestionBean> data = new ArrayList<QuestionBean>();

	public void parseJSON(JSONObject json) throws JSONException {
		// optInt gives 0 when configid is missing or not a number.
		configid = json.optInt("configid");
		// getJSONArray throws JSONException if data is missing. Questions added before any later
		// failure stay in the list.
		JSONArray array = json.getJSONArray("data");
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			QuestionBean bean = new QuestionBean();
			// optString returns an empty string for a missing key, so absent text fields become ""
			// rather than null.
			bean.subjectid = obj.optString("subjectid");
			bean.title = obj.optString("title");
			bean.point = obj.optString("point");
			bean.answer = obj.optString("answer");
			// Each question must carry an options array; a missing one throws and stops the parse
			// at that question.
			JSONArray options = obj.getJSONArray("options");
			for (int j = 0; j < options.length(); j++) {
				QuestionBean.Option option = new QuestionBean.Option();
				option.type = options.getJSONObject(j).optString("type");
				option.content = options.getJSONObject(j).optString("content");
				bean.options.add(option);
			}
			data.add(bean);
		}
	}
}
