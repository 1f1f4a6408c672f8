/*
 * Wraps one SQLite database file that holds several content tables, giving each table the same
 * add, get, update and delete methods, plus transaction and trimming helpers. A caller constructs
 * an instance and calls open() before using any instance method, because those methods use the
 * static connection directly and it stays null until open() or getDatabase() runs. The add methods
 * do an upsert keyed on _id: they update first and insert only when no row matched. The nested
 * helper builds the schema from ItotemContract.Tables, and on a version change it drops every
 * listed table and creates them again, so stored rows are lost.
 */
package com.fendetro.zs119.bj.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.itotem.android.utils.LogUtil;

import java.util.Set;

/**
 * Shared access to "itotem.db". The connection, helper and context are static, so every instance
 * uses the same connection, and open() uses the context from the most recently constructed
 * instance.
 */
public class ItotemDB {
	
	private final static String TAG = ItotemDB.class.getSimpleName();
	private final static String DATABASE_NAME = "itotem.db";
	/**
	 * Null until open() or getDatabase() runs; calling an instance method before then throws
	 * NullPointerException.
	 */
	private static SQLiteDatabase mSQLiteDB;
	private static ItotemDBOpenHelper mDBOpenHelper;
	private static Context mContext;
	
	/**
	 * Stores the context and opens nothing; open() must follow.
	 */
	public ItotemDB(Context context) {
		mContext = context;
	}
	
	public ItotemDB open() {
		// Each call builds a new helper with schema version 3, and getWritableDatabase() runs
		// onCreate or onUpgrade if the file's stored version needs it.
		mDBOpenHelper = new ItotemDBOpenHelper(mContext, DATABASE_NAME, null, 3);
		mSQLiteDB = mDBOpenHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Returns the shared connection while it is open. Otherwise it builds a new helper from the
	 * given context's application context.
	 */
	public static SQLiteDatabase getDatabase(Context context) {
		if (mSQLiteDB != null && mSQLiteDB.isOpen()) {
			return mSQLiteDB;
		} else {
			// Version 3 matches open(); if only one of them changed, opening through the other
			// path would find a different stored version and run an upgrade or downgrade.
			mDBOpenHelper = new ItotemDBOpenHelper(context.getApplicationContext(), DATABASE_NAME, null, 3);
			mSQLiteDB = mDBOpenHelper.getWritableDatabase();
			return mSQLiteDB;
		}
	}
	
	public void close() {
		// Closing the helper closes the shared connection for every instance. The get methods
		// reopen it through the helper, but add, update, delete and the transaction methods use it
		// as it is.
		mDBOpenHelper.close();
	}
	
	public void beginTransaction() {
		mSQLiteDB.beginTransaction();
	}
	
	public void endTransaction() {
		// Lets endTransaction() be called when no transaction is active, such as in a finally
		// block after beginTransaction() failed, without the IllegalStateException Android throws
		// in that case.
		if (mSQLiteDB.inTransaction()) {
			mSQLiteDB.endTransaction();
		}
	}
	
	public void setTransactionSuccessful() {
		// Must be called between beginTransaction() and endTransaction(); without it,
		// endTransaction() rolls the changes back instead of committing them.
		mSQLiteDB.setTransactionSuccessful();
	}
	
	//若数据条数达到oldDataSize时，删除最早的(oldDataSize - newDataSize)条数据
	public void cleanTable(String tableName, int oldDataSize, int newDataSize) {
		// The table name is concatenated into the SQL, so it must be a known table name, not user
		// input. count(_id) always yields one row, and the nested checks below guard reading it.
		Cursor c = mSQLiteDB.rawQuery("select count(_id) from " + tableName, null);
		if (c.getCount() != 0) {
			if (c.moveToFirst()) {
				if (!c.isAfterLast()) {
					if (c.getInt(0) >= oldDataSize) {
						// Deletes the n rows with the smallest _id. For example, with oldDataSize
						// 100, newDataSize 80 and 105 rows, n is 20 and 85 rows remain, so the
						// count falls below oldDataSize but is not trimmed to exactly newDataSize.
						int n = oldDataSize - newDataSize;
						mSQLiteDB.execSQL(
								"delete from " + tableName + " where _id in (select _id from " + tableName+ " order by _id   limit " + n + " )");
					}
				}
			}
		}
		// Runs on every path, including when the count is below oldDataSize.
		c.close();
	}
	
	/**
	 * Without an _id key nothing is written and 0 is returned. Otherwise the result is the update
	 * count (1 when row _id matched) or, on insert, the new row id, with -1 if the insert failed,
	 * so callers cannot tell an update from an insert by the sign alone.
	 */
	public long addLawInfos(ContentValues values) {
		long aff = 0;
		if (values.containsKey("_id")) {
			aff = updateLawInfos(values, "_id=?", new String[]{values.getAsString("_id")});
			if (aff == 0) {
				aff = mSQLiteDB.insert("lawInfotable", "", values);
			}
		}
		return aff;
	}
	
	public Cursor getLawInfos(String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		// Reopens after close() through the stored helper; this needs open() or getDatabase() to
		// have run once, or mDBOpenHelper is null.
		if (!mSQLiteDB.isOpen()) {
			mSQLiteDB = mDBOpenHelper.getWritableDatabase();
		}
		// The caller owns the returned cursor and must close it.
		return mSQLiteDB.query("lawInfotable", columns, selection, selectionArgs, groupBy, having, orderBy);
	}
	
	public int updateLawInfos(ContentValues values, String whereClause,
			String[] whereArgs) {
		// Returns the number of rows changed; a null whereClause updates every row in the table.
		return mSQLiteDB.update("lawInfotable", values, whereClause, whereArgs);
	}
	
	public int deleteLawInfos(String whereClause, String[] whereArgs) {
		// A null whereClause deletes every row; the return value is the count removed.
		return mSQLiteDB.delete("lawInfotable", whereClause, whereArgs);
	}
	
	
	
	/**
	 * Same _id upsert as addLawInfos, against waifuInfotable.
	 */
	public long addWaifuNews(ContentValues values) {
		long aff = 0;
		if (values.containsKey("_id")) {
			aff = updateWaifuNews(values, "_id=?", new String[]{values.getAsString("_id")});
			if (aff == 0) {
				aff = mSQLiteDB.insert("waifuInfotable", "", values);
			}
		}
		return aff;
	}
	
	public Cursor getWaifuNews(String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		if (!mSQLiteDB.isOpen()) {
			mSQLiteDB = mDBOpenHelper.getWritableDatabase();
		}
		return mSQLiteDB.query("waifuInfotable", columns, selection, selectionArgs, groupBy, having, orderBy);
	}
	
	public int updateWaifuNews(ContentValues values, String whereClause,
			String[] whereArgs) {
		return mSQLiteDB.update("waifuInfotable", values, whereClause, whereArgs);
	}
	
	public int deleteWaifuNews(String whereClause, String[] whereArgs) {
		return mSQLiteDB.delete("waifuInfotable", whereClause, whereArgs);
	}
	
	/**
	 * Same _id upsert, against baoguangInfotable.
	 */
	public long addBaoguangNews(ContentValues values) {
		long aff = 0;
		if (values.containsKey("_id")) {
			aff = updateBaoguangNews(values, "_id=?", new String[]{values.getAsString("_id")});
			if (aff == 0) {
				aff = mSQLiteDB.insert("baoguangInfotable", "", values);
			}
		}
		return aff;
	}
	
	public Cursor getBaoguangNews(String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		if (!mSQLiteDB.isOpen()) {
			mSQLiteDB = mDBOpenHelper.getWritableDatabase();
		}
		return mSQLiteDB.query("baoguangInfotable", columns, selection, selectionArgs, groupBy, having, orderBy);
	}
	
	public int updateBaoguangNews(ContentValues values, String whereClause,
			String[] whereArgs) {
		return mSQLiteDB.update("baoguangInfotable", values, whereClause, whereArgs);
	}
	
	public int deleteBaoguangNews(String whereClause, String[] whereArgs) {
		return mSQLiteDB.delete("baoguangInfotable", whereClause, whereArgs);
	}
	
	
	/**
	 * Same _id upsert, against fireprotectiontable.
	 */
	public long addFireProtectionInfo(ContentValues values) {
		long aff = 0;
		if (values.containsKey("_id")) {
			aff = updateFireProtectionInfo(values, "_id=?", new String[]{values.getAsString("_id")});
			if (aff == 0) {
				aff = mSQLiteDB.insert("fireprotectiontable", "", values);
			}
		}
		return aff;
	}
	
	public Cursor getFireProtectionInfo(String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		if (!mSQLiteDB.isOpen()) {
			mSQLiteDB = mDBOpenHelper.getWritableDatabase();
		}
		return mSQLiteDB.query("fireprotectiontable", columns, selection, selectionArgs, groupBy, having, orderBy);
	}
	
	public int updateFireProtectionInfo(ContentValues values, String whereClause,
			String[] whereArgs) {
		return mSQLiteDB.update("fireprotectiontable", values, whereClause, whereArgs);
	}
	
	public int deleteFireProtectionInfo(String whereClause, String[] whereArgs) {
		return mSQLiteDB.delete("fireprotectiontable", whereClause, whereArgs);
	}
	
	
	
	/**
	 * Same _id upsert, against firecontraltable.
	 */
	public long addFireInfos(ContentValues values) {
		long aff = 0;
		if (values.containsKey("_id")) {
			aff = updateFireInfos(values, "_id=?", new String[]{values.getAsString("_id")});
			if (aff == 0) {
				aff = mSQLiteDB.insert("firecontraltable", "", values);
			}
		}
		return aff;
	}
	
	public Cursor getFireInfos(String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		if (!mSQLiteDB.isOpen()) {
			mSQLiteDB = mDBOpenHelper.getWritableDatabase();
		}
		return mSQLiteDB.query("firecontraltable", columns, selection, selectionArgs, groupBy, having, orderBy);
	}
	
	public int updateFireInfos(ContentValues values, String whereClause,
			String[] whereArgs) {
		return mSQLiteDB.update("firecontraltable", values, whereClause, whereArgs);
	}
	
	public int deleteFireInfos(String whereClause, String[] whereArgs) {
		return mSQLiteDB.delete("firecontraltable", whereClause, whereArgs);
	}
	
	
	
	/**
	 * Same _id upsert, against comictable.
	 */
	public long addComicInfos(ContentValues values) {
		long aff = 0;
		if (values.containsKey("_id")) {
			aff = updateComicInfos(values, "_id=?", new String[]{values.getAsString("_id")});
			if (aff == 0) {
				aff = mSQLiteDB.insert("comictable", "", values);
			}
		}
		return aff;
	}
	
	public Cursor getComicInfos(String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		if (!mSQLiteDB.isOpen()) {
			mSQLiteDB = mDBOpenHelper.getWritableDatabase();
		}
		return mSQLiteDB.query("comictable", columns, selection, selectionArgs, groupBy, having, orderBy);
	}
	
	public int updateComicInfos(ContentValues values, String whereClause,
			String[] whereArgs) {
		return mSQLiteDB.update("comictable", values, whereClause, whereArgs);
	}
	
	public int deleteComicInfos(String whereClause, String[] whereArgs) {
		return mSQLiteDB.delete("comictable", whereClause, whereArgs);
	}
	
	
	/**
	 * Same _id upsert against collectstable, and the result is also logged.
	 */
	public long addCollects(ContentValues values) {
		long aff = 0;
		if (values.containsKey("_id")) {
			aff = updateCollects(values, "_id=?", new String[]{values.getAsString("_id")});
			if (aff == 0) {
				aff = mSQLiteDB.insert("collectstable", "", values);
			}
		}
		LogUtil.i("cxm", "addCollects--aff=="+aff);
		return aff;
	}
	
	
	/**
	 * Same _id upsert against aqxt_collectstable, with its own update, query and delete methods
	 * below.
	 */
	public long addAQXTCollects(ContentValues values) {
		long aff = 0;
		if (values.containsKey("_id")) {
			aff = updateAQXTCollects(values, "_id=?", new String[]{values.getAsString("_id")});
			if (aff == 0) {
				aff = mSQLiteDB.insert("aqxt_collectstable", "", values);
			}
		}
		LogUtil.i("cxm", "addCollects--aff=="+aff);
		return aff;
	}
	
	public int deleteAQXTCollects(String whereClause, String[] whereArgs) {
		return mSQLiteDB.delete("aqxt_collectstable", whereClause, whereArgs);
	}
	
	public Cursor getAQXTCollects(String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		if (!mSQLiteDB.isOpen()) {
			mSQLiteDB = mDBOpenHelper.getWritableDatabase();
		}
		return mSQLiteDB.query("aqxt_collectstable", columns, selection, selectionArgs, groupBy, having, orderBy);
	}
	
	public int updateAQXTCollects(ContentValues values, String whereClause,
			String[] whereArgs) {
		return mSQLiteDB.update("aqxt_collectstable", values, whereClause, whereArgs);
	}
	
	public Cursor getCollects(String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		if (!mSQLiteDB.isOpen()) {
			mSQLiteDB = mDBOpenHelper.getWritableDatabase();
		}
		return mSQLiteDB.query("collectstable", columns, selection, selectionArgs, groupBy, having, orderBy);
	}
	
	public int updateCollects(ContentValues values, String whereClause,
			String[] whereArgs) {
		return mSQLiteDB.update("collectstable", values, whereClause, whereArgs);
	}
	
	public int deleteCollects(String whereClause, String[] whereArgs) {
		return mSQLiteDB.delete("collectstable", whereClause, whereArgs);
	}
	
	
	/**
	 * Same _id upsert against zlzkInfotable, with the result logged.
	 */
	public long addZlzk(ContentValues values) {
		long aff = 0;
		if (values.containsKey("_id")) {
			aff = updateZlzk(values, "_id=?", new String[]{values.getAsString("_id")});
			if (aff == 0) {
				aff = mSQLiteDB.insert("zlzkInfotable", "", values);
			}
		}
		LogUtil.i("cxm", "addZlzk--aff=="+aff);
		return aff;
	}
	
	public Cursor getZlzk(String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		if (!mSQLiteDB.isOpen()) {
			mSQLiteDB = mDBOpenHelper.getWritableDatabase();
		}
		return mSQLiteDB.query("zlzkInfotable", columns, selection, selectionArgs, groupBy, having, orderBy);
	}
	
	public int updateZlzk(ContentValues values, String whereClause,
			String[] whereArgs) {
		return mSQLiteDB.update("zlzkInfotable", values, whereClause, whereArgs);
	}
	
	public int deleteZlzk(String whereClause, String[] whereArgs) {
		return mSQLiteDB.delete("zlzkInfotable", whereClause, whereArgs);
	}
	
	/**
	 * Same _id upsert against recommenedzlzktable, with the result logged.
	 */
	public long addRecommenedZlzk(ContentValues values) {
		long aff = 0;
		if (values.containsKey("_id")) {
			aff = updateRecommenedZlzk(values, "_id=?", new String[]{values.getAsString("_id")});
			if (aff == 0) {
				aff = mSQLiteDB.insert("recommenedzlzktable", "", values);
			}
		}
		LogUtil.i("cxm", "addRecommenedZlzk--aff=="+aff);
		return aff;
	}
	
	public Cursor getRecommenedZlzk(String[] columns, String selection,
			String[] selectionArgs, String groupBy, String having,
			String orderBy) {
		if (!mSQLiteDB.isOpen()) {
			mSQLiteDB = mDBOpenHelper.getWritableDatabase();
		}
		return mSQLiteDB.query("recommenedzlzktable", columns, selection, selectionArgs, groupBy, having, orderBy);
	}
	
	public int updateRecommenedZlzk(ContentValues values, String whereClause,
			String[] whereArgs) {
		return mSQLiteDB.update("recommenedzlzktable", values, whereClause, whereArgs);
	}
	
	public int deleteRecommenedZlzk(String whereClause, String[] whereArgs) {
		return mSQLiteDB.delete("recommenedzlzktable", whereClause, whereArgs);
	}
	
	
	/**
	 * SQLiteOpenHelper calls onCreate the first time a database is requested on a file with no
	 * schema, and calls onUpgrade when the stored version is lower than the version passed in.
	 */
	private static final class ItotemDBOpenHelper extends SQLiteOpenHelper {

		public ItotemDBOpenHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Each table class from the contract supplies one or more create statements, run in
			// order.
			Set<Class<? extends ItotemContract.Tables.AbstractTable>> tables =  ItotemContract.Tables.getTables();
			for (Class<? extends ItotemContract.Tables.AbstractTable> table : tables) {
				// The try is per table, so a failing statement is logged and the other tables are
				// still created. Any later statements for that table are skipped, and it stays
				// incomplete until the next upgrade recreates it.
				try {
					for (String statment : ItotemContract.Tables.getCreateStatments(table)) {
						Log.d(TAG, statment);
						db.execSQL(statment);
					}
				} catch (Throwable e) {
					Log.e(TAG, "Can't create table " + table.getSimpleName());
				}
			}
			
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version increase takes this path, so no rows survive an upgrade.
			Log.d(TAG, "onUpgrade: " + oldVersion + " >> " + newVersion);
			// Abandon data in old version
			Set<Class<? extends ItotemContract.Tables.AbstractTable>> tables = ItotemContract.Tables.getTables();
			for (Class<? extends ItotemContract.Tables.AbstractTable> table : tables) {
				try {
					// Only tables listed in the contract are dropped; tables outside that set stay
					// in the file.
					db.execSQL("DROP TABLE IF EXISTS " + ItotemContract.Tables.getTableName(table));
				} catch (Throwable e) {
					Log.e(TAG, "Can't create table " + table.getSimpleName());
				}
			}
			// Recreates every listed table empty, reusing the same per-table error handling as a
			// fresh install.
			onCreate(db);
			
		}
		
	}

}
