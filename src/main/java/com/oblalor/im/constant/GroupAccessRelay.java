package com.oblalor.im.constant;

import android.content.Intent;

import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.im.network.ResponseParser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Relays the reply status and, on server success, lets the owner apply the member change for the
 * given group and member.
 */
final class GroupAccessRelay implements HttpListener {
  final ClusterLogic owner;
  final Intent intent;
  final String groupId;
  final String memberId;

  GroupAccessRelay(ClusterLogic param, Intent paramIntent, String paramString1, String paramString2) {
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
        // The change is applied only when the server code is 0; listeners are still notified on
        // failure.
        if (localResponseStatus.errorCode == 0) {
          this.owner.applyMemberChange(this.groupId, this.memberId);
        }
      }
    }
    this.owner.notifyListeners(this.intent);
  }
}
