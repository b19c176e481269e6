package com.oblalor.im.constant;

import com.oblalor.im.network.ResponseParser;

/**
 * Copies the parsed status code and message into the group info handler's intent.
 */
final class GroupInfoResultListener implements ResponseParser.ResponseCallback {
  final GroupInfoHandler owner;

  GroupInfoResultListener(GroupInfoHandler param) {
    this.owner = param;
  }

  @Override
  public final void onResponse(ResponseParser.ResponseStatus paramResponseStatus) {
    if (paramResponseStatus != null) {
      this.owner.intent.putExtra("data_code", paramResponseStatus.errorCode);
      this.owner.intent.putExtra("data_message", paramResponseStatus.errorMsg);
    }
  }
}
