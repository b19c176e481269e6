/*
 * Handles the group-details reply. ResponseParser builds a GroupInfo and, through
 * GroupInfoResultListener, copies the reply code and message into this handler's intent. A parsed
 * group with an id has its authority passed through MemberDao.cycleAuthority. Only authorities 1
 * to 4 lead to local writes and a group-info-change action dispatched through IMManager. Listeners
 * always receive the intent plus the parsed group, which may be null.
 */
package com.oblalor.im.constant;

import android.content.ContentValues;
import android.content.Intent;
import android.text.TextUtils;

import com.oblalor.android.GJApplication;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.im.IMManager;
import com.oblalor.im.network.ResponseParser;
import com.oblalor.im.parse.pmember.PMember;
import com.oblalor.im.util.GroupDao;
import com.oblalor.im.util.MemberDao;
import com.oblalor.model.GroupInfo;

import java.io.IOException;
import java.io.InputStream;

final class GroupInfoHandler implements HttpListener {
  final ClusterLogic owner;
  final Intent intent;

  GroupInfoHandler(ClusterLogic owner, Intent intent) {
    this.owner = owner;
    this.intent = intent;
  }

  @Override
  public final void onHttpComplete(NetRequest request) {
    GroupInfo groupInfo = null;
    if (request.errorCode == 0) {
      InputStream in = (InputStream)request.body;
      // The result listener writes into this.intent while parsing runs, so the code and message
      // extras are already set when listeners are notified at the end.
      groupInfo = ResponseParser.parseProduct(in, new GroupInfoResultListener(this));
      if (in != null) {
        try {
          in.close();
        }
        catch (IOException e) {
          e.printStackTrace();
        }
      }
      if ((groupInfo != null) && (!TextUtils.isEmpty(groupInfo.groupId))) {
        groupInfo.authority = MemberDao.cycleAuthority(groupInfo.authority);
        if ((groupInfo.authority == 1) || (groupInfo.authority == 2) || (groupInfo.authority == 3) || (groupInfo.authority == 4)) {
          // Only an existing group row is updated; a group not yet stored locally is not inserted
          // here.
          if (GroupDao.existsGroup(GJApplication.getInstance(), groupInfo.groupId)) {
            GroupDao.updateGroup(GJApplication.getInstance(), groupInfo);
          }
          PMember groupOwner = groupInfo.owner;
          // An owner with an empty user id or the id "0" is skipped, but the change action below
          // is still dispatched.
          if ((groupOwner != null) && (!TextUtils.isEmpty(groupOwner.getUserId())) && (!"0".equals(groupOwner.getUserId()))) {
            // For an owner already stored, only the nick name and avatar are refreshed and the
            // stored authority is kept. A new owner row is saved with authority 1 and this group's
            // id.
            if (MemberDao.existsMember(GJApplication.getInstance(), groupInfo.groupId, groupOwner.getUserId())) {
              ContentValues values = new ContentValues();
              values.put("nick_name", groupOwner.getNickName());
              values.put("avatar", groupOwner.getAvatar());
              MemberDao.updateMember(GJApplication.getInstance(), groupInfo.groupId, groupOwner.getUserId(), values, true);
            } else {
              groupOwner.setAuthority(1);
              groupOwner.setGroupId(groupInfo.groupId);
              MemberDao.saveMember(GJApplication.getInstance(), groupOwner, true);
            }
          }
          Intent changeIntent = new Intent();
          changeIntent.setAction("com.oblalor.im.logic.ClusterLogic.action.groupInfoChange");
          IMManager.getInstance().dispatchAction(changeIntent, groupInfo);
        }
      }
    }
    // groupInfo is null when the request or parse failed.
    this.owner.notifyListeners(this.intent, groupInfo);
  }
}
