/*
 * Keeps the app's local history in a SQLite file: search keywords, applied filter sets and browsed
 * category pages, each row stamped with the time it was written. One shared helper is built on the
 * application context through getInstance, and most reads and writes are synchronized on it.
 * Writers remove an older matching row before inserting, so a repeated entry moves to the top, and
 * every read orders rows by time descending. Database errors are logged and turned into null,
 * false or empty results instead of being thrown.
 */
package com.oblalor.android.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.oblalor.android.ClientApplication;
import com.oblalor.android.DataCore;
import com.oblalor.android.data.catalog.CategoryNode;
import com.oblalor.android.data.catalog.FilterCategory;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.lib.util.Logger;

import java.util.HashMap;
import java.util.Vector;

public final class HistoryDatabase extends SQLiteOpenHelper {

	/**
	 * Created lazily by getInstance and cleared by closeInstance, so the next getInstance opens a
	 * new helper.
	 */
	public static HistoryDatabase instance = null;

	private HistoryDatabase(Context context) {
		// Schema version 2: an existing file with a lower version goes through onUpgrade.
		super(context, "History.db", null, 2);
	}

	public static synchronized HistoryDatabase getInstance() {
		if (instance == null) {
			instance = new HistoryDatabase(ClientApplication.getInstance());
		}
		return instance;
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {

		StringBuilder sb = null;

		sb = new StringBuilder();
		// Each table is created in its own statement and try block, so a failure on one is logged
		// and the next is still attempted. IF NOT EXISTS lets onUpgrade call this method after
		// dropping only some of the tables.
		sb.append("CREATE TABLE IF NOT EXISTS").append(" ").append(
				"FilterHistory").append(" (").append("_id").append(" ").append(
				"INTEGER").append(" ").append("PRIMARY KEY").append(", ")
				.append("categoryId").append(" ").append("INTEGER").append(
						", ").append("subCategoryId").append(" ").append(
						"INTEGER").append(", ").append("subCategoryName")
				.append(" ").append("TEXT").append(", ").append("cityId")
				.append(" ").append("TEXT").append(", ").append("cityName")
				.append(" ").append("TEXT").append(", ")
				.append("appliedFilters").append(" ").append("BLOB").append(" ")
				.append("NOT NULL").append(", ").append("time").append(" ")
				.append("LONG").append(" );");

		try {
			db.execSQL(sb.toString());
		} catch (SQLException ex) {
			Logger.logErrorDetail("HistoryHelper", ex.getMessage(), ex);
		}

		sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS").append(" ").append(
				"SearchHistory").append(" (").append("_id").append(" ").append(
				"INTEGER").append(" ").append("PRIMARY KEY").append(", ")
				.append("categoryId").append(" ").append("INTEGER").append(
						", ").append("keyword")
				.append(" ").append("TEXT").append(", ").append("time")
				.append(" ").append("LONG").append(" );");

		try {
			db.execSQL(sb.toString());
		} catch (SQLException ex) {
			Logger.logErrorDetail("HistoryHelper", ex.getMessage(), ex);
		}

		sb = new StringBuilder();
		sb.append("CREATE TABLE IF NOT EXISTS").append(" ").append(
				"BrowsedHistory").append(" (").append("_id").append(" ").append(
				"INTEGER").append(" ").append("PRIMARY KEY").append(", ")
				.append("categoryId").append(" ").append("INTEGER").append(
						", ").append("subCategoryId").append(" ").append(
						"INTEGER").append(", ").append("virtureId").append(" ")
				.append("TEXT").append(", ").append("configId").append(" ")
				.append("TEXT").append(", ").append("fromActivity").append(" ")
				.append("INTEGER").append(", ").append("subCategoryName")
				.append(" ").append("TEXT").append(", ").append("tagName")
				.append(" ").append("TEXT").append(", ").append("tagId")
				.append(" ").append("TEXT").append(", ").append("filedName")
				.append(" ").append("TEXT").append(", ").append("className")
				.append(" ").append("TEXT").append(", ").append("filterParam")
				.append(" ").append("TEXT").append(", ").append("queryParams")
				.append(" ").append("TEXT").append(", ").append("disyplayStyle")
				.append(" ").append("INTEGER").append(", ").append("time")
				.append(" ").append("LONG").append(" );");

		try {
			db.execSQL(sb.toString());
		} catch (SQLException ex) {
			Logger.logErrorDetail("HistoryHelper", ex.getMessage(), ex);
		}
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// From version 1, only BrowsedHistory is dropped, inside a transaction, and FilterHistory
		// and SearchHistory keep their rows. From any other older version, the filter and search
		// tables are dropped instead. onCreate then recreates whatever is missing with the current
		// columns.
		if (oldVersion != 2) {
			if (oldVersion == 1) {
				try {
					db.beginTransaction();
					db.execSQL("DROP TABLE IF EXISTS BrowsedHistory");
					db.setTransactionSuccessful();
				} catch (Exception ex) {
					Log.e("ganji", ex.getMessage());
				} finally {
					db.endTransaction();
				}
			} else {
				db.execSQL("DROP TABLE IF EXISTS FilterHistory");
				db.execSQL("DROP TABLE IF EXISTS SearchHistory");
			}
			onCreate(db);
		}
	}

	public final synchronized Vector<HistoryItem> getSearchHistory() {
		Vector<HistoryItem> searchHistory = new Vector<HistoryItem>();
		String[] columns = { "categoryId", "keyword", "time" };
		Cursor cursor = null;

		try {
			// A failed query returns null, not an empty list, so callers must tell that apart from
			// having no history.
			SQLiteDatabase database = getWritableDatabase();
			cursor = database.query("SearchHistory", columns, null, null, null,
					null, "time desc");
		} catch (SQLException ex) {
			Logger.logErrorDetail("HistoryHelper", ex.getMessage(), ex);
			return null;
		}

		if (cursor != null) {
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					HistoryItem item = new HistoryItem();
					item.categoryId = cursor.getInt(0);

					// When no category matches the stored id, the fixed all-categories label is
					// used.
					FilterCategory category = DataCore.findCategoryInList(DataCore.loadCategories(), item.categoryId);
					if (category == null) {
						item.categoryName = "全部分类";
					} else {
						item.categoryName = category.getName();
					}

					item.keyword = cursor.getString(1);
					item.time = cursor.getLong(2);
					searchHistory.add(item);
					cursor.moveToNext();
				}
			}
			cursor.close();
		}
		return searchHistory;
	}



	public final boolean clearSearchHistory() {
		try {
			SQLiteDatabase database = getWritableDatabase();
			// delete returns the number of rows removed, so any completed call gives true, even on
			// an empty table.
			return database.delete("SearchHistory", null, null) >= 0;
		} catch (SQLException ex) {
			Logger.logErrorDetail("HistoryHelper", ex.getMessage(), ex);
			return false;
		}
	}


	/** 浏览记录最多显示的条数 */
	public static final int MAX_BROWSE_RECORDS = 10;

	/**
	 * This order fixes the cursor indices in queryRecords, where index 0 is categoryId and 13 is
	 * time. Reordering this array means changing every getter there.
	 */
	private static final String[] BROWSE_COLUMNS = { "categoryId", "subCategoryId", "virtureId",
			"configId", "fromActivity", "subCategoryName", "tagName", "tagId", "filedName",
			"className", "filterParam", "queryParams", "disyplayStyle", "time" };

	/**
	 * 记下一条浏览记录：同一类别、小类和名字的旧记录先删掉，新记录排在最前。
	 */
	public final synchronized void addRecord(Context context, BrowseRecord record) {
		try {
			SQLiteDatabase database = getWritableDatabase();
			String name = record.getName();
			// In SQL, = NULL never matches. A null name therefore uses IS NULL with two arguments,
			// and a non-null name uses IS ? with three. For example, category 5, subcategory 12
			// and a null name delete only the rows whose subCategoryName is NULL.
			database.delete("BrowsedHistory", "categoryId=? AND subCategoryId=? AND subCategoryName IS "
					+ (name == null ? "NULL" : "?"),
					name == null ? new String[] { String.valueOf(record.getCategoryId()),
							String.valueOf(record.getSubCategoryId()) }
							: new String[] { String.valueOf(record.getCategoryId()),
									String.valueOf(record.getSubCategoryId()), name });
			// No row limit is applied on insert; reads return only the newest MAX_BROWSE_RECORDS
			// rows.
			ContentValues values = new ContentValues();
			values.put("categoryId", record.getCategoryId());
			values.put("subCategoryId", record.getSubCategoryId());
			values.put("virtureId", record.getVirtualId());
			values.put("configId", record.getCategoryKey());
			values.put("fromActivity", record.getFrom());
			values.put("subCategoryName", record.getName());
			values.put("tagName", record.getItemName());
			values.put("tagId", record.getItemId());
			values.put("filedName", record.getFilterName());
			values.put("className", record.getActivityName());
			values.put("filterParam", record.getFilterParams());
			values.put("queryParams", record.getQueryParams());
			values.put("disyplayStyle", record.getDisplayStyle());
			// Insertion time is the sort key for every read, so the new row comes back first.
			values.put("time", System.currentTimeMillis());
			database.insert("BrowsedHistory", null, values);
		} catch (SQLException ex) {
			Logger.logErrorDetail("HistoryHelper", ex.getMessage(), ex);
		}
	}

	/** 某个类别首页（虚拟id）下的浏览记录，最新的在前 */
	public final Vector<BrowseRecord> getRecords(String virtualId) {
		return queryRecords("virtureId=?", virtualId);
	}

	/** 某个大类的浏览记录，最新的在前 */
	public final Vector<BrowseRecord> getRecords(int categoryId) {
		return queryRecords("categoryId=?", String.valueOf(categoryId));
	}

	/**
	 * Shared by both getRecords overloads. Returns the newest MAX_BROWSE_RECORDS matching rows, or
	 * an empty list when the query fails.
	 */
	private synchronized Vector<BrowseRecord> queryRecords(String selection, String arg) {
		Vector<BrowseRecord> records = new Vector<BrowseRecord>();
		Cursor cursor = query("BrowsedHistory", BROWSE_COLUMNS, selection, new String[] { arg },
				String.valueOf(MAX_BROWSE_RECORDS));
		try {
			// moveToNext from the initial position lands on the first row. The finally block
			// closes the cursor even if a getter throws.
			while (cursor != null && cursor.moveToNext()) {
				BrowseRecord record = new BrowseRecord();
				record.setCategoryId(cursor.getInt(0));
				record.setSubCategoryId(cursor.getInt(1));
				record.setVirtualId(cursor.getString(2));
				record.setCategoryKey(cursor.getString(3));
				record.setFrom(cursor.getInt(4));
				record.setName(cursor.getString(5));
				record.setItemName(cursor.getString(6));
				record.setItemId(cursor.getString(7));
				record.setFilterName(cursor.getString(8));
				record.setActivityName(cursor.getString(9));
				record.setFilterParams(cursor.getString(10));
				record.setQueryParams(cursor.getString(11));
				record.setDisplayStyle(cursor.getInt(12));
				record.time = cursor.getLong(13);
				records.add(record);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return records;
	}

	/** 按时间倒序查询，出错时记下日志并返回null */
	private Cursor query(String table, String[] columns, String selection, String[] args, String limit) {
		try {
			// Every caller gets rows newest first. A null return makes the caller's read loop end
			// at once, giving an empty result.
			return getWritableDatabase().query(table, columns, selection, args, null, null, "time desc", limit);
		} catch (SQLException ex) {
			Logger.logErrorDetail("HistoryHelper", ex.getMessage(), ex);
			return null;
		}
	}

	private boolean delete(String table, String selection, String[] args) {
		try {
			// Returns true whenever the delete completes, whatever the number of rows removed.
			return getWritableDatabase().delete(table, selection, args) >= 0;
		} catch (SQLException ex) {
			Logger.logErrorDetail("HistoryHelper", ex.getMessage(), ex);
			return false;
		}
	}

	public final boolean clearRecords(int categoryId) {
		return delete("BrowsedHistory", "categoryId=?", new String[] { String.valueOf(categoryId) });
	}

	/** 记下搜索词（categoryId 为 -1 是全局搜索），同一类别里相同的词只留最新的一条，最多留 HistoryItem.maxCount 条 */
	public final synchronized void addSearchKeyword(int categoryId, String keyword) {
		try {
			SQLiteDatabase database = getWritableDatabase();
			// Removing the same keyword in the same category before inserting keeps one row per
			// pair. The final delete keeps the newest HistoryItem.maxCount rows across the whole
			// table, so a new keyword in one category can push out the oldest keyword of another.
			database.delete("SearchHistory", "categoryId=? AND keyword=?",
					new String[] { String.valueOf(categoryId), keyword });
			ContentValues values = new ContentValues();
			values.put("categoryId", categoryId);
			values.put("keyword", keyword);
			values.put("time", System.currentTimeMillis());
			database.insert("SearchHistory", null, values);
			database.delete("SearchHistory", "_id NOT IN (SELECT _id FROM SearchHistory ORDER BY time DESC LIMIT ?)",
					new String[] { String.valueOf(HistoryItem.maxCount) });
		} catch (SQLException ex) {
			Logger.logErrorDetail("HistoryHelper", ex.getMessage(), ex);
		}
	}

	/** 记下一组用过的筛选条件，同一城市、小类里相同的一组只留最新的一条 */
	public final synchronized void saveFilterRecord(FilterRecord record) {
		try {
			SQLiteDatabase database = getWritableDatabase();
			// The filter map is serialized to bytes for the appliedFilters BLOB column, which is
			// declared NOT NULL.
			byte[] filters = AppUtils.serialize(record.filters);
			// Loads and deserializes every stored record so duplicates can be compared in Java.
			// getFilterHistory takes the same monitor, which this thread already holds.
			Vector<FilterRecord> old = getFilterHistory();
			for (FilterRecord item : old) {
				if (item.categoryId == record.categoryId && equal(item.subCategoryId, record.subCategoryId)
						&& equal(item.cityId, record.cityId) && sameFilters(item.filters, record.filters)) {
					// Rows are identified by their time value here, so times must be unique for
					// this to remove only the duplicate.
					database.delete("FilterHistory", "time=?", new String[] { String.valueOf(item.time) });
				}
			}
			ContentValues values = new ContentValues();
			values.put("categoryId", record.categoryId);
			values.put("subCategoryId", record.subCategoryId);
			values.put("subCategoryName", record.subCategoryName);
			values.put("cityId", record.cityId);
			values.put("cityName", record.cityName);
			values.put("appliedFilters", filters);
			values.put("time", System.currentTimeMillis());
			database.insert("FilterHistory", null, values);
		} catch (SQLException ex) {
			Logger.logErrorDetail("HistoryHelper", ex.getMessage(), ex);
		}
	}

	private static boolean equal(String a, String b) {
		// Null-tolerant comparison: two nulls are equal, and a null never equals a non-null.
		return a == null ? b == null : a.equals(b);
	}

	private static boolean sameFilters(HashMap<String, CategoryNode> a, HashMap<String, CategoryNode> b) {
		// Null maps or maps of different sizes fall back to identity, so two nulls match and a
		// null never matches a map. Otherwise every key must exist in both maps with equal value
		// fields.
		if (a == null || b == null || a.size() != b.size()) {
			return a == b;
		}
		for (String key : a.keySet()) {
			if (!b.containsKey(key) || !equal(a.get(key).value, b.get(key).value)) {
				return false;
			}
		}
		return true;
	}

	@SuppressWarnings("unchecked")
	public final synchronized Vector<FilterRecord> getFilterHistory() {
		Vector<FilterRecord> records = new Vector<FilterRecord>();
		String[] columns = { "categoryId", "subCategoryId", "subCategoryName", "cityId", "cityName",
				"appliedFilters", "time" };
		// Applies no limit, so all filter records come back, newest first.
		Cursor cursor = query("FilterHistory", columns, null, null, null);
		try {
			while (cursor != null && cursor.moveToNext()) {
				FilterRecord record = new FilterRecord();
				record.categoryId = cursor.getInt(0);
				record.subCategoryId = cursor.getString(1);
				record.subCategoryName = cursor.getString(2);
				record.cityId = cursor.getString(3);
				record.cityName = cursor.getString(4);
				// Relies on the BLOB having been written by saveFilterRecord, which serializes
				// this same map type.
				record.filters = (HashMap<String, CategoryNode>) AppUtils.deserialize(cursor.getBlob(5));
				record.time = cursor.getLong(6);
				records.add(record);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return records;
	}

	public final boolean clearFilterHistory(Context context) {
		return delete("FilterHistory", null, null);
	}

	public static void closeInstance() {
		try {
			if (instance != null) {
				// An error while closing is logged, and instance is cleared either way.
				instance.close();
			}
		} catch (Exception e) {
			Logger.logErrorDetail("HistoryHelper", e.getMessage(), e);
		}

		instance = null;
	}
}
