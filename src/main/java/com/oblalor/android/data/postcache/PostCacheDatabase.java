/*
 * Process-wide singleton that owns the SQLite file PostCache.db with one posts table. Each row in
 * that table holds a text cache key, two spare text columns and a blob of all values. getInstance
 * builds the instance lazily, and its constructor takes GJApplication's instance as context, so
 * the application must exist first. The helper creates the table on first open and, on upgrade to
 * version 3, drops and recreates it, discarding every cached row.
 */
package com.oblalor.android.data.postcache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.oblalor.android.GJApplication;
import com.oblalor.android.lib.util.Logger;

import java.util.HashMap;

public final class PostCacheDatabase {

    private static PostCacheDatabase instance;

    /**
     * Synchronized so that concurrent first calls cannot create two instances and two helpers.
     */
    public static synchronized PostCacheDatabase getInstance() {
        if (instance == null) {
            instance = new PostCacheDatabase();
        }
        return instance;
    }

    private HashMap<String, Integer> indexMap = new HashMap<String, Integer>();

    private PostCacheOpenHelper helper;

    private PostCacheDatabase() {
        helper = new PostCacheOpenHelper(GJApplication.getInstance());
    }

    /**
     * Deletes every row but keeps the table. Errors, such as a failed open, are logged and
     * swallowed, so callers get no failure signal.
     */
    public final void clearPosts() {
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            db.delete(TABLE_COMMENTS, null, null);
        } catch (Exception e) {
            Logger.logErrorDetail("PostCache", e.getMessage(), e);
        }
    }

    private static final String TABLE_COMMENTS = "posts";

    private static final String COLUMN_cache_key = "cache_key";

    private static final String COLUMN_all_values = "all_values";

    private static final String COLUMN__id = "_id";

    private static final String COLUMN_reserved1 = "reserved1";

    private static final String COLUMN_reserved2 = "reserved2";

    private final class PostCacheOpenHelper extends SQLiteOpenHelper {

        public PostCacheOpenHelper(Context context) {
            // 3 is the schema version; raising it makes onUpgrade run and wipe the table.
            super(context, "PostCache.db", null, 3);
        }

        /**
         * Close and both database getters lock the helper, so they never run at the same time.
         */
        public final synchronized void close() {
            super.close();
        }

        public final synchronized SQLiteDatabase getReadableDatabase() {
            return super.getReadableDatabase();
        }

        public final synchronized SQLiteDatabase getWritableDatabase() {
            return super.getWritableDatabase();
        }

        /**
         * Runs only when the database file is first created; an SQL error is logged, not rethrown.
         */
        public final void onCreate(SQLiteDatabase db) {
            StringBuilder sql = new StringBuilder();
            sql.append("CREATE TABLE ").append(TABLE_COMMENTS);
            sql.append("(").append(COLUMN__id).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
            sql.append(COLUMN_cache_key).append(" TEXT, ");
            sql.append(COLUMN_reserved1).append(" TEXT, ");
            sql.append(COLUMN_reserved2).append(" TEXT, ");
            sql.append(COLUMN_all_values).append(" BLOB);");
            try {
                db.execSQL(sql.toString());
            } catch (Exception e) {
                Logger.logErrorDetail("PostCache", e.getMessage(), e);
            }
        }

        public final void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
        }

        /**
         * Ignores both version numbers. The old table is dropped, and a missing table only logs an
         * error. Then the same schema as onCreate is built again, so the two definitions must stay
         * identical.
         */
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            try {
                db.execSQL("DROP TABLE posts");
            } catch (Exception e) {
                Logger.logErrorDetail("PostCache", e.getMessage(), e);
            }
            StringBuilder sql = new StringBuilder();
            sql.append("CREATE TABLE ").append(TABLE_COMMENTS);
            sql.append("(").append(COLUMN__id).append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
            sql.append(COLUMN_cache_key).append(" TEXT, ");
            sql.append(COLUMN_reserved1).append(" TEXT, ");
            sql.append(COLUMN_reserved2).append(" TEXT, ");
            sql.append(COLUMN_all_values).append(" BLOB);");
            try {
                db.execSQL(sql.toString());
            } catch (Exception e) {
                Logger.logErrorDetail("PostCache", e.getMessage(), e);
            }
        }
    }
}
