package com.oblalor.im.constant;

import android.content.Intent;

import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.im.parse.pgroup.PGroup;
import com.oblalor.im.parse.pgroup.PGroupsData;
import com.oblalor.im.parse.pgroup.PGroupsRecommendRspArgs;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Relays the status of a recommended groups reply and passes its group list to listeners.
 */
final class RecommendGroupsHandler implements HttpListener {
  final ClusterLogic owner;
  final Intent intent;

  RecommendGroupsHandler(ClusterLogic param, Intent paramIntent) {
    this.owner = param;
    this.intent = paramIntent;
  }

  @Override
  public final void onHttpComplete(NetRequest paramNetRequest) {
    List<PGroup> localGroupList = null;
    if (paramNetRequest.errorCode == 0) {
      InputStream localInputStream = (InputStream)paramNetRequest.body;
      Gson localGson = new Gson();
      PGroupsRecommendRspArgs localObject1 = null;
      try {
        localObject1 = localGson.fromJson(new InputStreamReader(localInputStream, "utf-8"), PGroupsRecommendRspArgs.class);
      }
      catch (Exception localException) {
        localException.printStackTrace();
        localObject1 = null;
      }

      if (localInputStream != null) {
        try {
          localInputStream.close();
        }
        catch (IOException localIOException) {
          localIOException.printStackTrace();
        }
      }
      if (localObject1 != null) {
        this.intent.putExtra("data_code", localObject1.getErrorCode());
        this.intent.putExtra("data_message", localObject1.getErrorMsg());
        PGroupsData localGroupsData = localObject1.getData();
        // The list stays null when the reply has no data block, as it does on transport or parse
        // failure.
        if (localGroupsData != null) {
          localGroupList = localGroupsData.getGroupList();
        }
      }
    }
    this.owner.notifyListeners(this.intent, localGroupList);
  }
}
