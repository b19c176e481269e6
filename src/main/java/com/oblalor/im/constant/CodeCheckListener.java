/*
 * Maps a code-check HTTP reply to a small status code on the caller's Intent and notifies the
 * account logic's listeners. Success gives 0, server error 41207 gives 3, any other server error
 * gives 1 with its message, and a transport failure gives 2.
 */
package com.oblalor.im.constant;

import android.content.Intent;

import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.im.network.ResponseParser;

import java.io.InputStream;

final class CodeCheckListener implements HttpListener {
  final ImAccountLogic logic;
  final Intent intent;

  CodeCheckListener(ImAccountLogic logic, Intent intent) {
    this.logic = logic;
    this.intent = intent;
  }
  
  @Override // com.oblalor.android.lib.http.HttpListener
  public final void onHttpComplete(NetRequest request) {
    if (request.errorCode == 0) {
      ResponseParser.ResponseStatus responseStatus = ResponseParser.parse((InputStream)request.body);
      if (responseStatus != null) {
        if (responseStatus.isSuccess()) {
          this.intent.putExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUE_CODE", 0);
        } else if (responseStatus.errorCode == 41207) {
          this.intent.putExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUE_CODE", 3);
        } else {
          // Every other server error collapses to 1, so the listener never sees the raw server
          // code.
          this.intent.putExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUE_CODE", 1);
          this.intent.putExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUS_ERROR_REASON", responseStatus.errorMsg);
        } 
      } 
    } else {
      this.intent.putExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUE_CODE", 2);
      this.intent.putExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUS_ERROR_REASON", request.errorMessage);
    } 
    this.logic.notifyListeners(this.intent);
  }
}
