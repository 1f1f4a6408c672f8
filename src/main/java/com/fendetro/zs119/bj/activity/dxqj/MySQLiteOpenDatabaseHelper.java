/*
 * Wraps the SQLite file sms_help.db, which holds the one table tb_words. selectList runs any query
 * and returns rows as column-name maps, while execData runs writes and reports success as a
 * boolean instead of throwing.
 */
package com.fendetro.zs119.bj.activity.dxqj;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一键SOS紧急联系人库：表tb_words（words为姓名，detail为号码）；查询结果每列都以字符串返回
 */
public class MySQLiteOpenDatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "sms_help.db";

	public MySQLiteOpenDatabaseHelper(Context context) {
		super(context, DB_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id is an autoincrement key, so deleted ids are not reused for new rows.
		db.execSQL("create table tb_words(_id integer primary key autoincrement, words text, detail text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** 查询：每行一个Map，键为列名 */
	public List<Map<String, Object>> selectList(String sql, String[] args) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// Each "?" in sql is bound in order to an entry of args.
		Cursor cursor = getReadableDatabase().rawQuery(sql, args);
		while (cursor.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			for (int i = 0; i < cursor.getColumnCount(); i++) {
				// Every column is read with getString, so numbers come back as text, e.g. _id 3
				// becomes "3".
				map.put(cursor.getColumnName(i), cursor.getString(i));
			}
			list.add(map);
		}
		// The cursor is closed only after all rows are copied, so the returned list does not
		// depend on it.
		cursor.close();
		return list;
	}

	/** 增删改，成功返回true */
	public boolean execData(String sql, Object[] args) {
		// Any SQL error is caught and printed, and the caller sees only false.
		try {
			getWritableDatabase().execSQL(sql, args);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
