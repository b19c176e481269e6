package com.oblalor.im.constant;

import android.content.Intent;

import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.im.network.ResponseParser;

import java.io.InputStream;

/**
 * Maps an HTTP reply to a status code on the caller's Intent and notifies the account logic's
 * listeners. The code 41201 is passed through unchanged, whether it arrives as a server error in
 * the body or as the request's own error code. Other server errors become 1 and other transport
 * failures become 2, each with its message. A body that cannot be parsed adds no status.
 */
final class ErrorCodeListener implements HttpListener {
  final ImAccountLogic logic;
  final Intent intent;

  ErrorCodeListener(ImAccountLogic logic, Intent intent) {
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
        } else if (responseStatus.errorCode == 41201) {
          this.intent.putExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUE_CODE", 41201);
          this.intent.putExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUS_ERROR_REASON", responseStatus.errorMsg);
        } else {
          this.intent.putExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUE_CODE", 1);
          this.intent.putExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUS_ERROR_REASON", responseStatus.errorMsg);
        } 
      } 
    } else if (request.errorCode == 41201) {
      this.intent.putExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUE_CODE", request.errorCode);
      this.intent.putExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUS_ERROR_REASON", request.errorMessage);
    } else {
      this.intent.putExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUE_CODE", 2);
      this.intent.putExtra("com.oblalor.im.logic.BaseLogic.EXTRA_STATUS_ERROR_REASON", request.errorMessage);
    } 
    this.logic.notifyListeners(this.intent);
  }
}
