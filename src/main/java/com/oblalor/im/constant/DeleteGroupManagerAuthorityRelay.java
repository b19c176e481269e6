/*
 * Reports a server reply and keeps the local member table in step with it. On transport success
 * the body is parsed and closed, and the code and message go into the intent. A zero server code
 * then makes MemberDao write authority 4 for memberId in groupId. Listeners receive the intent
 * only after that write.
 */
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
  /**
   * These two ids are used only to pick the member row that is updated on success.
   */
  final String groupId;
  final String memberId;

  DeleteGroupManagerAuthorityRelay(ClusterLogic owner, Intent intent, String groupId, String memberId) {
    this.owner = owner;
    this.intent = intent;
    this.groupId = groupId;
    this.memberId = memberId;
  }

  @Override
  public final void onHttpComplete(NetRequest request) {
    // Zero means the transport succeeded; a nonzero value skips both the extras and the local
    // update.
    if (request.errorCode == 0) {
      InputStream in = (InputStream)request.body;
      ResponseParser.ResponseStatus status = ResponseParser.parse(in);
      // Closed before the database write, whether or not a status came back.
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
        // The local member row changes only when the server's own code is 0, so a rejected request
        // leaves the stored authority as it was.
        if (status.errorCode == 0) {
          // Only the authority column is put, so the member's other stored fields stay as they
          // were.
          ContentValues values = new ContentValues();
          values.put("authority", Integer.valueOf(4));
          MemberDao.updateMember(GJApplication.getInstance(), this.groupId, this.memberId, values, true);
        }
      }
    }
    // Notified in every case, after any local update, so listeners reading the member see the new
    // authority.
    this.owner.notifyListeners(this.intent);
  }
}
