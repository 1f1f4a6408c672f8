/*
 * Stores user-defined danger types as a JSON string list in shared preferences, read and rewritten
 * whole on each save or delete.
 */
package com.fendetro.zs119.bj.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频随手拍，危险类型用户自定义保存
 * 
 */
public class DangerTypeUtil {
	/** 获取本地所有自定义类型，返回对象 **/
	public static List<String> getList(SharedPreferencesUtil spUtil) {
		// Returns null, not an empty list, when nothing is stored.
		List<String> list = null;
		// 获取危险类型列表
		if (!TextUtils.isEmpty(spUtil.getDangerType())) {
			Gson gson = new Gson();
			list = gson.fromJson(spUtil.getDangerType(),
					new TypeToken<List<String>>() {
					}.getType());
		}
		return list;
	}

	/**
	 * 保存自定义的危险类型 1、从SharedPreferences中获得列表 2、在列表中添加模块，保存到Sp中
	 * 
	 * @param spUtil
	 * @param type
	 * @return
	 */
	public static boolean save(SharedPreferencesUtil spUtil, String type) {
		List<String> list = getList(spUtil);
		if (list == null) {
			list = new ArrayList<String>();
		}
		// A type already present is refused with false, so save never adds a repeat.
		if (list.contains(type)) {
			return false;
		}
		list.add(type);
		spUtil.setDangerType(new Gson().toJson(list));
		return true;
	}

	/**
	 * 删除危险报警类型 1、从SharedPreferences中获得列表 2、在列表中删除模块并更新Sp
	 * 
	 * @param spUtil
	 * @param type
	 * @return
	 */
	public static boolean delete(SharedPreferencesUtil spUtil, String type) {
		List<String> list = getList(spUtil);
		if (list != null) {
			// Removes the first match if any and always rewrites the list; the result is true
			// whether or not the type existed.
			list.remove(type);
			spUtil.setDangerType(new Gson().toJson(list));
		}
		return true;
	}
}
