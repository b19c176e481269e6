/*
 * Keeps one static SQLiteDatabase opened from ganji.db in the app's private "sql" directory.
 * openDatabase closes any current handle, reopens the file and logs failures, while getDatabase
 * opens it lazily when no handle exists. Both open the file path directly with
 * openOrCreateDatabase, so the helper's empty onCreate and onUpgrade callbacks are not involved.
 */
package com.oblalor.android.data.district;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.oblalor.android.GJApplication;
import com.oblalor.android.lib.util.Logger;

import java.io.File;

public final class GanjiDatabaseHelper extends SQLiteOpenHelper {
	private static SQLiteDatabase database;

	public GanjiDatabaseHelper() {
		super(GJApplication.getInstance(), "ganji.db", null, 3);
	}

	public static void openDatabase() {
		if (database != null) {
			database.close();
		}
		String path = GJApplication.getInstance()
				.getDir("sql", Context.MODE_PRIVATE).getAbsolutePath()
				+ File.separator + "ganji.db";
		try {
			database = SQLiteDatabase.openOrCreateDatabase(path, null);
		} catch (Exception e) {
			Logger.error("DatabaseHelper", e.getMessage());
		}
	}

	/**
	 * Synchronized so concurrent first calls open only one handle.
	 */
	public static synchronized SQLiteDatabase getDatabase() {
		if (database == null) {
			String dbPath = GJApplication.getInstance()
					.getDir("sql", Context.MODE_PRIVATE).getAbsolutePath()
					+ File.separator + "ganji.db";
			database = SQLiteDatabase.openOrCreateDatabase(dbPath, null);
		}
		return database;
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
