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

/**
 * Stores the server response time for a group, keyed with the request time, when the reply
 * succeeds; it never notifies listeners.
 */
final class ResponseTimeHandler implements HttpListener {
  final ClusterLogic owner;
  final String groupId;
  final String requestTime;

  ResponseTimeHandler(ClusterLogic param, String paramString1, String paramString2) {
    this.owner = param;
    this.groupId = paramString1;
    this.requestTime = paramString2;
  }

  @Override
  public final void onHttpComplete(NetRequest paramNetRequest) {
    if (paramNetRequest.errorCode == 0) {
      InputStream localInputStream = (InputStream)paramNetRequest.body;
      Gson localGson = new Gson();
      Object localObject = null;
      try {
        localObject = (BaseHeadData)localGson.fromJson(new InputStreamReader(localInputStream, "utf-8"), BaseHeadData.class);
      }
      catch (Exception localException) {
        localException.printStackTrace();
      }

      if (localInputStream != null) {
        try {
          localInputStream.close();
        }
        catch (IOException localIOException) {
          localIOException.printStackTrace();
        }
      }
      // Nothing is stored on a transport error, parse failure, or nonzero server code.
      if ((localObject != null) && (((BaseHeadData)localObject).getErrorCode() == 0)) {
        KeyValueStore.putLong(GJApplication.getInstance(), this.groupId, ((BaseHeadData)localObject).getResponseTime(), this.requestTime);
      }
    }
  }
}
