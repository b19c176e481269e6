/*
 * Handles the group-label reply. Gson parses the body into GroupLabelRspArgs, and a non-empty
 * label list is cached as JSON in the owner's getGroupLabel cache file. When shouldReply is set,
 * the list also goes into the intent's tag extra and listeners are notified. With shouldReply
 * false the request only refreshes the cache, and no listener hears about it, even on failure.
 */
package com.oblalor.im.constant;

import android.content.Intent;
import android.text.TextUtils;

import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.util.StreamUtils;
import com.oblalor.im.parse.label.GroupLabelRspArgs;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

final class GroupLabelHandler implements HttpListener {
  final ClusterLogic owner;
  final boolean shouldReply;
  final Intent intent;

  GroupLabelHandler(ClusterLogic owner, boolean shouldReply, Intent intent) {
    this.owner = owner;
    this.shouldReply = shouldReply;
    this.intent = intent;
  }

  @Override
  public final void onHttpComplete(NetRequest request) {
    if (request.errorCode == 0) {
      InputStream in = (InputStream)request.body;
      Gson gson = new Gson();
      Object rspArgs = null;
      try {
        rspArgs = (GroupLabelRspArgs)gson.fromJson(new InputStreamReader(in, "utf-8"), GroupLabelRspArgs.class);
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
      if (rspArgs != null) {
        if (this.shouldReply) {
          // The tag extra is put even when getData returns null, so listeners may receive a null
          // list.
          this.intent.putStringArrayListExtra("tag", ((GroupLabelRspArgs)rspArgs).getData());
        }
        // A missing or empty list never overwrites the cache, so an earlier cached list survives a
        // reply with no labels.
        if ((((GroupLabelRspArgs)rspArgs).getData() != null) && (((GroupLabelRspArgs)rspArgs).getData().size() > 0)) {
          // cache the label list on disk
          try {
            String json = gson.toJson((GroupLabelRspArgs)rspArgs, GroupLabelRspArgs.class).toString();
            if (!TextUtils.isEmpty(json)) {
              // Exceptions from serialising or writing the file are caught and printed, so a cache
              // failure never blocks the notification below.
              StreamUtils.writeToFile(json, this.owner.getCacheFile("getGroupLabel").getAbsolutePath());
            }
          }
          catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    }
    if (this.shouldReply) {
      this.owner.notifyListeners(this.intent);
    }
  }
}
