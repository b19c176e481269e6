/*
 * Callback that GroupInfoHandler hands to ResponseParser.parseProduct. It copies the parsed reply
 * code and message into that handler's intent and does nothing when the status is null.
 */
package com.oblalor.im.constant;

import com.oblalor.im.network.ResponseParser;

final class GroupInfoResultListener implements ResponseParser.ResponseCallback {
  final GroupInfoHandler owner;

  GroupInfoResultListener(GroupInfoHandler owner) {
    this.owner = owner;
  }

  @Override
  public final void onResponse(ResponseParser.ResponseStatus status) {
    if (status != null) {
      this.owner.intent.putExtra("data_code", status.errorCode);
      this.owner.intent.putExtra("data_message", status.errorMsg);
    }
  }
}
