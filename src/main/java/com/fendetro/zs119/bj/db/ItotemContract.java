/*
 * Maps each table marker class to its SQL name and extra column list, and builds CREATE statements
 * from that map. The nested classes have no members and serve only as typed keys, so callers pass
 * a class such as AqxtCollects.class instead of a table-name string. The LinkedHashMap keeps
 * insertion order, so getTables yields tables in the order they are registered below.
 */
package com.fendetro.zs119.bj.db;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * itotem.db的表：每张表以_id为主键，内容以JSON保存
 */
public class ItotemContract {

	public static class Tables {

		public static abstract class AbstractTable {
		}

		public static class LawInfo extends AbstractTable {
		}

		public static class WaifuInfo extends AbstractTable {
		}

		public static class BaoguangInfo extends AbstractTable {
		}

		public static class FireProtection extends AbstractTable {
		}

		public static class FireContral extends AbstractTable {
		}

		public static class Comic extends AbstractTable {
		}

		public static class Collects extends AbstractTable {
		}

		/** 安全学堂的收藏：_id为文章id，json为文章内容，另存标题与地址 */
		public static class AqxtCollects extends AbstractTable {
		}

		public static class ZlzkInfo extends AbstractTable {
		}

		public static class RecommenedZlzk extends AbstractTable {
		}

		/** 表名与_id之外的列 */
		private static final Map<Class<? extends AbstractTable>, String[]> TABLES = new LinkedHashMap<Class<? extends AbstractTable>, String[]>();
		static {
			// Each entry is {table name, extra column definitions}. Index 0 is read by
			// getTableName, and index 1 is spliced into the CREATE statement after the _id column.
			TABLES.put(LawInfo.class, new String[] { "lawInfotable", "json TEXT" });
			TABLES.put(WaifuInfo.class, new String[] { "waifuInfotable", "json TEXT" });
			TABLES.put(BaoguangInfo.class, new String[] { "baoguangInfotable", "json TEXT" });
			TABLES.put(FireProtection.class, new String[] { "fireprotectiontable", "json TEXT" });
			TABLES.put(FireContral.class, new String[] { "firecontraltable", "json TEXT" });
			TABLES.put(Comic.class, new String[] { "comictable", "json TEXT" });
			TABLES.put(Collects.class, new String[] { "collectstable", "json TEXT" });
			TABLES.put(AqxtCollects.class, new String[] { "aqxt_collectstable", "json TEXT, title TEXT, url TEXT" });
			TABLES.put(ZlzkInfo.class, new String[] { "zlzkInfotable", "json TEXT" });
			TABLES.put(RecommenedZlzk.class, new String[] { "recommenedzlzktable", "json TEXT" });
		}

		public static Set<Class<? extends AbstractTable>> getTables() {
			// Returns a view over the map's keys, not a copy.
			return TABLES.keySet();
		}

		public static String getTableName(Class<? extends AbstractTable> table) {
			// A class not put into TABLES makes get return null, and indexing that throws
			// NullPointerException; the same holds in getCreateStatments.
			return TABLES.get(table)[0];
		}

		public static String[] getCreateStatments(Class<? extends AbstractTable> table) {
			String[] t = TABLES.get(table);
			// For AqxtCollects this builds CREATE TABLE IF NOT EXISTS aqxt_collectstable (_id TEXT
			// PRIMARY KEY, json TEXT, title TEXT, url TEXT), returned as a one-element array. IF
			// NOT EXISTS lets repeated calls pass, but it leaves an existing table's columns
			// unchanged.
			return new String[] { "CREATE TABLE IF NOT EXISTS " + t[0] + " (_id TEXT PRIMARY KEY, " + t[1] + ")" };
		}
	}
}
