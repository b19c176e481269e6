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

/**
 * Fetches group labels, caches a non-empty list to disk, and replies to listeners only when
 * shouldReply is set.
 */
final class GroupLabelHandler implements HttpListener {
  final ClusterLogic owner;
  final boolean shouldReply;
  final Intent intent;

  GroupLabelHandler(ClusterLogic param, boolean paramBoolean, Intent paramIntent) {
    this.owner = param;
    this.shouldReply = paramBoolean;
    this.intent = paramIntent;
  }

  @Override
  public final void onHttpComplete(NetRequest paramNetRequest) {
    if (paramNetRequest.errorCode == 0) {
      InputStream localInputStream = (InputStream)paramNetRequest.body;
      Gson localGson = new Gson();
      Object localObject = null;
      try {
        // A parse failure is swallowed and leaves the result null, so nothing is put in the intent
        // or cached.
        localObject = (GroupLabelRspArgs)localGson.fromJson(new InputStreamReader(localInputStream, "utf-8"), GroupLabelRspArgs.class);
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
      if (localObject != null) {
        if (this.shouldReply) {
          // The tag extra may be a null list when the reply carries no data.
          this.intent.putStringArrayListExtra("tag", ((GroupLabelRspArgs)localObject).getData());
        }
        // An empty or missing list is not cached, so an earlier cached list survives.
        if ((((GroupLabelRspArgs)localObject).getData() != null) && (((GroupLabelRspArgs)localObject).getData().size() > 0)) {
          // cache the label list on disk
          try {
            String localString = localGson.toJson((GroupLabelRspArgs)localObject, GroupLabelRspArgs.class).toString();
            if (!TextUtils.isEmpty(localString)) {
              StreamUtils.writeToFile(localString, this.owner.getCacheFile("getGroupLabel").getAbsolutePath());
            }
          }
          catch (Exception localException) {
            localException.printStackTrace();
          }
        }
      }
    }
    // Without shouldReply this runs as a silent cache refresh and no listener is told.
    if (this.shouldReply) {
      this.owner.notifyListeners(this.intent);
    }
  }
}
