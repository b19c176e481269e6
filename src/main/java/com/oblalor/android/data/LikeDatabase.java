package com.oblalor.android.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The decoration photos' likes on this device: "Like" holds the image ids the user liked, and
 * "LikeCount" the like count each shown photo has.
 */
public final class LikeDatabase extends SQLiteOpenHelper {
    /**
     * One helper per process, so every caller shares one open database.
     */
    private static LikeDatabase instance;

    private LikeDatabase(Context context) {
        // onCreate runs only when this file does not exist yet, so changed table statements reach
        // existing installs only through a higher version.
        super(context, "fitment_like.db", null, 1);
    }

    /**
     * Synchronized so two threads cannot both see null and build two helpers. The application
     * context keeps no activity alive.
     */
    public static synchronized LikeDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new LikeDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE Like (IMAGEID TEXT PRIMARY KEY)");
        db.execSQL("CREATE TABLE LikeCount (IMAGEID TEXT PRIMARY KEY, COUNT INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The new row's id, -1 on failure; a row with the same image id is replaced. */
    public long insert(ContentValues values, String table) {
        // replace deletes any row with the same IMAGEID key before inserting, so liking twice
        // leaves one row.
        return getWritableDatabase().replace(table, null, values);
    }

    public int update(ContentValues values, String where, String[] whereArgs, String table) {
        return getWritableDatabase().update(table, values, where, whereArgs);
    }

    public Cursor query(String[] columns, String selection, String[] selectionArgs, String orderBy, String table) {
        // The caller owns the returned cursor and must close it.
        return getReadableDatabase().query(table, columns, selection, selectionArgs, null, null, orderBy);
    }

    public int delete(String where, String[] whereArgs, String table) {
        return getWritableDatabase().delete(table, where, whereArgs);
    }
}
