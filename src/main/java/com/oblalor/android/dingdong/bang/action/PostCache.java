/*
 * Stores fetched posts in a local SQLite database so a list can be shown again from disk. Each
 * post is serialized into a BLOB row tagged with a cache key. queryPosts returns a cursor over one
 * key's rows, readPost turns the current row back into a PostItem, and deletePosts removes rows
 * whose key starts with a given prefix. One lazily created instance, reached through getInstance,
 * owns the single helper, whose database getters are synchronized.
 */
package com.oblalor.android.dingdong.bang.action;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.oblalor.android.GJApplication;
import com.oblalor.android.dingdong.model.PostItem;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.lib.util.Logger;

import java.util.HashMap;
import java.util.List;

public final class PostCache {
    private static PostCache instance;
    private HashMap<String, Integer> cache;
    private PostCacheHelper dbHelper;

    private PostCache() {
        cache = new HashMap<String, Integer>();
        dbHelper = new PostCacheHelper(GJApplication.getInstance());
    }

    /**
     * synchronized ensures that concurrent first calls build only one instance; the helper is
     * bound to the application context, not to an Activity.
     */
    public static synchronized PostCache getInstance() {
        if (instance == null) instance = new PostCache();
        return instance;
    }

    private final class PostCacheHelper extends SQLiteOpenHelper {
        public PostCacheHelper(Context context) {
            // Schema version 3: raising it runs onUpgrade, which drops every cached row.
            super(context, "PostCache.db", null, 3);
        }

        @Override
        public final void onCreate(SQLiteDatabase db) {
            StringBuilder builder = new StringBuilder();
            // Columns: an auto-increment id, cache_key for lookups, reserved1 holding the post id
            // when there is one, reserved2, which this class never writes, and all_values with the
            // serialized post.
            builder.append("CREATE TABLE ").append("posts").append("(_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT")
                    .append(", cache_key").append(" TEXT")
                    .append(", reserved1").append(" TEXT")
                    .append(", reserved2").append(" TEXT")
                    .append(", all_values").append(" BLOB").append(");");
            // A failed CREATE is only logged, so later inserts and queries on the missing table
            // fail and are logged in turn.
            try {
                db.execSQL(builder.toString());
            } catch (Exception e) {
                Logger.logErrorDetail("PostCache", e.getMessage(), e);
            }
        }

        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // DROP fails when the table is missing; that error is only logged, so the CREATE below
            // still runs.
            try {
                db.execSQL("DROP TABLE " + "posts");
            } catch (Exception e) {
                Logger.logErrorDetail("PostCache", e.getMessage(), e);
            }

            StringBuilder builder = new StringBuilder();
            builder.append("CREATE TABLE ").append("posts").append("(_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT")
                    .append(", cache_key").append(" TEXT")
                    .append(", reserved1").append(" TEXT")
                    .append(", reserved2").append(" TEXT")
                    .append(", all_values").append(" BLOB").append(");");
            try {
                db.execSQL(builder.toString());
            } catch (Exception e) {
                Logger.logErrorDetail("PostCache", e.getMessage(), e);
            }
        }

        /**
         * Synchronized on the helper so that open and close calls from different threads do not
         * interleave.
         */
        @Override
        public final synchronized void close() {
            super.close();
        }

        @Override
        public final synchronized SQLiteDatabase getReadableDatabase() {
            return super.getReadableDatabase();
        }

        @Override
        public final synchronized SQLiteDatabase getWritableDatabase() {
            return super.getWritableDatabase();
        }

        @Override
        public final void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
        }
    }

    /**
     * Adds one row per post without looking for existing rows, so saving the same posts twice
     * under one key stores them twice. A post that fails to serialize or insert is logged and
     * skipped, and the remaining posts are still written.
     */
    public final void savePosts(String cacheKey, List<PostItem> data) {
        for (PostItem post : data) {
            try {
                ContentValues values = new ContentValues();
                values.put("cache_key", cacheKey);
                values.put("all_values", AppUtils.serialize(post));
                if (! TextUtils.isEmpty(post.id)) {
                    values.put("reserved1", post.id);
                }
                dbHelper.getWritableDatabase().insert("posts", "cache_key", values);
            } catch (Exception e) {
                Logger.logErrorDetail("PostCache", e.getMessage(), e);
            }
        }
    }

    /**
     * Returns null if the query throws. Otherwise the caller owns the cursor and must close it; it
     * is empty when nothing is cached under the key.
     */
    public final Cursor queryPosts(String cacheKey) {
        Cursor cursor = null;
        try {
            cursor = dbHelper.getReadableDatabase().query("posts", null, "cache_key" + "=?",
                    new String[] {String.valueOf(cacheKey)}, null, null, null);
        } catch (Exception e) {
            Logger.logErrorDetail("PostCache", e.getMessage(), e);
        }
        return cursor;
    }

    /**
     * Decodes the row the cursor currently points at, so the caller must move it to a row first.
     * Returns null when the blob cannot be deserialized or cast to PostItem.
     */
    public static PostItem readPost(Cursor cursor) {
        int index = cursor.getColumnIndex("all_values");
        PostItem post = null;
        try {
            post = (PostItem) AppUtils.deserialize(cursor.getBlob(index));
        } catch (Exception e) {
            Logger.logException("common", e);
        }
        return post;
    }

    /**
     * Deletes by prefix: key "abc" also removes rows keyed "abc2". Because key is used in a LIKE
     * pattern, any % or _ inside it also act as wildcards.
     */
    public final void deletePosts(String key) {
        int count = 0;
        try {
            count = dbHelper.getWritableDatabase().delete("posts", "cache_key LIKE ?", new String[] {key + "%"});
        } catch (Exception e) {
            Logger.logErrorDetail("PostCache", e.getMessage(), e);
        }
        // count stays 0 when the delete throws, so this log line does not tell a failure apart
        // from having nothing to delete.
        Logger.debug("common", "post delete count: " + count);
    }
}
