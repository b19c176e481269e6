/*
 * Follows the same reply path as the code-and-message relay, but after a server code of 0 it asks
 * the owner to apply the member change for the stored group and member ids. The change runs before
 * listeners are notified, so they see local state already updated. On transport error, parse
 * failure or a nonzero code, only the notification happens.
 */
package com.oblalor.im.constant;

import android.content.Intent;

import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.im.network.ResponseParser;

import java.io.IOException;
import java.io.InputStream;

final class GroupAccessRelay implements HttpListener {
  final ClusterLogic owner;
  final Intent intent;
  final String groupId;
  final String memberId;

  GroupAccessRelay(ClusterLogic owner, Intent intent, String groupId, String memberId) {
    this.owner = owner;
    this.intent = intent;
    this.groupId = groupId;
    this.memberId = memberId;
  }

  @Override
  public final void onHttpComplete(NetRequest request) {
    if (request.errorCode == 0) {
      InputStream in = (InputStream)request.body;
      ResponseParser.ResponseStatus status = ResponseParser.parse(in);
      if (in != null) {
        try {
          in.close();
        }
        catch (IOException e) {
          e.printStackTrace();
        }
      }
      if (status != null) {
        this.intent.putExtra("data_code", status.errorCode);
        this.intent.putExtra("data_message", status.errorMsg);
        if (status.errorCode == 0) {
          this.owner.applyMemberChange(this.groupId, this.memberId);
        }
      }
    }
    this.owner.notifyListeners(this.intent);
  }
}
