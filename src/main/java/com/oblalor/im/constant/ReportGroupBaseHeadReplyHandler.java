package com.oblalor.im.constant;

import android.content.Intent;

import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.im.parse.BaseHeadData;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Relays the code and message of a base head reply into the intent and always notifies listeners.
 */
final class ReportGroupBaseHeadReplyHandler implements HttpListener {
  final ClusterLogic owner;
  final Intent intent;

  ReportGroupBaseHeadReplyHandler(ClusterLogic param, Intent paramIntent) {
    this.owner = param;
    this.intent = paramIntent;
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
      // Extras are set only when parsing succeeded; listeners must handle their absence.
      if (localObject != null) {
        this.intent.putExtra("data_code", ((BaseHeadData)localObject).getErrorCode());
        this.intent.putExtra("data_message", ((BaseHeadData)localObject).getErrorMsg());
      }
    }
    this.owner.notifyListeners(this.intent);
  }
}
