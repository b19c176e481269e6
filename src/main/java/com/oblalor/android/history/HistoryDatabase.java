package com.oblalor.android.history;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.oblalor.android.ClientApplication;
import com.oblalor.android.DataCore;
import com.oblalor.android.data.catalog.FilterCategory;
import com.oblalor.android.lib.util.Logger;

import java.util.Vector;

public final class HistoryDatabase extends SQLiteOpenHelper {

	public static HistoryDatabase instance = null;

	private HistoryDatabase(Context context) {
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
			return database.delete("SearchHistory", null, null) >= 0;
		} catch (SQLException ex) {
			Logger.logErrorDetail("HistoryHelper", ex.getMessage(), ex);
			return false;
		}
	}


	public static void closeInstance() {
		try {
			if (instance != null) {
				instance.close();
			}
		} catch (Exception e) {
			Logger.logErrorDetail("HistoryHelper", e.getMessage(), e);
		}

		instance = null;
	}
}
