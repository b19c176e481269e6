/*
 * Turns a finished HTTP request into a code-and-message reply. The body is parsed by
 * ResponseParser and the stream is closed. When a status came back, its code and message are put
 * on the intent before the owner notifies its listeners. Nothing is written locally, unlike the
 * authority and access relays.
 */
package com.oblalor.im.constant;

import android.content.Intent;

import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.im.network.ResponseParser;

import java.io.IOException;
import java.io.InputStream;

final class CodeMessageRelay implements HttpListener {
  final ClusterLogic owner;
  final Intent intent;

  CodeMessageRelay(ClusterLogic owner, Intent intent) {
    this.owner = owner;
    this.intent = intent;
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
      }
    }
    this.owner.notifyListeners(this.intent);
  }
}
