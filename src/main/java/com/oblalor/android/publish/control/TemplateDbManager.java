/*
 * Stores saved publish form attributes in a single SQLite table, "template", in the file
 * pubSaveData.db. One lazily created instance holds the open helper. save inserts or updates one
 * row matched on attrName, category, microCategory and type; query reads rows and delete removes
 * them. Each method opens the writable database itself, and save and delete close it before
 * returning.
 */
package com.oblalor.android.publish.control;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class TemplateDbManager {
	private static TemplateDbManager instance;
	private TemplateDbHelper dbHelper = null;

	private TemplateDbManager(Context context) {
		if (context == null) {
			try {
				throw new IllegalArgumentException("Context must not be null");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		dbHelper = new TemplateDbHelper(context, "pubSaveData.db", null, 1);
	}

	public static TemplateDbManager getInstance(Context context) {
		// The first caller's context is kept; once the instance exists, later contexts are
		// ignored.
		if (instance == null) {
			instance = new TemplateDbManager(context);
		}
		return instance;
	}

	public long save(ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// values must carry category, microCategory and type as integers, because a missing key
		// gives null and intValue then throws.
		int category = values.getAsInteger("category").intValue();
		int microCategory = values.getAsInteger("microCategory")
				.intValue();
		int type = values.getAsInteger("type").intValue();

		// quotes in the attribute name are doubled so the literal stays intact
		String attrName = values.getAsString("attrName");
		// For attrName O'Neil, category 3, microCategory 7 and type 1, the clause reads attrName =
		// 'O''Neil' AND category = 3 AND microCategory = 7 AND type = 1;
		String where = "attrName = '"
				+ (attrName == null ? null : attrName.replace("'", "''"))
				+ "' AND category = "
				+ category
				+ " AND microCategory = "
				+ microCategory + " AND type = " + type + ";";
		
		long result = -1L;
		
		Cursor query = null;
		query = query(null, where, null, null);
		// With no matching row this inserts, and the result is the new row id. Otherwise it
		// updates, and the result is the number of rows changed. Either failure gives -1.
		if (query.getCount() <= 0) {
			try {
				result = db.insert("template", null, values);
			} catch (Exception e) {
				e.printStackTrace();
				result = -1L;
			}
		} else {
			try {
				SQLiteDatabase db2 = dbHelper.getWritableDatabase();
				result = db2.update("template", values, where, null);
				db2.close();
			} catch (Exception e) {
				e.printStackTrace();
				result = -1L;
			}
		}

		if (query != null) {
			query.close();
		}

		if (db != null) {
			db.close();
		}

		return result;
	}

	/**
	 * Returns the number of rows removed by the raw where clause, or -1 when the delete throws.
	 */
	public int delete(String where, String[] whereArgs) {
		int result = -1;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if ((db != null) && (db.isOpen()))
			try {
				result = db.delete("template", where, null);
			} catch (Exception e) {
				result = -1;
			} finally {
				if (db != null)
					db.close();
			}

		return result;
	}

	/**
	 * selection is a raw WHERE clause, and null columnNames returns every column. The result is
	 * null when the database is not open or the query throws.
	 */
	public Cursor query(String[] columnNames, String selection,
			String[] selectionArgs, String orderBy) {
		Cursor cursor = null;
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		if ((db != null) && (db.isOpen()))
			try {
				cursor = db.query("template", columnNames, selection, null,
						null, null, null);
			} catch (Exception e) {
				e.printStackTrace();
				cursor = null;
			}

		return cursor;
	}

	private final class TemplateDbHelper extends SQLiteOpenHelper {
		public TemplateDbHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			// The helper always opens at version 1, whatever version is passed in.
			super(context, name, null, 1);
		}

		public final void onCreate(SQLiteDatabase db) {
			// createTable reports success as a boolean; a false result gets one more attempt.
			if (!AttributeTable.createTable(db, "template")) {
				AttributeTable.createTable(db, "template");
			}
		}

		public final void onUpgrade(SQLiteDatabase db,
				int oldVersion, int newVersion) {
			if (oldVersion != newVersion) {
				if (oldVersion < newVersion) {
					if (newVersion == 500) {
						return;
					}
					// An upgrade drops and recreates the table inside a transaction, so all saved
					// rows are lost; a target version of 500 skips this.
					db.beginTransaction();
					AttributeTable
							.dropTable(db, "template");
					AttributeTable.createTable(db,
							"template");

					db.setTransactionSuccessful();
					db.endTransaction();
				}
			}
		}
	}
}
