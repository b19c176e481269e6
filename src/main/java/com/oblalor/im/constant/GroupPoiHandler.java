package com.oblalor.im.constant;

import android.content.Intent;

import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.im.parse.Poi.GroupPoiRspArgs;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Relays the status and message of a group POI reply and passes the parsed result, or null, to
 * listeners.
 */
final class GroupPoiHandler implements HttpListener {
  final ClusterLogic owner;
  final Intent intent;

  GroupPoiHandler(ClusterLogic param, Intent paramIntent) {
    this.owner = param;
    this.intent = paramIntent;
  }

  @Override
  public final void onHttpComplete(NetRequest paramNetRequest) {
    GroupPoiRspArgs localObject = null;
    if (paramNetRequest.errorCode == 0) {
      InputStream localInputStream = (InputStream)paramNetRequest.body;
      Gson localGson = new Gson();
      try {
        localObject = localGson.fromJson(new InputStreamReader(localInputStream, "utf-8"), GroupPoiRspArgs.class);
      }
      catch (Exception localException) {
        localException.printStackTrace();
        // Cleared so a partial parse is never passed on.
        localObject = null;
      }

      if (localInputStream != null) {
        try {
          localInputStream.close();
        }
        catch (IOException localIOException) {
          localIOException.printStackTrace();
        }
      }
      if (localObject != null) {
        this.intent.putExtra("data_code", localObject.getStatus());
        this.intent.putExtra("data_message", localObject.getErrMessage());
      }
    }
    this.owner.notifyListeners(this.intent, localObject);
  }
}
