/*
 * Prepares and reads the city table of the bundled SQLite database. initDatabase copies the
 * database out of the app assets when the stored version number differs, then opens it through
 * GanjiDatabaseHelper. Both query methods read the first matching city ordered by display_order,
 * and return null when nothing matches or the query fails.
 */
package com.oblalor.android.data.district;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.oblalor.android.lib.util.StreamUtils;

import java.io.File;
import java.io.InputStream;
import java.util.Vector;

public final class CityDao {
	public static void initDatabase(Context context) {
		SharedPreferences sharedPreferences = context
				.getSharedPreferences("dbInfor", 0);
		// copy the bundled database when the stored version differs
		if (sharedPreferences.getInt("DBVersion", -1) != 10) {
			try {
				String buf = context.getDir("sql", Context.MODE_PRIVATE)
						.getAbsolutePath();
				InputStream in = context.getAssets().open("ganji.db");
				StreamUtils.copyStreamToFile(in, buf + File.separator
						+ "ganji.db");
				// The version is stored only after the copy completes, so a failed copy is retried
				// on the next call; copy errors are otherwise ignored.
				sharedPreferences.edit().putInt("DBVersion", 10).commit();
			} catch (Exception e) {
			}
		}
		new GanjiDatabaseHelper();
		GanjiDatabaseHelper.openDatabase();
	}


	public static City queryById(String id) {
		City item = null;
		Vector<City> cities = new Vector<City>();

		try {
			String[] columns = new String[] { "name", "id", "script_index",
					"display_order",
					"version", "city_id"
					};
			String where = "id = ?";
			String[] whereArgs = new String[] { id };
			// A null or empty id drops the filter, so the first city by display_order is returned.
			if ((id == null) || (id.length() <= 0)) {
				where = null;
				whereArgs = null;
			}
			Cursor cursor = GanjiDatabaseHelper.getDatabase().query("city",
					columns, where, whereArgs, null, null, "display_order ASC");
			// only the first row is read
			while (!cursor.isAfterLast()) {
				// Steps off the before-first position once, reads one row and breaks. An empty
				// cursor already reports after-last, which leaves item null.
				if (cursor.isBeforeFirst()) {
					cursor.moveToNext();
					continue;
				}
				item = new City();
				try {
					item.cityName = cursor.getString(0);
					item.cityKey = cursor.getString(1);
					item.scriptIndex = cursor.getInt(2);
					// cityKey must contain "-", so "12-0" gives cityIdNum 12; on any read failure
					// the partly filled City is returned.
					item.cityIdNum = Integer.parseInt(item.cityKey.substring(0,
							item.cityKey.indexOf("-")));
					item.displayOrder = cursor.getInt(3);
					item.version = cursor.getString(4);
					item.cityIdText = cursor.getString(5);
					cities.add(item);
					cursor.moveToNext();
				} catch (Exception e) {
					return item;
				}
				break;
			}
			cursor.close();
		} catch (Exception e) {
		}
		return item;
	}

	public static City queryByCityId(String cityId) {
		City item = null;
		try {
			String where = "city_id = ?";
			String[] whereArgs = new String[] { cityId };
			if ((cityId == null) || (cityId.length() <= 0)) {
				where = null;
				whereArgs = null;
			}
			// With null columns every column comes back in table order, and the reads below depend
			// on that order.
			Cursor cursor = GanjiDatabaseHelper.getDatabase().query("city",
					null, where, whereArgs, null, null, "display_order ASC");
			if (cursor.moveToNext()) {
				item = new City();
				item.cityIdText = cursor.getString(0);
				item.cityKey = cursor.getString(1);
				item.cityName = cursor.getString(2);
				item.scriptIndex = cursor.getInt(3);
				item.cityIdNum = Integer.parseInt(item.cityKey.substring(0,
						item.cityKey.indexOf("-")));
				item.version = cursor.getString(4);
				item.displayOrder = cursor.getInt(5);
			}
			cursor.close();
		}

		catch (Exception e) {
		}
		return item;
	}
}
