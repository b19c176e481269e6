/*
 * Stores user trace lines in two SQLite tables and uploads them in batches. Each row carries a
 * report state: 0 means pending, 1 means being uploaded and 2 means uploaded. insert adds a
 * pending row and signals success through TraceCallback.onInserted. uploadPending takes the oldest
 * pending rows, up to the record's threshold, and marks them 1. It posts them through
 * TraceUploader as one joined form field, then sets them to 2 and calls onReported on HTTP 200, or
 * sets them back to 0 otherwise. All methods share one writable database opened in the
 * constructor; if opening fails it stays null and each operation does nothing.
 */
package com.oblalor.android.usertrace;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.text.TextUtils;

import com.oblalor.android.GJApplication;
import com.oblalor.android.data.AppDataManager;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 用户轨迹上传数据库
 */
public final class TraceDatabase extends SQLiteOpenHelper
{
  /**
   * Shared writable handle; it is null when opening failed, and every method checks for that
   * before touching it.
   */
  private SQLiteDatabase database;

  protected TraceDatabase(final Context context)
  {
    // Version 2 of userTrace.db; raising this number makes existing installs run onUpgrade.
    super(context, "userTrace.db", null, 2);
    synchronized (this)
    {
      if (this.database != null && this.database.isOpen())
      {
        this.database.close();
      }
      try
      {
        // Opening here runs onCreate or onUpgrade at once, so the tables exist before any insert.
        this.database = getWritableDatabase();
      }
      catch (final Exception e)
      {
        // The failure is only printed with the process name; the object stays usable but every
        // later operation is skipped.
        System.err.println("UserTracer database initialize fail, current process: " + GJApplication.getInstance().getProcessName());
      }
    }
  }

  @Override
  public final void onCreate(SQLiteDatabase database)
  {
    // Both tables get one identical schema; these literals match DATABASE_TABLE_NAME and
    // DATABASE_TABLE_NAME_ACTION.
    createTable(database, "userTraces");
    createTable(database, "actionUserTraces");
  }

  private static void createTable(SQLiteDatabase database, String tableName)
  {
    final StringBuilder ddl = new StringBuilder();
    // Builds CREATE TABLE IF NOT EXISTS <name> (_id INTEGER PRIMARY KEY, userTrace TEXT NOT NULL,
    // addTime TEXT NOT NULL, report INTEGER NOT NULL DEFAULT 0); and IF NOT EXISTS makes a
    // repeated call harmless.
    ddl.append("CREATE").append(" ").append("TABLE").append(" ").append("IF NOT EXISTS").append(" ").append(tableName).append(" ").append("(").append(TraceDatabase.COLUMN_NAME_ID).append(" ").append("INTEGER")
        .append(" ").append("PRIMARY").append(" ").append("KEY").append(", ").append(TraceDatabase.COLUMN_NAME_USER_TRACE).append(" ").append("TEXT").append(" ").append("NOT").append(" ").append("NULL")
        .append(", ").append(TraceDatabase.COLUMN_NAME_ADD_TIME).append(" ").append("TEXT").append(" ").append("NOT").append(" ").append("NULL").append(", ").append(TraceDatabase.COLUMN_NAME_IS_REPORTED)
        .append(" ").append("INTEGER").append(" ").append("NOT").append(" ").append("NULL").append(" ").append("DEFAULT").append(" ").append(0).append(" ").append(");");

    try
    {
      database.execSQL(ddl.toString());
    }
    catch (SQLException e)
    {
      // A failed CREATE is swallowed, so the helper finishes opening without that table.
      return;
    }
  }

  @Override
  public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
  {
    // Upgrading from any version other than 2 drops both tables and recreates them, discarding
    // every stored trace, pending or not.
    if (oldVersion != 2)
    {
      database.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_NAME);
      database.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_NAME_ACTION);
      onCreate(database);
    }
  }

  /**
   * Table for ordinary traces written by logCode, logCodeMessage and logCodeMessageIfDebug.
   */
  static final String DATABASE_TABLE_NAME = "userTraces";

  /**
   * Table for action traces written by UserTracer.logAction.
   */
  static final String DATABASE_TABLE_NAME_ACTION = "actionUserTraces";

  private static final String COLUMN_NAME_ID = "_id";

  /**
   * The trace text; rows whose text is null or empty are left out of the joined upload.
   */
  private static final String COLUMN_NAME_USER_TRACE = "userTrace";

  /**
   * Insert time in milliseconds; pending rows are read back sorted on it, oldest first.
   */
  private static final String COLUMN_NAME_ADD_TIME = "addTime";

  /**
   * Holds the upload state 0, 1 or 2.
   */
  private static final String COLUMN_NAME_IS_REPORTED = "report";

  /**
   * Stores the record as a pending row in record.table; SQLite assigns the id and report is forced
   * to 0, so record.id and record.report are ignored.
   */
  public final void insert(final TraceRecord record, final TraceCallback callback)
  {
    if (record != null)
    {
      ContentValues values = new ContentValues();
      values.put(COLUMN_NAME_USER_TRACE, record.trace);
      values.put(COLUMN_NAME_ADD_TIME, record.addTime);
      values.put(COLUMN_NAME_IS_REPORTED, 0);
      if (database != null)
      {
        try
        {
          // SQLiteDatabase.insert returns the new row id or -1 on error, and only a positive id
          // fires onInserted; exceptions, including any thrown by the callback and the upload it
          // may start, are swallowed.
          long result = database.insert(record.table, null, values);
          if (result > 0 && callback != null)
          { // 表示插入成功
            callback.onInserted(record);
          }
        }
        catch (Exception exception)
        {
        }
      }
    }
  }

  /**
   * Counts the pending rows (report 0) in record.table by running the sorted query and reading its
   * size; returns 0 when the query cannot run.
   */
  public final int countRecords(final TraceRecord record, final int report)
  {
    final Cursor cursor = queryRecords(record, 0);
    if (cursor != null)
    {
      final int result = cursor.getCount();
      cursor.close();
      return result;
    }
    return 0;
  }

  /**
   * Returns all rows of record.table in the given report state, oldest addTime first, or null when
   * record or database is null; the caller must close the cursor.
   */
  private Cursor queryRecords(final TraceRecord record, final int report)
  {
    if (record != null)
    {
      final StringBuilder selection = new StringBuilder();
      selection.append(COLUMN_NAME_IS_REPORTED).append(" = ").append(report);
      final StringBuilder sortOrder = new StringBuilder();
      sortOrder.append(COLUMN_NAME_ADD_TIME).append(" ").append("ASC");
      final SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
      builder.setTables(record.table);
      if (database != null)
      {
        return builder.query(database, null, selection.toString(), null, null, null, sortOrder.toString());
      }
    }
    return null;
  }

  /**
   * Synchronized so two calls on this helper cannot pick and mark the same pending rows at once.
   * It runs only when the pending count reaches getMaxRecordCount(record) or forceUpload is true.
   * Example: with a threshold of 30 and 45 pending rows, the 30 oldest are sent and the other 15
   * wait.
   */
  public final synchronized void uploadPending(final TraceRecord record, final TraceCallback callback, final boolean forceUpload)
  {
    if (record != null)
    {
      final int pendingCount = countRecords(record, 0);
      // The threshold comes from the UserTracer singleton, so that singleton is created here if it
      // does not exist yet.
      final int maxRecord = UserTracer.getInstance(GJApplication.getInstance()).getMaxRecordCount(record);
      if (pendingCount >= maxRecord || forceUpload)
      {// 超过上传的阈值/或者强制上传
        ArrayList<TraceRecord> pendingRecords;
        {// 取出尚未提交到服务器的记录
          if (record == null)
          {
            pendingRecords = null;
          }
          else
          {
            pendingRecords = null;
            final Cursor cursor = queryRecords(record, 0);
            if (cursor != null)
            {
              if (cursor.getCount() > 0)
              {
                // The list is sized for one full batch of maxRecord entries.
                final ArrayList<TraceRecord> traceRecords = new ArrayList<TraceRecord>(maxRecord);
                {// 将游标封装到POJO对象中
                  final int indexOfId = cursor.getColumnIndex(COLUMN_NAME_ID);
                  final int indexOfTrace = cursor.getColumnIndex(COLUMN_NAME_USER_TRACE);
                  final int indexOfReport = cursor.getColumnIndex(COLUMN_NAME_IS_REPORTED);
                  int i = 0;
                  // Copies rows from the oldest one and stops after maxRecord rows, so each upload
                  // carries at most one batch; addTime is not copied.
                  cursor.moveToFirst();
                  while (!cursor.isAfterLast())
                  {
                    final TraceRecord traceRecord = new TraceRecord();
                    traceRecord.id = cursor.getLong(indexOfId);
                    traceRecord.trace = cursor.getString(indexOfTrace);
                    traceRecord.report = cursor.getInt(indexOfReport);
                    traceRecords.add(traceRecord);
                    if (++i >= maxRecord)
                    { // 获取一个限定大小的轨迹区间
                      break;
                    }
                    cursor.moveToNext();
                  }
                }
                pendingRecords = traceRecords;
              }
              // The cursor is closed whether or not any rows were read.
              cursor.close();
            }
          }
        }
        if (pendingRecords != null && pendingRecords.size() != 0)
        {
          // 更新每条记录为正在上传中
          ContentValues values = new ContentValues();
          values.put(COLUMN_NAME_IS_REPORTED, 1);
          {// 更新正在上传的标识
            final StringBuilder builder = new StringBuilder();
            // Each non-empty trace is appended and its row set to 1, so it no longer counts as
            // pending while the request runs; rows with an empty trace are neither sent nor set to
            // 1. The separator follows each appended trace except the list's last element, so
            // traces a and b give a|b.
            for (int i = 0; i < pendingRecords.size(); i++)
            {
              final TraceRecord pendingRecord = pendingRecords.get(i);
              if (pendingRecord != null && !TextUtils.isEmpty(pendingRecord.trace))
              {
                builder.append(pendingRecord.trace);
                if (i < pendingRecords.size() - 1)
                {
                  builder.append(UserTracer.separator);
                }
                final StringBuilder whereId = new StringBuilder();
                whereId.append(COLUMN_NAME_ID).append(" = ").append(pendingRecord.id);
                if (this.database != null)
                {
                  this.database.update(record.table, values, whereId.toString(), null);
                }
              }
            }
            final String traceElement = builder.toString();
            // The joined text is empty only when every selected trace was empty; then no row was
            // marked and nothing is sent.
            if (!TextUtils.isEmpty(traceElement))
            {// 上传
             // 构建参数
              final List<NameValuePair> params = new ArrayList<NameValuePair>();
              // Identity fields sent with every batch: device uuid, customer id, agency id and app
              // version name.
              final String uid = AppDataManager.getUuid(GJApplication.getInstance());
              final String customerId = GJApplication.customerId;
              final String traceKey;
              {
                // The joined traces go under the field logTag for ordinary traces and logType for
                // action traces, chosen by record.type.
                String temp = UserTracer.logTag;
                if (record.type.equals(UserTracer.actionTraceType))
                {
                  temp = UserTracer.logType;
                }
                traceKey = temp;
              }
              params.add(new BasicNameValuePair(UserTracer.uidKey, uid));
              params.add(new BasicNameValuePair(UserTracer.customerIdKey, customerId));
              final String agencyId = GJApplication.agencyId;
              params.add(new BasicNameValuePair(UserTracer.clientAgentKey, agencyId));
              params.add(new BasicNameValuePair(UserTracer.versionIdKey, GJApplication.versionName));
              params.add(new BasicNameValuePair(traceKey, traceElement));
              // 提交
              final int status = TraceUploader.upload(GJApplication.getInstance(), record.type, params);
              // Only HTTP 200 counts as success: every selected row, including any skipped empty
              // ones, is set to 2 and onReported runs, which in UserTracer deletes them and may
              // start the next batch.
              if (status == HttpURLConnection.HTTP_OK)
              { // 提交成功, 将记录标记为已提交
                for (int i = 0; i < pendingRecords.size(); i++)
                {
                  final TraceRecord pendingRecord = pendingRecords.get(i);
                  // 更新值
                  final ContentValues stateValues = new ContentValues();
                  stateValues.put(COLUMN_NAME_IS_REPORTED, 2);
                  // 更新条件
                  final StringBuilder where = new StringBuilder();
                  where.append(COLUMN_NAME_ID).append(" = ").append(pendingRecord.id);
                  if (this.database != null)
                  {
                    // 更新为已上传状态
                    this.database.update(record.table, stateValues, where.toString(), null);
                  }
                }
                if (callback != null)
                {
                  callback.onReported(record);
                }
              }
              else
              {
                // Any other status, including -1, puts the selected rows back to 0 so the next
                // trigger retries them.
                for (int i = 0; i < pendingRecords.size(); i++)
                {
                  final TraceRecord pendingRecord = pendingRecords.get(i);
                  // 更新值
                  final ContentValues stateValues = new ContentValues();
                  stateValues.put(COLUMN_NAME_IS_REPORTED, 0);
                  // 更新条件
                  final StringBuilder where = new StringBuilder();
                  where.append(COLUMN_NAME_ID).append(" = ").append(pendingRecord.id);
                  if (this.database != null)
                  {
                    // 恢复为待上传状态
                    this.database.update(record.table, stateValues, where.toString(), null);
                  }
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * Deletes every row in record.table whose report is 2; any exception from the delete is
   * swallowed.
   */
  public final void deleteReported(final TraceRecord record)
  {
    // 删除已提交的
    final StringBuilder where = new StringBuilder();
    where.append(COLUMN_NAME_IS_REPORTED).append(" = ").append(2);
    if (this.database != null)
    {
      try
      {
        this.database.delete(record.table, where.toString(), null);
      }
      catch (Exception exception)
      {

      }
    }
  }

  /**
   * Closes the helper when garbage collection finalizes this object.
   */
  @Override
  protected final void finalize() throws Throwable
  {
    close();
    super.finalize();
  }
}
