/*
 * Records a group's server response time. When the reply header parses and its error code is 0,
 * the header's response time is stored in KeyValueStore under the group id, together with the
 * request time passed in at construction. Nothing is notified, and nothing is written on failure,
 * so the previously stored value stays until a later successful reply.
 */
package com.oblalor.im.constant;

import com.oblalor.android.GJApplication;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.im.parse.BaseHeadData;
import com.oblalor.im.util.KeyValueStore;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

final class ResponseTimeHandler implements HttpListener {
  final ClusterLogic owner;
  final String groupId;
  /**
   * Stored as given alongside the server's response time; it is not parsed or checked here.
   */
  final String requestTime;

  ResponseTimeHandler(ClusterLogic owner, String groupId, String requestTime) {
    this.owner = owner;
    this.groupId = groupId;
    this.requestTime = requestTime;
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
      if ((data != null) && (((BaseHeadData)data).getErrorCode() == 0)) {
        KeyValueStore.putLong(GJApplication.getInstance(), this.groupId, ((BaseHeadData)data).getResponseTime(), this.requestTime);
      }
    }
  }
}
