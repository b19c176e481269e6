package com.oblalor.im.constant;

import android.content.ContentValues;
import android.content.Intent;

import com.oblalor.android.GJApplication;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.im.network.ResponseParser;
import com.oblalor.im.util.MemberDao;

import java.io.IOException;
import java.io.InputStream;

/**
 * Relays the reply status and, when the server reports success, stores authority 4 for the given
 * member of the given group.
 */
final class DeleteGroupManagerAuthorityRelay implements HttpListener {
  final ClusterLogic owner;
  final Intent intent;
  final String groupId;
  final String memberId;

  DeleteGroupManagerAuthorityRelay(ClusterLogic param, Intent paramIntent, String paramString1, String paramString2) {
    this.owner = param;
    this.intent = paramIntent;
    this.groupId = paramString1;
    this.memberId = paramString2;
  }

  @Override
  public final void onHttpComplete(NetRequest paramNetRequest) {
    if (paramNetRequest.errorCode == 0) {
      InputStream localInputStream = (InputStream)paramNetRequest.body;
      ResponseParser.ResponseStatus localResponseStatus = ResponseParser.parse(localInputStream);
      if (localInputStream != null) {
        try {
          localInputStream.close();
        }
        catch (IOException localIOException) {
          localIOException.printStackTrace();
        }
      }
      if (localResponseStatus != null) {
        this.intent.putExtra("data_code", localResponseStatus.errorCode);
        this.intent.putExtra("data_message", localResponseStatus.errorMsg);
        // The local member row changes only when the server's own code is 0, so a rejected request
        // leaves the stored authority as it was.
        if (localResponseStatus.errorCode == 0) {
          ContentValues localContentValues = new ContentValues();
          localContentValues.put("authority", Integer.valueOf(4));
          MemberDao.updateMember(GJApplication.getInstance(), this.groupId, this.memberId, localContentValues, true);
        }
      }
    }
    // Notified in every case, after any local update, so listeners reading the member see the new
    // authority.
    this.owner.notifyListeners(this.intent);
  }
}
