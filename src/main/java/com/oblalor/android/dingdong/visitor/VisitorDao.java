/*
 * Stores and reads visitor records in the SQLite table my_visitor_table, and opens the database
 * through one lazily created helper that all callers share. Callers pass in where-clauses or full
 * queries, and each method binds its own arguments to them, so the placeholders in the SQL text
 * must match that argument order. Every read goes through readVisitors, which turns each cursor
 * row into a VisitorMessage. Most writes only set the read, deleted or greeted flags or raise the
 * visit count. Rows are physically removed only when trimExcessVisitors finds more than 100. A
 * SharedPreferences store, separate from the database, keeps the latest visitor time for each
 * login id.
 */
package com.oblalor.android.dingdong.visitor;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.oblalor.android.GJApplication;
import com.oblalor.android.lib.login.LoginHelper;
import com.oblalor.android.lib.util.Logger;

import java.util.List;
import java.util.Vector;

public final class VisitorDao {

    /**
     * Created on the first getInstance call; most methods synchronize on this one object, so their
     * database work runs one call at a time.
     */
    protected static VisitorDao instance;

    /**
     * Reassigned at the start of each method to the helper's readable or writable database, so it
     * holds only what the last call opened.
     */
    private SQLiteDatabase db;

    /**
     * Static and built from the application context on first use, so every DAO call shares one
     * open-helper and one database file.
     */
    private static VisitorDatabaseHelper helper;

    public static synchronized VisitorDao getInstance() {
        if (instance == null) {
            instance = new VisitorDao();
        }
        return instance;
    }

    private static synchronized VisitorDatabaseHelper getHelper() {
        if (helper == null) {
            helper = new VisitorDatabaseHelper(GJApplication.getInstance());
        }
        return helper;
    }

    /**
     * 如果该用户已经记录过了，这次来访时间比之前来访时间靠后，会更新来访时间，将未阅读状态改为未阅读，并且把删除状态改为未删除
     */
    public synchronized boolean updateExistingVisitor(String querySql, String loginId,
            Long toUserId, String postId, long visitorTime, int visitorCount) {
        boolean isExists = false;
        try {
            db = getHelper().getWritableDatabase();
            // querySql must have three placeholders, bound in order to the login id, toUserId and
            // postId; VisitorManager supplies user_id, to_user_id and post_id for them.
            Cursor c = db.rawQuery(querySql,
                    new String[] {loginId, String.valueOf(toUserId), postId });

            if (c.getCount() > 0) {
                c.moveToNext();
                int count_index = c.getColumnIndex("visitor_count");
                int time_index = c.getColumnIndex("visitor_time");
                // The +1 counts this visit itself: a stored count of 3 with visitorCount 2 gives
                // 6.
                int count = c.getInt(count_index) + visitorCount + 1;
                long time = c.getLong(time_index);

                ContentValues cv = new ContentValues();
                cv.put("visitor_count", count);
                cv.put("is_readed", "0");
                cv.put("is_delete", "0");
                // The time only moves forward: an earlier visitorTime leaves visitor_time as
                // stored, while the count and flags still change.
                if (visitorTime > time) {
                    cv.put("visitor_time", visitorTime);
                }

                // The update matches on to_user_id and post_id only, with no user_id condition.
                db.update("my_visitor_table", cv,
                        " to_user_id=? and post_id=?",
                        new String[] {String.valueOf(toUserId), postId });

                // An exception thrown before this point is swallowed, and the method then returns
                // false, the same result as "no row found".
                isExists = true;
            }
            if (c != null) {
                c.close();
            }
        } catch (Exception e) {
        }
        return isExists;
    }

    /**
     * 插入数据库
     */
    public synchronized void insertVisitor(VisitorMessage visitor) {
        db = getHelper().getWritableDatabase();
        synchronized (db) {
            ContentValues cv = new ContentValues();
            cv.put("to_user_id", visitor.toUserId);
            cv.put("user_name", visitor.userName);
            cv.put("visitor_id", visitor.visitorId);
            cv.put("post_id", visitor.postId);
            cv.put("visitor_time", visitor.visitorTime);
            cv.put("post_title", visitor.postTitle);
            cv.put("post_url", visitor.postUrl);
            cv.put("user_id", visitor.userId);
            cv.put("ad_types", visitor.adTypes);
            // Uses the same +1 as updateExistingVisitor. Columns not put here (is_say_hello,
            // is_delete, is_readed) take their table default of 0.
            cv.put("visitor_count", visitor.visitorCount + 1);
            db.insert("my_visitor_table", null, cv);
        }
    }

    /**
     * 根据不同的限制条件查询数据库
     */
    public synchronized Vector<VisitorMessage> queryVisitors(String querySql, String loginId) {
        db = getHelper().getReadableDatabase();
        synchronized (db) {
            // The limit "0,50" means offset 0 and at most 50 rows, newest first. querySql must
            // have exactly one placeholder, which is bound to loginId.
            Cursor cursor = db.query("my_visitor_table", null, querySql, new String[]{
                    loginId}, null, null, "visitor_time desc", "0,50");
            // An empty result gives null, not an empty vector, so callers must check for null.
            if (cursor.getCount() == 0) {
                cursor.close();
                return null;
            } else {
                Vector<VisitorMessage> visitors = readVisitors(cursor);
                if (cursor != null) {
                    cursor.close();
                }
                return visitors;
            }
        }
    }

    /**
     * 标记是否已打过招呼
     */
    public synchronized void markSayHello(long toUserId, String postId) {
        db = getHelper().getWritableDatabase();
        ContentValues cv = new ContentValues();
        // Marks every row for this visited user and post, whichever login id stored it.
        cv.put("is_say_hello", 1);
        db.update("my_visitor_table", cv, "to_user_id=? and post_id=?",
                new String[] {String.valueOf(toUserId), postId });
    }

    /**
     * 改变是否删除的标记
     */
    public synchronized int markDeleted(String querySql, long toUserId,
            String postId) {
        db = getHelper().getWritableDatabase();
        ContentValues cv = new ContentValues();
        // A soft delete: the row stays in the table with is_delete 1, and its greeting flag goes
        // back to 0.
        cv.put("is_delete", 1);
        cv.put("is_say_hello", 0);
        // querySql needs two placeholders, bound to toUserId and then postId; the return value is
        // the number of rows changed.
        int result = db.update("my_visitor_table", cv, querySql, new String[] {
                String.valueOf(toUserId), postId });

        return result;
    }

    /**
     * 从Cursor中读取数据
     */
    private synchronized Vector<VisitorMessage> readVisitors(Cursor cursor) {
        // Reads every row from the cursor's current position onward. A cursor with no rows gives
        // an empty vector.
        Vector<VisitorMessage> visitors = null;

        if (cursor != null) {
            visitors = new Vector<VisitorMessage>();
        }
        while (cursor.moveToNext()) {
            // Column indexes are looked up by name, so queries must select these columns, for
            // example with a null projection or select *.
            int toUserId_index = cursor.getColumnIndex("to_user_id");
            int userName_index = cursor.getColumnIndex("user_name");
            int visitorId_index = cursor.getColumnIndex("visitor_id");
            int postId_index = cursor.getColumnIndex("post_id");
            int visitorTime_index = cursor.getColumnIndex("visitor_time");
            int postTitle_index = cursor.getColumnIndex("post_title");
            int postUrl_index = cursor.getColumnIndex("post_url");
            int userId_index = cursor.getColumnIndex("user_id");
            int adTypes_index = cursor.getColumnIndex("ad_types");
            int isSayHello_index = cursor.getColumnIndex("is_say_hello");
            int visitorCount_index = cursor.getColumnIndex("visitor_count");
            int isReaded_index = cursor.getColumnIndex("is_readed");

            VisitorMessage visitor = new VisitorMessage();
            visitor.toUserId = cursor.getLong(toUserId_index);
            visitor.userName = cursor.getString(userName_index);
            visitor.visitorId = cursor.getLong(visitorId_index);
            visitor.postId = cursor.getString(postId_index);
            visitor.visitorTime = cursor.getLong(visitorTime_index);
            visitor.postTitle = cursor.getString(postTitle_index);
            visitor.postUrl = cursor.getString(postUrl_index);
            visitor.userId = cursor.getLong(userId_index);
            visitor.adTypes = cursor.getInt(adTypes_index);
            visitor.isSayHello = cursor.getInt(isSayHello_index);
            visitor.visitorCount = cursor.getInt(visitorCount_index);
            visitor.isReaded = cursor.getInt(isReaded_index);
            visitors.add(visitor);
        }
        return visitors;
    }

    /**
     * 获取未阅读的访客信息集合
     */
    public synchronized Vector<VisitorMessage> queryUnreadVisitors(String querySql,
            String loginId) {
        db = getHelper().getReadableDatabase();
        Vector<VisitorMessage> mVectorVisitors = null;
        // querySql needs two placeholders: the login id, then "0" for the read flag. Unlike
        // queryVisitors there is no 50-row limit, and null is returned when nothing matches.
        Cursor cursor = db.query("my_visitor_table", null, querySql, new String[]{loginId,
                "0"}, null, null, "visitor_time  desc");
        if (cursor.getCount() > 0) {
            mVectorVisitors = readVisitors(cursor);
        }
        if (cursor != null) {
            cursor.close();
        }
        return mVectorVisitors;
    }

    /**
     * 获取未阅读的访客信息数量
     */
    public int countUnreadVisitors(String querySql, String loginId) {
        db = getHelper().getReadableDatabase();
        // Counts by fetching every matching row and taking getCount. This method is not
        // synchronized, unlike its neighbours.
        Cursor cursor = db.query("my_visitor_table", null, querySql, new String[]{loginId,
                "0"}, null, null, "visitor_time  desc");
        int count = null == cursor ? 0 : cursor.getCount();
        if (cursor != null) {
            cursor.close();
        }
        return count;
    }

    /**
     * 标记是否已查看过
     */
    public synchronized void markRead(long toUserId, String postId) {
        db = getHelper().getReadableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("is_readed", "1");
        // A toUserId of 0 or a null postId marks every undeleted unread row in the table as read,
        // because that where-clause has no user_id condition. Otherwise only the rows for that
        // user and post are marked.
        if (toUserId == 0 || postId == null) {
            db.update("my_visitor_table", cv, "is_delete=0 and is_readed=?",
                    new String[]{"0"});
        } else {
            db.update("my_visitor_table", cv, "to_user_id=? and post_id=?",
                    new String[]{String.valueOf(toUserId), postId});
        }
    }

    /**
     * 获取保存过的来访时间
     */
    public static long getSavedVisitorTime() {
        GJApplication.getInstance();
        String loginId = LoginHelper.getLoginId();
        SharedPreferences saveVisitorTime = GJApplication.getInstance()
                .getSharedPreferences("save_visitor_time"
                        , 0);
        // Values are kept per login id in the private "save_visitor_time" preferences; 0 is
        // returned when nothing has been saved yet.
        long visitorTime = saveVisitorTime.getLong(loginId, 0);
        return visitorTime;
    }

    /**
     * 把来访时间保存下来
     */
    public synchronized void saveVisitorTime(long visitorTime) {
        // 来访时间比已保存的更大时才保存
        if (visitorTime > getSavedVisitorTime()) {
            SharedPreferences.Editor editor = GJApplication.getInstance().getSharedPreferences(
                    "save_visitor_time", 0).edit();
            GJApplication.getInstance();
            // commit writes synchronously. The stored time only ever increases, because of the
            // check above.
            editor.putLong(LoginHelper.getLoginId(), visitorTime).commit();
        }
    }

    /**
     * 从数据库中找到该数据
     */

    public synchronized VisitorMessage findVisitor(VisitorMessage message) {
        db = getHelper().getReadableDatabase();
        String query = "select * from my_visitor_table where to_user_id = ? and post_id= ?;";
        // Matches on to_user_id and post_id only and returns the first row found, or null when
        // there is none.
        Cursor c = db.rawQuery(query, new String[]{
                message.toUserId + "", message.postId});
        List<VisitorMessage> msgRecords = readVisitors(c);
        if (c != null) {
            c.close();
        }
        if (msgRecords != null && !msgRecords.isEmpty()) {
            return msgRecords.get(0);
        } else {
            return null;
        }
    }

    /**
     * 如果数据库中的个数大于100就删除最旧的数据
     */
    public synchronized void trimExcessVisitors() {
        GJApplication.getInstance();
        String loginId = LoginHelper.getLoginId();
        // countVisitors counts only the current login's undeleted rows. With 130 rows,
        // deleteOldestVisitors(130, loginId) is called, and 30 rows are selected for removal.
        int countFiles = getInstance().countVisitors(loginId);
        if (countFiles > 100) {
            getInstance().deleteOldestVisitors(countFiles, loginId);
        }
    }

    private synchronized int countVisitors(String loginId) {
        int deleteResule = 0;
        try {
            // Exceptions are logged and give 0, and 0 never triggers a trim.
            int countUserRecords = countRecords("user_id=? and is_delete= 0",
                    loginId);
            Logger.info("infoo", "获取数据：" + countUserRecords);
            deleteResule = countUserRecords;
        } catch (Exception e) {
            Logger.info("info", "出错，日志打印");
        }
        return deleteResule;
    }

    private synchronized int countRecords(String countStatement, String loginId) {
        Cursor c = null;
        int countNum = 0;
        try {
            db = getHelper().getReadableDatabase();
            // countStatement must have exactly one placeholder, bound to loginId. A failed query
            // leaves the count at 0.
            c = db.query("my_visitor_table", null, countStatement,
                    new String[]{loginId}, null, null, null);
            countNum = c.getCount();
        } catch (Exception e) {

        }
        if (c != null) {
            c.close();
        }
        return countNum;
    }

    private synchronized boolean deleteOldestVisitors(int countFileName,
                                                      String loginId) {
        // 按来访时间删除最旧的记录
        boolean result = false;
        db = getHelper().getWritableDatabase();
        // All deletes commit together. Any exception skips setTransactionSuccessful, so
        // endTransaction rolls every delete back and the method returns false.
        db.beginTransaction();
        try {
            synchronized (db) {
                // The limit is "0," + (count − 100): a count of 130 gives "0,30", which selects
                // the 30 rows with the oldest visitor_time for this user_id, deleted or not.
                Cursor oldestcCursor = db.query("my_visitor_table", null,
                        "user_id=?", new String[]{loginId}, null, null,
                        "visitor_time asc", "0," + (countFileName - 100));

                Vector<VisitorMessage> deleteRecords = readVisitors(oldestcCursor);
                int deleteSize = deleteRecords.size();
                for (int i = 0; i < deleteSize; i++) {
                    VisitorMessage oldeRecord = deleteRecords.get(i);
                    // Each delete matches on to_user_id and post_id, so it removes every row that
                    // shares that pair.
                    db.delete("my_visitor_table",
                            "to_user_id=? and post_id= ?", new String[]{
                                    String.valueOf(oldeRecord.toUserId),
                                    oldeRecord.postId});
                }

                db.setTransactionSuccessful();
                result = true;
                Logger.info("infoo", "删除成功");
                if (oldestcCursor != null) {
                    oldestcCursor.close();
                }
            }
        } catch (Exception e) {

        } finally {
            db.endTransaction();
        }
        return result;
    }
}
