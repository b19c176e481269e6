/*
 * Parses the group Poi reply with Gson and copies its status and error message into the intent as
 * data_code and data_message. It then passes both the intent and the parsed GroupPoiRspArgs to the
 * owner's listeners. On a transport error or bad JSON the object is null, so listeners must check
 * it.
 */
package com.oblalor.im.constant;

import android.content.Intent;

import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.im.parse.Poi.GroupPoiRspArgs;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

final class GroupPoiHandler implements HttpListener {
  final ClusterLogic owner;
  final Intent intent;

  GroupPoiHandler(ClusterLogic owner, Intent intent) {
    this.owner = owner;
    this.intent = intent;
  }

  @Override
  public final void onHttpComplete(NetRequest request) {
    GroupPoiRspArgs rspArgs = null;
    if (request.errorCode == 0) {
      InputStream in = (InputStream)request.body;
      Gson gson = new Gson();
      try {
        rspArgs = gson.fromJson(new InputStreamReader(in, "utf-8"), GroupPoiRspArgs.class);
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
        // This reply reports its code through getStatus and getErrMessage rather than getErrorCode
        // and getErrorMsg.
        this.intent.putExtra("data_code", rspArgs.getStatus());
        this.intent.putExtra("data_message", rspArgs.getErrMessage());
      }
    }
    this.owner.notifyListeners(this.intent, rspArgs);
  }
}
