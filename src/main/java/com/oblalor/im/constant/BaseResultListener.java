/*
 * Turns the result of one HTTP call into status extras on the caller's Intent, then passes that
 * Intent to the account logic's listeners. A transport error sets code 2 with the request's
 * message. A parsed reply sets 0 on success, or copies the server's own error code, message and
 * status text.
 */
package com.oblalor.im.constant;

import android.content.Intent;

import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.im.network.ResponseParser;

import java.io.InputStream;

final class BaseResultListener implements HttpListener {
  final ImAccountLogic logic;
  final Intent intent;

  BaseResultListener(ImAccountLogic logic, Intent intent) {
    this.logic = logic;
    this.intent = intent;
  }
  
  @Override // com.oblalor.android.lib.http.HttpListener
  public final void onHttpComplete(NetRequest request) {
    if (request.errorCode == 0) {
      ResponseParser.ResponseStatus responseStatus = ResponseParser.parse((InputStream)request.body);
      // When the body cannot be parsed, no status extra is added, but the listeners below are
      // still notified.
      if (responseStatus != null) {
        if (responseStatus.isSuccess()) {
          this.intent.putExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUE_CODE", 0);
        } else {
          this.intent.putExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUE_CODE", responseStatus.errorCode);
          this.intent.putExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUS_ERROR_REASON", responseStatus.errorMsg);
          this.intent.putExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUE_TEXT", responseStatus.statusText);
        } 
      } 
    } else {
      this.intent.putExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUE_CODE", 2);
      this.intent.putExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUS_ERROR_REASON", request.errorMessage);
    } 
    // Runs on every path, so listeners must check the status code themselves.
    this.logic.notifyListeners(this.intent);
  }
}
