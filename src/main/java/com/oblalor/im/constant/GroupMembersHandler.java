/*
 * Handles one page of a paged group-member fetch. The parsed page is saved through the owner and
 * the group's member info is updated. If saveGroupMembers returns a nonzero value, the owner
 * issues another request with the same intent, group, page and that value, and this handler
 * returns without notifying. Listeners hear of the intent only when the chain stops here.
 */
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

final class GroupMembersHandler implements HttpListener {
  final ClusterLogic owner;
  final String groupId;
  final int page;
  final Intent intent;

  GroupMembersHandler(ClusterLogic owner, String groupId, int page, Intent intent) {
    this.owner = owner;
    this.groupId = groupId;
    this.page = page;
    this.intent = intent;
  }

  @Override
  public final void onHttpComplete(NetRequest request) {
    if (request.errorCode == 0) {
      InputStream in = (InputStream)request.body;
      Gson gson = new Gson();
      Object rspArgs = null;
      try {
        rspArgs = (PMembersRspArgs)gson.fromJson(new InputStreamReader(in, "utf-8"), PMembersRspArgs.class);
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
        long l = this.owner.saveGroupMembers((PMembersRspArgs)rspArgs, this.groupId, this.page);
        this.owner.updateGroupMembersInfo(this.groupId, (PMembersRspArgs)rspArgs);
        // Because a nonzero value hands the intent to a follow-up request, the data_code,
        // data_message and authority extras are set only on the request whose save returned 0.
        if (l != 0L) {
          this.owner.requestGroupMembers(this.intent, this.groupId, this.page, l);
          return;
        }
        this.intent.putExtra("data_code", ((PMembersRspArgs)rspArgs).getErrorCode());
        this.intent.putExtra("data_message", ((PMembersRspArgs)rspArgs).getErrorMsg());
        // The authority reported is read from the local group table after this page was saved, not
        // taken from the reply.
        int i = GroupDao.getAuthority(GJApplication.getInstance(), this.groupId);
        this.intent.putExtra("authority", i);
      }
    }
    this.owner.notifyListeners(this.intent);
  }
}
