/*
 * Handles the report-group reply. Gson reads a BaseHeadData header, the stream is closed, and the
 * header's error code and message are placed on the intent before the owner's listeners are
 * notified. Notification happens on every path. After a failed request or an unparsable body,
 * listeners get the intent without data_code or data_message and must apply their own default.
 */
package com.oblalor.im.constant;

import android.content.Intent;

import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.im.parse.BaseHeadData;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

final class ReportGroupBaseHeadReplyHandler implements HttpListener {
  final ClusterLogic owner;
  final Intent intent;

  ReportGroupBaseHeadReplyHandler(ClusterLogic owner, Intent intent) {
    this.owner = owner;
    this.intent = intent;
  }

  @Override
  public final void onHttpComplete(NetRequest request) {
    if (request.errorCode == 0) {
      InputStream in = (InputStream)request.body;
      Gson gson = new Gson();
      Object data = null;
      try {
        data = (BaseHeadData)gson.fromJson(new InputStreamReader(in, "utf-8"), BaseHeadData.class);
      }
      catch (Exception e) {
        e.printStackTrace();
      }

      if (in != null) {
        try {
          in.close();
        }
        catch (IOException e) {
          e.printStackTrace();
        }
      }
      if (data != null) {
        this.intent.putExtra("data_code", ((BaseHeadData)data).getErrorCode());
        this.intent.putExtra("data_message", ((BaseHeadData)data).getErrorMsg());
      }
    }
    this.owner.notifyListeners(this.intent);
  }
}
