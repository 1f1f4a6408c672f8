/*
 * Keeps a fixed list of ten contact slots as a JSON array in SharedPreferencesUtil, with
 * operations to read, check, add, clear and join them. Every public method except init goes
 * through getList, which calls init first. So the stored string is seeded with ten empty
 * LianXiRenBean objects before it is ever parsed. Each write rereads the whole list, changes one
 * slot and serializes the whole list back with Gson.
 */
package com.fendetro.zs119.bj.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendetro.zs119.bj.bean.LianXiRenBean;

import java.util.ArrayList;
import java.util.List;

public class LianXiRenUtil {
	
	/**
	 * Writes only when nothing is stored yet, so existing contacts are never overwritten. The ten
	 * seeded slots fix the valid positions at 0..9.
	 */
	public static void init(SharedPreferencesUtil mSharedPreferencesUtil){
		String str = mSharedPreferencesUtil.getLianXiRen();
		if(TextUtils.isEmpty(str)){
			List<LianXiRenBean> list = new ArrayList<LianXiRenBean>();
			for (int i = 0; i < 10; i++) {
				list.add(new LianXiRenBean());
			}
			Gson gson = new Gson();
			String lianXiRen = gson.toJson(list);
			mSharedPreferencesUtil.setLianXiRen(lianXiRen);
		}
	}
	
	public static List<LianXiRenBean> getList(SharedPreferencesUtil mSharedPreferencesUtil){
		init(mSharedPreferencesUtil);
		String str = mSharedPreferencesUtil.getLianXiRen();
		Gson gson = new Gson();
		List<LianXiRenBean> list = gson.fromJson(str, new TypeToken<List<LianXiRenBean>>() {}.getType());
		return list;
	}
	
	/**
	 * Returns true when no slot has a non-empty name, including when all ten slots are still the
	 * seeded empty beans.
	 */
	public static boolean checkEmp(SharedPreferencesUtil mSharedPreferencesUtil){
		List<LianXiRenBean> list = getList(mSharedPreferencesUtil);
		for (LianXiRenBean mLianXiRenBean : list) {
			if(!TextUtils.isEmpty(mLianXiRenBean.getName())){
				return false;
			}
		}
		return true;
	}
	
	public static void delete(SharedPreferencesUtil mSharedPreferencesUtil, int position){
		List<LianXiRenBean> list = getList(mSharedPreferencesUtil);
		// Puts an empty bean in the slot instead of removing it, so the list keeps ten entries and
		// every other contact keeps its position.
		list.set(position, new LianXiRenBean());
		
		Gson gson = new Gson();
		String lianXiRen = gson.toJson(list);
		mSharedPreferencesUtil.setLianXiRen(lianXiRen);
	}
	
	public static boolean add(SharedPreferencesUtil mSharedPreferencesUtil, int position, LianXiRenBean mLianXiRenBean){
		boolean result = true;
		List<LianXiRenBean> list = getList(mSharedPreferencesUtil);
		// The check covers every slot, including the one at position, so saving a contact again
		// with its own number returns false. The new bean's number must not be null.
		for (LianXiRenBean lxr : list) {
			if(mLianXiRenBean.getTelNum().equals(lxr.getTelNum())){
				result = false;
				break;
			}
		}
		if(result){
			list.set(position, mLianXiRenBean);
			Gson gson = new Gson();
			String lianXiRen = gson.toJson(list);
			mSharedPreferencesUtil.setLianXiRen(lianXiRen);
		}
		return result;
	}
	
	public static boolean isHave(SharedPreferencesUtil mSharedPreferencesUtil, LianXiRenBean mLianXiRenBean){
		boolean result = false;
		List<LianXiRenBean> list = getList(mSharedPreferencesUtil);
		for (LianXiRenBean lxr : list) {
			if(lxr.getTelNum().equals(mLianXiRenBean.getTelNum())){
				result = true;
				break;
			}
		}
		return result;
	}
	
	/**
	 * Slots are chosen by name, and each name is followed by a comma, e.g. names A and B give
	 * "A,B,".
	 */
	public static String getNames(SharedPreferencesUtil mSharedPreferencesUtil){
		List<LianXiRenBean> list = getList(mSharedPreferencesUtil);
		StringBuilder mString = new StringBuilder();
		for (LianXiRenBean mLianXiRenBean : list) {
			if(!TextUtils.isEmpty(mLianXiRenBean.getName())){
				mString.append(mLianXiRenBean.getName());
				mString.append(",");
			}
		}
		return mString.toString();
	}
	
	public static String getNums(SharedPreferencesUtil mSharedPreferencesUtil){
		List<LianXiRenBean> list = getList(mSharedPreferencesUtil);
		StringBuilder mString = new StringBuilder();
		// Numbers are taken only from slots with a non-empty name, and each one ends with ";",
		// e.g. "123;456;".
		for (LianXiRenBean mLianXiRenBean : list) {
			if(!TextUtils.isEmpty(mLianXiRenBean.getName())){
				mString.append(mLianXiRenBean.getTelNum());
				mString.append(";");
			}
		}
		return mString.toString();
	}
	
}
