package com.oblalor.im.constant;

import android.content.Intent;

import com.oblalor.android.GJApplication;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.im.parse.pmember.PMembersRspArgs;
import com.oblalor.im.util.GroupDao;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Saves one page of group members and keeps requesting until saveGroupMembers returns 0, then
 * reports the status and authority.
 */
final class GroupMembersHandler implements HttpListener {
  final ClusterLogic owner;
  final String groupId;
  final int page;
  final Intent intent;

  GroupMembersHandler(ClusterLogic param, String paramString, int paramInt, Intent paramIntent) {
    this.owner = param;
    this.groupId = paramString;
    this.page = paramInt;
    this.intent = paramIntent;
  }

  @Override
  public final void onHttpComplete(NetRequest paramNetRequest) {
    if (paramNetRequest.errorCode == 0) {
      InputStream localInputStream = (InputStream)paramNetRequest.body;
      Gson localGson = new Gson();
      Object localObject = null;
      try {
        localObject = (PMembersRspArgs)localGson.fromJson(new InputStreamReader(localInputStream, "utf-8"), PMembersRspArgs.class);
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
        // A nonzero return drives the next request with the same intent, group and page.
        long l = this.owner.saveGroupMembers((PMembersRspArgs)localObject, this.groupId, this.page);
        this.owner.updateGroupMembersInfo(this.groupId, (PMembersRspArgs)localObject);
        if (l != 0L) {
          this.owner.requestGroupMembers(this.intent, this.groupId, this.page, l);
          // Returns without notifying; only the final request of the chain tells listeners.
          return;
        }
        this.intent.putExtra("data_code", ((PMembersRspArgs)localObject).getErrorCode());
        this.intent.putExtra("data_message", ((PMembersRspArgs)localObject).getErrorMsg());
        // The authority is read from local storage after the saves, so it reflects this reply.
        int i = GroupDao.getAuthority(GJApplication.getInstance(), this.groupId);
        this.intent.putExtra("authority", i);
      }
    }
    this.owner.notifyListeners(this.intent);
  }
}
