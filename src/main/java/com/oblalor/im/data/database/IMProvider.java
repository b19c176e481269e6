/*
 * Serves the IM SQLite tables: the first URI path segment names the table, and the matcher codes
 * only decide owner scoping and the default sort. Inserts run through insertRow, which stamps the
 * current user id into owned tables and writes with replace. Query, update and delete pass through
 * appendSelection, which narrows by the URI's numeric id or by owner. Writes notify observers of
 * the URI unless its last segment is the NOT_NOTIFY marker, which is stripped first. The static
 * dbHelper is set in onCreate, which must run before any other call. resetContactValues and
 * fillSortKey compute the columns the default contact ordering reads.
 */
package com.oblalor.im.data.database;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.IntentFilter;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.oblalor.android.data.constants.BroadcastActions;
import com.oblalor.android.lib.util.Logger;
import com.oblalor.common.CharUtils;
import com.oblalor.im.IMManager;
import com.oblalor.model.UserProfile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sourceforge.pinyin4j.lite.PinyinHelper;

/**
 * IM信息存储Provider。
 * <pre>
 * 【注意】使用IMProvider的insert、update、delete时，默认会通知URI对应的观察者有更新；但如果URI以appendNotifyMarker()方法添加了不通知标志的话，则不会通知。
 * 【注意】使用IMProvider的query时，需要在sortOrder用"{" 和 "}"包含groupBy的信息。举例，下列sql语句：
 * "SELECT * FROM im_pgroup
 * WHERE _id IN (SELECT DISTINCT param_id FROM im_talk WHERE type = 2 GROUP BY param_id HAVING count(*) <= 1)
 * ORDER BY special_characters, LOWER(SUBSTR(sort_key, 1, 1)),english_chinese_order,LOWER(sort_key)";
 *
 *可以拆分如下使用：
 *String projection[] = new String[] { "_id", "param_id", "type", "last_msg_type", "last_msg_sender_id", "last_msg_send_time", "last_msg_content", "draft", "new_msg_count" };
 *String selection = "_id IN (SELECT DISTINCT param_id FROM im_talk WHERE type = 2 GROUP BY param_id HAVING count(*) <= 1)";
 *String sortOrder = "{param_id}special_characters, LOWER(SUBSTR(sort_key, 1, 1)),english_chinese_order,LOWER(sort_key)";
 *
 *getContentResolver().query(Uri.parse("content://" + ImContentUris.authority + "/pgroup"), projection, selection, null, sortOrder);
 *</pre>
 */
public class IMProvider extends ContentProvider {
    /**
     * Static, so every instance of the provider shares it; it stays null until onCreate assigns
     * it.
     */
    private static IMDatabaseHelper dbHelper; // 数据库打开辅助类

    /**
     * The codes only matter in isOwnedTable (0, 1, 18, 19) and in query's default sort (2, 4); a
     * URI not registered here matches NO_MATCH, -1, which isOwnedTable counts as owned.
     */
    private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    // URI中带有此标志时不通知观察者
    private static String NOTIFY_TOKEN = "NOT_NOTIFY";

    static {
        uriMatcher.addURI(ImContentUris.authority, "user", 1);
        uriMatcher.addURI(ImContentUris.authority, "user/#", 0);

        uriMatcher.addURI(ImContentUris.authority, "contact", 2);
        uriMatcher.addURI(ImContentUris.authority, "contact/#", 3);

        uriMatcher.addURI(ImContentUris.authority, "pgroup", 4);
        uriMatcher.addURI(ImContentUris.authority, "pgroup/#", 5);

        uriMatcher.addURI(ImContentUris.authority, "fgroup", 20);
        uriMatcher.addURI(ImContentUris.authority, "fgroup/#", 21);

        uriMatcher.addURI(ImContentUris.authority, "pgroup_member", 18);

        uriMatcher.addURI(ImContentUris.authority, "configs", 19);

        uriMatcher.addURI(ImContentUris.authority, "system_user", 6);
        uriMatcher.addURI(ImContentUris.authority, "system_user/#", 7);

        uriMatcher.addURI(ImContentUris.authority, "talk", 8);
        uriMatcher.addURI(ImContentUris.authority, "talk/#", 9);

        uriMatcher.addURI(ImContentUris.authority, "p2p_message", 10);
        uriMatcher.addURI(ImContentUris.authority, "p2p_message/#", 11);

        uriMatcher.addURI(ImContentUris.authority, "group_message", 12);
        uriMatcher.addURI(ImContentUris.authority, "group_message/#", 13);

        uriMatcher.addURI(ImContentUris.authority, "system_message", 14);
        uriMatcher.addURI(ImContentUris.authority, "system_message/#", 15);

        uriMatcher.addURI(ImContentUris.authority, "message_sender_simple_info", 16);
        uriMatcher.addURI(ImContentUris.authority, "message_sender_simple_info/#", 17);
    }

    @Override
    public boolean onCreate() {
        // The receiver is handed this provider and listens for the login/logout broadcast on the
        // provider's context.
        getContext().registerReceiver(new ProviderReceiver(this), new IntentFilter(BroadcastActions.USER_LOGIN_OR_LOGOUT_ACTION));

        dbHelper = IMDatabaseHelper.getInstance(this);
        return true;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        // Returns the number of rows passed in, not the number written: a row that insertRow skips
        // or fails on (id -1) still counts.
        int numInserted = 0;

        if (values != null && values.length != 0) {
            boolean hasNotifyMark = hasNotifyMarker(uri);
            // 去掉通知标志
            if (hasNotifyMark) {
                // Stripping must come before insertRow: with the marker still on, user/NOT_NOTIFY
                // matches no registered pattern, gives -1 and would be treated as an owned table.
                uri = stripNotifyMarker(uri);
            }

            numInserted = values.length;
            for (ContentValues cv : values) {
                // Rows are written one at a time with no enclosing transaction, so a failure part
                // way leaves the earlier rows in place.
                insertRow(uri, cv);
            }

            // 执行通知
            if (!hasNotifyMark) {
                // One notification covers the whole batch and is sent even if every row was
                // skipped.
                notifyUriChanged(uri, null);
            }
        }
        return numInserted;
    }

    @Override
    public Uri insert(Uri uri, ContentValues cValues) {
        boolean hasNotifyMarker = hasNotifyMarker(uri);
        if (hasNotifyMarker) {
            uri = stripNotifyMarker(uri);
        }

        long rowId = insertRow(uri, cValues);
        if (rowId != -1 && !hasNotifyMarker) { // 数据有真正更新才执行通知
            notifyUriChanged(uri, null);
        }

        // On failure the returned URI ends in /-1; a row stored with id 42 through .../talk gives
        // .../talk/42.
        return ContentUris.withAppendedId(uri, rowId);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {

        StringBuffer selectionBuffer = new StringBuffer();
        if (!TextUtils.isEmpty(selection)) {
            selectionBuffer.append(selection);
        }

        String groupByExpression = null;
        // 取出groupBy的内容
        if (sortOrder != null && sortOrder.startsWith("{")) {
            // Example: "{param_id}special_characters" gives groupBy param_id and sortOrder
            // special_characters; "{param_id}null" leaves sortOrder null; "{param_id}" leaves it
            // empty, which the contact and pgroup cases treat as unset. A "{" with no "}" makes
            // substring(1, -1) throw.
            final int indexOfCloseBrace = sortOrder.indexOf("}");
            groupByExpression = sortOrder.substring(1, indexOfCloseBrace);
            sortOrder = sortOrder.substring(indexOfCloseBrace + 1);
            if (sortOrder.equals("null")) {
                sortOrder = null;
            }
        }

        Cursor cursor = null;
        // The table is whatever the first path segment says, so a URI the matcher does not know
        // still reaches the database, with match -1.
        String tableName = getTableName(uri);
        int match = uriMatcher.match(uri);

        // Built before appendSelection runs, so this part of the log shows the caller's selection;
        // the sql added later shows the final one.
        String log = "query.uri = " + uri + ", table = " + tableName
                + ", projection = " + Arrays.toString(projection)
                + ", selection = \"" + selectionBuffer.toString() + "\""
                + ", selectionArgs = " + Arrays.toString(selectionArgs)
                + ", groupBy = " + groupByExpression;

        if (tableName != null) {
            appendSelection(uri, match, selectionBuffer);

            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables(tableName);

            String tempSortOrder = sortOrder;
            // 联系人和讨论组的sortOrder为空时特殊处理
            switch (match) {
            case 2: // contact
            case 4: // pgroup
                if (TextUtils.isEmpty(sortOrder)) {
                    // special_characters groups letters and Chinese (0), digits (1) and others
                    // (2); then come the first sort_key character ignoring case,
                    // english_chinese_order (3 for letters before 5 for Chinese) and the whole
                    // key, all as written by fillSortKey.
                    tempSortOrder = "special_characters, LOWER(SUBSTR(sort_key, 1, 1)),english_chinese_order, LOWER(sort_key)";
                }
                break;

            default:
                break;
            }

            // buildQuery here only produces SQL text for the log, and it runs on every query.
            log += ", sortOrder = " + tempSortOrder + ", sql = " + builder.buildQuery(projection, selectionBuffer.toString(), selectionArgs, groupByExpression, null, tempSortOrder, null);
            Logger.debug("IMNewProvider", log);
            cursor = builder.query(dbHelper.getReadableDatabase(), projection, selectionBuffer.toString(), selectionArgs, groupByExpression, null, tempSortOrder);
        }

        if (cursor != null) {
            // Watching the URI the caller passed lets insert, update and delete notifications on
            // that same URI refresh this cursor.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues initialValues, String where, String[] whereArgs) {
        boolean hasNotifyMarker = hasNotifyMarker(uri);
        if (hasNotifyMarker) {
            // Stripped for the same reason as in bulkInsert, so the match code and the _id or
            // owner filter come from the real URI.
            uri = stripNotifyMarker(uri);
        }

        StringBuffer selection = new StringBuffer();
        if (!TextUtils.isEmpty(where)) {
            selection.append(where);
        }

        String tableName = getTableName(uri);
        int match = uriMatcher.match(uri);
        int affectedRowCount = 0;

        if (tableName != null) {
            appendSelection(uri, match, selection);
            // With no table name the update is skipped and 0 is returned, which also suppresses
            // the notification.
            affectedRowCount = dbHelper.getWritableDatabase().update(tableName, initialValues, selection.toString(), whereArgs);
        }

        // Notifies only when rows changed, so an update that touches nothing wakes no cursors.
        if (affectedRowCount > 0 && !hasNotifyMarker) {
            notifyUriChanged(uri, null);
        }

        String log = "update.uri = " + uri + ", table= " + tableName
                + ", selection = \"" + selection.toString() + "\""
                + ", selectionArgs = " + Arrays.toString(whereArgs)
                + ", values = " + initialValues;

        Logger.debug("IMNewProvider", log + ", affectedRowCount = " + affectedRowCount);

        return affectedRowCount;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        boolean hasNotifyMarker = hasNotifyMarker(uri);
        if (hasNotifyMarker) {
            uri = stripNotifyMarker(uri);
        }

        StringBuffer selectionBuffer = new StringBuffer();
        if (!TextUtils.isEmpty(selection)) {
            selectionBuffer.append(selection);
        }

        String tableName = getTableName(uri);
        int match = uriMatcher.match(uri);
        int affectedRowCount = 0;

        if (tableName != null) {
            appendSelection(uri, match, selectionBuffer);
            // If the selection is still empty after appendSelection, SQLiteDatabase.delete runs
            // with no WHERE clause and removes every row; for example, a null selection on
            // .../configs.
            affectedRowCount = dbHelper.getWritableDatabase().delete(tableName, selectionBuffer.toString(), selectionArgs);
        }

        if (affectedRowCount > 0 && !hasNotifyMarker) {
            notifyUriChanged(uri, null);
        }

        String log = "delete.uri = " + uri + ", table= " + tableName
                + ", selection = \"" + selectionBuffer.toString() + "\""
                + ", selectionArgs = " + Arrays.toString(selectionArgs);

        Logger.debug("IMNewProvider", log + ", affectedRowCount = " + affectedRowCount);

        return affectedRowCount;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        // Counts yields that actually happened; it is reported as the number of successful yield
        // points when the batch is rejected.
        int ypCount = 0;
        // Counts operations since the last yield-allowed operation.
        int opCount = 0;

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            final int numOperations = operations.size();
            final ContentProviderResult[] results = new ContentProviderResult[numOperations];
            // The batch runs in one transaction: an exception skips setTransactionSuccessful, so
            // endTransaction rolls back the work done since the last yield, because a yield
            // commits what came before it.
            db.beginTransaction();
            for (int i = 0; i < numOperations; i++) {
                // 两个让步点之间最多允许500个操作
                if (++opCount >= 500) {
                    throw new OperationApplicationException(
                            "Too many content provider operations between yield points. "
                                    + "The maximum number of operations per yield point is 500", ypCount);
                }
                final ContentProviderOperation operation = operations.get(i);
                // A yield flag on the first operation is ignored. On later operations it resets
                // the count and, if another thread is waiting for the database, commits and sleeps
                // up to 5000 ms before starting a new transaction.
                if (i > 0 && operation.isYieldAllowed()) {
                    opCount = 0;
                    if (db.yieldIfContendedSafely(5000L)) {
                        ypCount++;
                    }
                }
                // apply calls back into this provider's insert, update or delete, so each
                // operation notifies on its own unless its URI carries the marker; results is
                // passed in so later operations can use back-references.
                results[i] = operation.apply(this, results, i);
            }

            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // helper methods
    ///////////////////////////////////////////////////////////////////////////
    //

    /**
     * 给URI加上不通知标志。
     *
     * @param uri
     *            URI
     * @return 含不通知标志的URI
     */
    public static Uri appendNotifyMarker(Uri uri) {
        return Uri.withAppendedPath(uri, NOTIFY_TOKEN);
    }

    /**
     * 检测URI是否带了不通知标志。
     *
     * @param uri
     *            URI
     * @return true：带了不通知标志，false：没有带不通知标志
     */
    private static boolean hasNotifyMarker(Uri uri) {
        return NOTIFY_TOKEN.equals(uri.getLastPathSegment());
    }

    /**
     * 给URI去掉不通知标志。
     *
     * @param uri
     *            URI
     * @return 去掉不通知标志的URI
     */
    private static Uri stripNotifyMarker(Uri uri) {
        // Works on the whole string, so every "/NOT_NOTIFY" is removed wherever it appears, and
        // the result is parsed again.
        return Uri.parse(uri.toString().replace(
                "/" + NOTIFY_TOKEN, ""));
    }

    /**
     * 通知URI对应的数据有变化，observer参数不被使用。
     *
     * @param uri
     *            URI
     * @param observer
     *            DataObserver
     */
    private void notifyUriChanged(Uri uri, ContentObserver observer) {
        // Passing null as the observer means every registered observer is told, including any
        // belonging to the caller.
        getContext().getContentResolver().notifyChange(uri, null);
    }

    /**
     * 往数据库插入一条进去。
     *
     * @param uri
     *            URI
     * @param cValues
     *            列数据
     * @return 插入结果标示：-1插入失败
     */
    private long insertRow(Uri uri, ContentValues cValues) {
        // Stays -1 when the table is unknown or an owned table has no current user, the same value
        // replace returns on failure.
        long id = -1;
        String tableName = getTableName(uri);

        if (tableName != null) {
            int match = uriMatcher.match(uri);

            // 除了用户、讨论组成员和配置表，其余表的数据都属于当前用户，所以当前用户必须存在
            if (isOwnedTable(match)) {
                String currentUserId = getCurrentUserId();
                if (currentUserId == null) {
                    Logger.debug("IMNewProvider",
                            "当前用户id都不存在，没必要存储信息");
                    return id;
                }

                // This writes into the caller's ContentValues, so the same object carries ower_id
                // afterwards.
                cValues.put("ower_id", currentUserId);
            }

            // replace is INSERT OR REPLACE: a row that clashes with an existing one on a unique or
            // primary key overwrites it instead of failing.
            id = dbHelper.getWritableDatabase().replace(tableName, null, cValues);
        }

        String log = "insert.uri = " + uri + ", table= " + tableName
                + ", values = " + cValues;

        Logger.debug("IMNewProvider", log + ", rowId = " + id);

        return id;
    }

    /**
     * 判断是不是所属表。若一个信息属于表归属某一人，则为所属表。
     *
     * @param match
     *            | 匹配的uri符号
     * @return true：是；false：不是
     */
    private static boolean isOwnedTable(int match) {
        // The excluded codes are 0 and 1 for the user URIs, 18 for pgroup_member and 19 for
        // configs; every other code, NO_MATCH included, counts as owned.
        return match != 1 && match != 0 && match != 18 && match != 19;
    }

    private static String getTableName(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments != null && !segments.isEmpty()) {
            return segments.get(0);
        }
        return null;
    }

    /**
     * 附带选择条件
     * 1、若URI带有_id，则附带_id为条件；
     * 2、若selection里不包含用户Id，且此表为所属表，则附带当前用户的Id为条件。
     */
    private void appendSelection(Uri uri, int match, StringBuffer selection) {
        List<String> segments = uri.getPathSegments();
        long id = -1;
        // Only a second segment that CharUtils.isNumeric accepts becomes an id, so talk/abc is
        // handled as if it had none.
        if (segments != null && !segments.isEmpty() && segments.size() > 1
                && CharUtils.isNumeric(segments.get(1))) {
            id = Long.parseLong(segments.get(1));
        }
        // An explicit id takes priority, and the owner filter is then not added; for example,
        // selection type = 2 on .../talk/12 becomes (type = 2) AND _id = 12.
        if (id != -1) {
            if (selection.length() > 0) {
                selection.insert(0, "(").append(") AND ");
            }
            selection.append("_id").append(" = ").append(id);
        } else if (isOwnedTable(match) && selection.indexOf("ower_id") == -1) { // 自动加入选择自己的数据
            String currentUserId = getCurrentUserId();
            if (currentUserId != null) {
                // Example with user id u1: type = 2 becomes (type = 2) AND ower_id = u1, and an
                // empty selection becomes ower_id = u1; a one-character selection gets " AND "
                // with no parentheses.
                if (!TextUtils.isEmpty(selection.toString())) {
                    if (selection.length() > 1) {
                        // 在最前面插入"("
                        selection.insert(0, "(");
                        // 在最后面添加")"
                        selection.append(") AND ");
                    } else {
                        // 只有一个字符的情况不用添加"("、")"
                        selection.append(" AND ");
                    }
                }
                selection.append("ower_id")
                        .append(" = ").append(currentUserId);
            } else {
                // With no current user nothing is added, so the query, update or delete then
                // covers the rows of every owner.
                Logger.debug("IMNewProvider", "当前用户id都不存在，没必要给存储的信息增加用户id");
            }
        }
    }

    private static String getCurrentUserId() {
        // The account comes from the heartbeat manager; when it has none, inserts into owned
        // tables are dropped and selections are not narrowed by owner.
        UserProfile currentUser = IMManager.getInstance().getHeartbeatManager().getAccount();
        if (currentUser != null) {
            return currentUser.userId;
        }

        return null;
    }

    /**
     * 设置插入表用ContentValues
     *
     * @param currentValues
     *            原始数据
     */
    public static void resetContactValues(ContentValues currentValues, String[] sortColumn) {
        // Does nothing unless both the column list and the values are non-empty.
        if (sortColumn != null && sortColumn.length > 0 && currentValues != null
                && currentValues.size() > 0) {
            // 设置排序字段
            String sortKey = null;
            // Takes the first column, in sortColumn order, whose value is not blank; if none
            // qualifies, sortKey keeps the last column's value, which may be null or whitespace.
            for (int i = 0; i < sortColumn.length; i++) {
                sortKey = currentValues.getAsString(sortColumn[i]);
                if (!TextUtils.isEmpty(sortKey) && sortKey.trim().length() > 0) {
                    break;
                }
            }

            // 日志，无大多意义
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < sortColumn.length; i++) {
                builder.append("sort column:").append(sortColumn[i])
                        .append("  column value:")
                        .append(currentValues.getAsString(sortColumn[i]));
            }

            Logger.debug("reset_values", "---resetContactValues, sortKey = " + builder.toString());

            // fillSortKey writes special_characters, english_chinese_order and sort_key into
            // currentValues, ready for the insert.
            fillSortKey(currentValues, sortKey);
        }
    }

    private static void fillSortKey(ContentValues currentValues, String sortKey) {
        // A null or empty key leaves the values untouched.
        if (!TextUtils.isEmpty(sortKey)) {
            String pinyins = null;

            // special_characters becomes 0 for a leading letter or Chinese character, 1 for a
            // digit and 2 for anything else; english_chinese_order is set only for letters (3) and
            // Chinese (5), and the digit and other cases leave it as it was.
            char firstChar = sortKey.charAt(0);
            if (CharUtils.isLetter(firstChar)) {
                currentValues.put("special_characters", 0);

                if (CharUtils.containsChinese(sortKey)) {
                    pinyins = PinyinHelper.getInstance().getPinyins(sortKey, " ");
                }

                currentValues.put("english_chinese_order", 3);

                Logger.debug("IMNewProvider", "resetContactValues.sortKey = " + sortKey + ", firstChar is letter" + (pinyins == null ? "" : ", pinyins = " + pinyins));
            } else if (CharUtils.isNumeric(String.valueOf(firstChar))) { // 阿拉伯数字
                currentValues.put("special_characters", 1);

                if (CharUtils.containsChinese(sortKey)) {
                    pinyins = PinyinHelper.getInstance().getPinyins(sortKey, " ");
                }

                Logger.debug("IMNewProvider", "resetContactValues.sortKey = " + sortKey + ", firstChar is digit" + (pinyins == null ? "" : ", pinyins = " + pinyins));
            } else if (CharUtils.isChinese(firstChar)) {
                currentValues.put("special_characters", 0);
                currentValues.put("english_chinese_order", 5);

                pinyins = PinyinHelper.getInstance().getPinyins(sortKey, " ");

                Logger.debug("IMNewProvider", "resetContactValues.sortKey = " + sortKey + ", firstChar is cjk, pinyins = " + pinyins);
            } else {
                if (CharUtils.containsChinese(sortKey)) {
                    pinyins = PinyinHelper.getInstance().getPinyins(sortKey, " ");
                }

                currentValues.put("special_characters", 2);
            }

            // A key containing Chinese is replaced by its pinyin, with spaces between syllables,
            // so it sorts by pronunciation.
            if (!TextUtils.isEmpty(pinyins)) {
                sortKey = pinyins;
            }

            char cc;
            StringBuffer sBuffer = new StringBuffer();

            for (int i = 0; i < sortKey.length(); i++) {
                cc = sortKey.charAt(i);
                if (Character.isDigit(cc)) { // 数字映射到字母之后排序
                    // Digits 0 to 9 become chars 221 to 230, above every ASCII letter, so under
                    // plain character comparison they follow letters; for example, "a1" becomes
                    // 'a' followed by char 222.
                    cc = (char) (cc - '0' + 221);
                }
                sBuffer.append(cc);
            }

            currentValues.put("sort_key", sBuffer.toString());
        }
    }
}
