/*
 * Collects app log lines and action events, queues them and writes them through TraceDatabase,
 * which uploads them in batches. The log methods format a comma-separated line and enqueue it with
 * its table and upload type. A single background TraceWriter thread drains the queue in order and
 * calls saveTrace, which inserts the row with this object as callback. onInserted and onReported
 * start TraceDatabase.uploadPending when pending rows reach getMaxRecordCount, so inserts, uploads
 * and network calls all run on the writer thread.
 */
package com.oblalor.android.usertrace;

import android.content.Context;
import android.content.SharedPreferences;

import com.oblalor.android.GJApplication;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.data.district.City;
import com.oblalor.android.lib.util.DateFormatUtil;

import java.util.ArrayList;

/**
 * 用户轨迹
 */
public final class UserTracer implements TraceCallback
{

  /**
   * Upload types used as request URLs; both start empty, and getMaxRecordCount and the upload
   * field choice compare record types against them.
   */
  public static String userTraceType = "";
  public static String actionTraceType = "";

  /**
   * Form field names for the identity parameters sent with each upload.
   */
  public static String uidKey = "uid";
  public static String customerIdKey = "customerId";
  public static String clientAgentKey = "clientAgent";
  public static String versionIdKey = "versionId";
  /**
   * Field names for the joined traces: logTag for ordinary uploads, logType for action uploads.
   */
  public static String logTag = "Log";
  public static String logType = "log";

  /**
   * Placed between traces when a batch is joined into one field.
   */
  public static String separator = "|";

  private static UserTracer instance = null;

  public static boolean enabled = false;

  /**
   * Creates the singleton on first use; it is synchronized so concurrent first calls build only
   * one, which opens the database and starts the writer thread. Context arguments passed on later
   * calls are ignored.
   */
  public static synchronized UserTracer getInstance(final Context context)
  {
    if (instance == null)
    {
      instance = new UserTracer(context);
    }
    return instance;
  }

  private final Context context;
  private TraceDatabase database;
  private TraceWriter writer;

  private UserTracer(final Context context)
  {
    this.context = context;
    this.database = new TraceDatabase(this.context);
    this.writer = new TraceWriter();
    // Started once here; run loops forever, so the thread never exits.
    this.writer.start();
  }

  // 记录只有code的日志
  public final void logCode(final int code)
  {
    // Nothing is queued until GJApplication.initialized is true; earlier calls are dropped, not
    // deferred.
    if (GJApplication.initialized)
    {
      final StringBuilder builder = new StringBuilder();
      // Queues code,time for the userTraces table.
      builder.append(code).append(",").append(DateFormatUtil.now());
      this.writer.enqueue(builder.toString(), TraceDatabase.DATABASE_TABLE_NAME, UserTracer.userTraceType);
    }
  }

  // 记录code + Message日志
  public final void logCodeMessage(final int code, final String message)
  {
    if (GJApplication.initialized)
    {
      final StringBuilder builder = new StringBuilder();
      // Queues code,time,message for the userTraces table.
      builder.append(code).append(",").append(DateFormatUtil.now()).append(",").append(message);
      this.writer.enqueue(builder.toString(), TraceDatabase.DATABASE_TABLE_NAME, UserTracer.userTraceType);
    }
  }

  // 记录行为日志
  public final void logAction(String actionType, final int subType, final int subSubType, final int referencedType, final String sessionId, final String requestId, final String oId)
  {
    if (GJApplication.initialized)
    {
      final City globalCityBean = AppDataManager.loadCityInfo(GJApplication.getInstance());
      // Encodes the city as cityIdNum * 100 + scriptIndex, so 12 and 3 give 1203.
      int cityType = globalCityBean.cityIdNum * 100 + globalCityBean.scriptIndex;
      StringBuilder builder = new StringBuilder();
      String subTypeText = "";// 负值记为空
      String subSubTypeText = "";
      String referencedTypeText = "";
      // Negative subType, subSubType and referencedType values become empty fields.
      if (subType >= 0)
      {
        subTypeText = subType + "";
      }
      if (subSubType >= 0)
      {
        subSubTypeText = subSubType + "";
      }
      if (referencedType >= 0)
      {
        referencedTypeText = referencedType + "";
      }
      // Nine fields:
      // actionType,time,cityType,subType,subSubType,referencedType,sessionId,requestId,oId, with
      // null ids written as empty.
      builder.append(actionType).append(",").append(DateFormatUtil.now()).append(",").append(cityType).append(",").append(subTypeText).append(",").append(subSubTypeText).append(",").append(referencedTypeText)
          .append(",").append(sessionId == null ? "" : sessionId).append(",").append(requestId == null ? "" : requestId).append(",").append(oId == null ? "" : oId);
      this.writer.enqueue(builder.toString(), TraceDatabase.DATABASE_TABLE_NAME_ACTION, UserTracer.actionTraceType);
    }

  }

  /**
   * Runs on the writer thread. For the userTraces table it first increments the stored actionTims
   * counter in the general preferences, and sets isShowMarket to true when the count hits exactly
   * 200, 600 or 1000. It then inserts the record with this object as callback.
   */
  public final void saveTrace(final String message, final String tableName, final String type)
  {
    // 记录写入此表(userTraces)的记录数
    if (tableName.equals(TraceDatabase.DATABASE_TABLE_NAME))
    {

      int actionTims = context.getSharedPreferences("general", Context.MODE_PRIVATE).getInt("actionTims", 0);
      actionTims = actionTims + 1;// 已经进行的操作数
      SharedPreferences.Editor editor = context.getSharedPreferences("general", Context.MODE_PRIVATE).edit();
      editor.putInt("actionTims", actionTims);
      // commit writes the incremented counter before returning, so the next call reads the new
      // value.
      editor.commit();// 写到文件
      switch (actionTims)
      {
        case 200:
        case 600:
        case 1000:
          editor = context.getSharedPreferences("general", Context.MODE_PRIVATE).edit();
          editor.putBoolean("isShowMarket", true);
          editor.commit();// 写到文件
          break;
        default:
          break;
      }
    }

    final TraceRecord record = new TraceRecord();
    record.trace = message;
    // Wall-clock milliseconds, which decide the order in which pending rows are uploaded.
    record.addTime = System.currentTimeMillis();
    record.table = tableName;
    record.type = type;
    this.database.insert(record, this);
  }

  @Override
  public final void onInserted(final TraceRecord record)
  {
    // 当插入成功后, 检测入库的数量是否满足上传条件, 若满足则将轨迹上传
    if (record != null && this.database.countRecords(record, 0) >= getMaxRecordCount(record))
    {
      this.database.uploadPending(record, this, false);
    }
  }

  @Override
  public final void onReported(TraceRecord record)
  {
    // 当已经上传成功时，先删除已上传的标记，然后检测数据库中的条数是否满足上传条件，若满足，则立即上传
    if (record != null)
    {
      // Reported rows are deleted first; then, if a full batch is already waiting, the next upload
      // starts at once, repeating through this callback until fewer rows than the threshold
      // remain.
      this.database.deleteReported(record);
      if (this.database.countRecords(record, 0) >= getMaxRecordCount(record))
      {
        this.database.uploadPending(record, this, false);
      }
    }
  }

  /**
   * Single consumer thread; enqueue can be called from any thread, and entries are saved in the
   * order they were added.
   */
  private final class TraceWriter extends Thread
  {

    private ArrayList<TraceEntry> queue;

    private TraceWriter()
    {
      super();
      this.queue = new ArrayList<TraceEntry>();// 等待写入的队列
    }

    public final synchronized void enqueue(final String message, final String tableName, final String type)
    {
      final TraceEntry entry = new TraceEntry();
      entry.message = message;
      entry.table = tableName;
      entry.tag = type;
      this.queue.add(entry);
      // Wakes the writer if it is waiting on an empty queue.
      notify();
    }

    @Override
    public final void run()
    {
      while (true)
      {
        final TraceEntry entry;
        synchronized (this)
        {
          // The loop re-checks after each wakeup, and interrupts are ignored so the thread keeps
          // running.
          while (this.queue.isEmpty())
          {
            try
            {
              wait();
            }
            catch (final InterruptedException e)
            {
              // ignore
            }
          }
          // Takes the oldest entry inside the lock, then saves it outside so callers of enqueue
          // are not blocked during the database write or any upload.
          entry = this.queue.remove(0);
        }
        UserTracer.this.saveTrace(entry.message, entry.table, entry.tag);
      }
    }
  }

  private final class TraceEntry
  {
    String message;
    String table;
    String tag;
  }

  /**
   * Ignores values of 0 or less; otherwise caches the threshold and stores it as
   * MAX_RECORD_NUMBER, which is read back while the cache is unset.
   */
  public final void setMaxRecordNumber(final int value)
  {
    if (value > 0)
    {
      this.maxRecordNumber = value;
      SharedPreferences preferences = this.context.getSharedPreferences("UserTracer", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = preferences.edit();
      editor.putInt("MAX_RECORD_NUMBER", value);
      editor.commit();// 提交修改
    }
  }

  /**
   * Batch threshold per record type: the user trace type uses the cached value, else the stored
   * MAX_RECORD_NUMBER with a default of 30; the action type and any other type use 5. The user
   * type is tested first.
   */
  public final int getMaxRecordCount(final TraceRecord traceRecord)
  {
    if (traceRecord != null && traceRecord.type != null)
    {
      if (traceRecord.type.equals(UserTracer.userTraceType))
      {
        if (this.maxRecordNumber <= 0)
        {// 需要从默认储存中取出
          SharedPreferences preferences = this.context.getSharedPreferences("UserTracer", Context.MODE_PRIVATE);
          return preferences.getInt("MAX_RECORD_NUMBER", 30);
        }
        else
        {
          return this.maxRecordNumber;
        }
      }
      else if (traceRecord.type.equals(UserTracer.actionTraceType))
      {
        return 5;
      }
    }
    return 5;
  }

  // 可配置的项目
  private int maxRecordNumber = 0;// 缓存日志的条数大小

  /**
   * Joins with commas and writes null elements as empty, so join("a", null, "c") gives a,,c; a
   * null or empty array gives an empty string.
   */
  public static String join(final String... array)
  {
    if (array == null)
    {
      return "";
    }
    final StringBuffer buffer = new StringBuffer();
    for (final String element : array)
    {
      buffer.append((element != null) ? element : "").append(",");
    }
    if (buffer.length() > 0)
    {
      buffer.deleteCharAt(buffer.length() - 1);
    }
    return buffer.toString();
  }

  // 记录code + Message日志
  public final void logCodeMessageIfDebug(final int code, final String message)
  {
    // Queues only while GJApplication.loginRequired is true, in the same code,time,message format
    // as logCodeMessage.
    if (GJApplication.loginRequired)
    {
      final StringBuilder builder = new StringBuilder();
      builder.append(code).append(",").append(DateFormatUtil.now()).append(",").append(message);
      this.writer.enqueue(builder.toString(), TraceDatabase.DATABASE_TABLE_NAME, UserTracer.userTraceType);
    }
  }
}
