/*
 * Callback handed to the profile parser for contact updates; it ignores the reply status.
 */
package com.oblalor.im.constant;

import com.oblalor.im.network.ResponseParser;

final class ContactUpdateCallbackNoop implements ResponseParser.ResponseCallback {
  final ContactUpdateListener listener;

  ContactUpdateCallbackNoop(ContactUpdateListener listener) {
    this.listener = listener;
  }
  
  /**
   * Deliberately empty: the status is dropped, and success is judged only by whether a profile
   * came back.
   */
  @Override // com.oblalor.im.network.ResponseParser.ResponseCallback
  public final void onResponse(ResponseParser.ResponseStatus status) {
  }
}
