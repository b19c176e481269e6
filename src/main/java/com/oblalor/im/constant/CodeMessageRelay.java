package com.oblalor.im.constant;

import android.content.Intent;

import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.im.network.ResponseParser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Relays the status code and message of an HTTP reply into the caller's intent, then notifies the
 * owner's listeners.
 */
final class CodeMessageRelay implements HttpListener {
  final ClusterLogic owner;
  final Intent intent;

  CodeMessageRelay(ClusterLogic param, Intent paramIntent) {
    this.owner = param;
    this.intent = paramIntent;
  }

  @Override
  public final void onHttpComplete(NetRequest paramNetRequest) {
    if (paramNetRequest.errorCode == 0) {
      InputStream localInputStream = (InputStream)paramNetRequest.body;
      ResponseParser.ResponseStatus localResponseStatus = ResponseParser.parse(localInputStream);
      if (localInputStream != null) {
        try {
          localInputStream.close();
        }
        catch (IOException localIOException) {
          localIOException.printStackTrace();
        }
      }
      if (localResponseStatus != null) {
        this.intent.putExtra("data_code", localResponseStatus.errorCode);
        this.intent.putExtra("data_message", localResponseStatus.errorMsg);
      }
    }
    // Listeners are always notified, even on a transport error or unparsable body; they then see
    // the intent without the data extras.
    this.owner.notifyListeners(this.intent);
  }
}
