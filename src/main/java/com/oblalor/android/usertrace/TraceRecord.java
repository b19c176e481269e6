package com.oblalor.android.usertrace;

/**
 * POJO
 */
public final class TraceRecord
{
  public long id;
  public String trace;
  public long addTime;
  /**
   * report moves 0 to 1 to 2 during an upload and falls back to 0 if the upload fails.
   */
  public int report; // 0: 待提交, 1: 正在提交, 2: 已提交
  public String table = ""; // 所属的表名
  /**
   * type is both the upload URL and the key that picks the batch size.
   */
  public String type = ""; // 此字段为上传的路径
}
