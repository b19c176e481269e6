/*
 * Parses the recommended-groups reply with Gson and puts its code and message on the intent. It
 * takes the group list out of the reply's data block and hands the intent and list to the owner's
 * listeners. The list stays null when the request failed, the JSON did not parse or the reply had
 * no data block.
 */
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

final class RecommendGroupsHandler implements HttpListener {
  final ClusterLogic owner;
  final Intent intent;

  RecommendGroupsHandler(ClusterLogic owner, Intent intent) {
    this.owner = owner;
    this.intent = intent;
  }

  @Override
  public final void onHttpComplete(NetRequest request) {
    List<PGroup> groups = null;
    if (request.errorCode == 0) {
      InputStream in = (InputStream)request.body;
      Gson gson = new Gson();
      PGroupsRecommendRspArgs rspArgs = null;
      try {
        rspArgs = gson.fromJson(new InputStreamReader(in, "utf-8"), PGroupsRecommendRspArgs.class);
      }
      catch (Exception e) {
        e.printStackTrace();
        rspArgs = null;
      }

      if (in != null) {
        try {
          in.close();
        }
        catch (IOException e) {
          e.printStackTrace();
        }
      }
      if (rspArgs != null) {
        // The code and message are set even when the data block is missing, so listeners can tell
        // a server refusal from a transport failure, where these extras are absent.
        this.intent.putExtra("data_code", rspArgs.getErrorCode());
        this.intent.putExtra("data_message", rspArgs.getErrorMsg());
        PGroupsData data = rspArgs.getData();
        if (data != null) {
          groups = data.getGroupList();
        }
      }
    }
    this.owner.notifyListeners(this.intent, groups);
  }
}
