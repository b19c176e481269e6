/*
 * Callback for the profile parser used by the default user-info handler; it ignores the reply
 * status.
 */
package com.oblalor.im.constant;

import com.oblalor.im.network.ResponseParser;

final class ProfileCallbackNoop implements ResponseParser.ResponseCallback {
  final DefaultUserInfoResponseHandler handler;

  ProfileCallbackNoop(DefaultUserInfoResponseHandler handler) {
    this.handler = handler;
  }
  
  /**
   * Deliberately empty: the reply status is dropped, and the caller relies only on the parsed
   * result.
   */
  @Override // com.oblalor.im.network.ResponseParser.ResponseCallback
  public final void onResponse(ResponseParser.ResponseStatus status) {
  }
}
