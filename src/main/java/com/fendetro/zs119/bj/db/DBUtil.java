/*
 * Static helpers over the article-collection table. Each call first opens the database helper
 * through open, then reads, inserts or deletes by the _id key. Single lookups close their Cursor
 * before returning. Stored entries are JSON strings, which getAqxtAllCollects turns back into
 * BkbxFragDetailBean objects with Gson.
 */
package com.fendetro.zs119.bj.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;
import com.fendetro.zs119.bj.bean.BkbxFragDetailBean;

import java.util.ArrayList;

/**
 * 安全学堂收藏（itotem.db的aqxt_collectstable）的读写
 */
public class DBUtil {

	private static ItotemDB open(Context context) {
		// Passes the application context, so the helper holds no reference to an Activity.
		ItotemDB db = new ItotemDB(context.getApplicationContext());
		ItotemDB.getDatabase(context);
		return db;
	}

	/** 该文章收藏时存下的JSON，未收藏时为"" */
	public static String getAqxtCollects(Context context, String id) {
		Cursor c = open(context).getAQXTCollects(new String[] { "json" }, "_id=?", new String[] { id }, null, null, null);
		try {
			// moveToFirst is false on an empty result, which is how an id with no row becomes "".
			return c.moveToFirst() ? c.getString(0) : "";
		} finally {
			// The finally block closes the cursor even if reading the column throws.
			c.close();
		}
	}

	/** 收藏一篇文章；已收藏的同一id只更新，不重复 */
	public static void addAQXTCollects(Context context, String id, String json, String title, String url) {
		ContentValues values = new ContentValues();
		values.put("_id", id);
		values.put("json", json);
		values.put("title", title);
		values.put("url", url);
		open(context).addAQXTCollects(values);
	}

	public static ArrayList<BkbxFragDetailBean> getAqxtAllCollects(Context context) {
		ArrayList<BkbxFragDetailBean> beans = new ArrayList<BkbxFragDetailBean>();
		// No selection or order is given, so every row is read in whatever order the database
		// returns.
		Cursor c = open(context).getAQXTCollects(new String[] { "json" }, null, null, null, null, null);
		Gson gson = new Gson();
		while (c.moveToNext()) {
			beans.add(gson.fromJson(c.getString(0), BkbxFragDetailBean.class));
		}
		c.close();
		return beans;
	}

	public static void deleteAQXTCollect(Context context, String id) {
		open(context).deleteAQXTCollects("_id=?", new String[] { id });
	}
}
