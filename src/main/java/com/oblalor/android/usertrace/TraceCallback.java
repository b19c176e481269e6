/*
 * Callbacks the trace database fires after a row is stored or uploaded.
 */
package com.oblalor.android.usertrace;

/**
 * 数据库操作的回调
 */
public interface TraceCallback
{
  void onInserted(TraceRecord record);

  void onReported(TraceRecord record);
}
