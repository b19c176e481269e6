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

/**
 * Loads group info, syncs the local group and owner rows, broadcasts the change, and always
 * returns the result to listeners.
 */
final class GroupInfoHandler implements HttpListener {
  final ClusterLogic owner;
  final Intent intent;

  GroupInfoHandler(ClusterLogic param, Intent paramIntent) {
    this.owner = param;
    this.intent = paramIntent;
  }

  @Override
  public final void onHttpComplete(NetRequest paramNetRequest) {
    GroupInfo localObject2 = null;
    if (paramNetRequest.errorCode == 0) {
      InputStream localObject3 = (InputStream)paramNetRequest.body;
      // The status code and message reach the intent through the callback while parsing, not here.
      localObject2 = ResponseParser.parseProduct(localObject3, new GroupInfoResultListener(this));
      if (localObject3 != null) {
        try {
          localObject3.close();
        }
        catch (IOException localIOException1) {
          localIOException1.printStackTrace();
        }
      }
      if ((localObject2 != null) && (!TextUtils.isEmpty(localObject2.groupId))) {
        // The authority is mapped through cycleAuthority before the range check, so the check
        // applies to the mapped value.
        localObject2.authority = MemberDao.cycleAuthority(localObject2.authority);
        // Only authorities 1 to 4 update local storage and broadcast; any other value is still
        // passed to listeners below.
        if ((localObject2.authority == 1) || (localObject2.authority == 2) || (localObject2.authority == 3) || (localObject2.authority == 4)) {
          // A group not already stored is not inserted here; only existing rows are updated.
          if (GroupDao.existsGroup(GJApplication.getInstance(), localObject2.groupId)) {
            GroupDao.updateGroup(GJApplication.getInstance(), localObject2);
          }
          PMember localPMember = localObject2.owner;
          // An owner id that is empty or "0" is skipped.
          if ((localPMember != null) && (!TextUtils.isEmpty(localPMember.getUserId())) && (!"0".equals(localPMember.getUserId()))) {
            if (MemberDao.existsMember(GJApplication.getInstance(), localObject2.groupId, localPMember.getUserId())) {
              ContentValues localContentValues = new ContentValues();
              localContentValues.put("nick_name", localPMember.getNickName());
              localContentValues.put("avatar", localPMember.getAvatar());
              MemberDao.updateMember(GJApplication.getInstance(), localObject2.groupId, localPMember.getUserId(), localContentValues, true);
            } else {
              // A newly seen owner is saved with authority 1 in this group.
              localPMember.setAuthority(1);
              localPMember.setGroupId(localObject2.groupId);
              MemberDao.saveMember(GJApplication.getInstance(), localPMember, true);
            }
          }
          Intent localIntent = new Intent();
          localIntent.setAction("com.oblalor.im.logic.ClusterLogic.action.groupInfoChange");
          IMManager.getInstance().dispatchAction(localIntent, localObject2);
        }
      }
    }
    // localObject2 is null when the request or parse failed.
    this.owner.notifyListeners(this.intent, localObject2);
  }
}
