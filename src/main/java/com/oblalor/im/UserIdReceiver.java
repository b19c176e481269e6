/*
 * Registered by the IMManager constructor for the login/logout broadcast. It rereads the id from
 * ImAccount on each delivery and ignores the intent's contents.
 */
package com.oblalor.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.oblalor.android.GJApplication;
import com.oblalor.android.lib.util.Logger;

// Refreshes the cached user id when the login state changes
final class UserIdReceiver extends BroadcastReceiver
{
  final IMManager manager;

  UserIdReceiver(IMManager manager)
  {
    this.manager = manager;
  }

  @Override
  public final void onReceive(Context context, Intent intent)
  {
    // Writes the manager's package-private field directly, on the thread that delivers the
    // broadcast.
    manager.userId = ImAccount.getUserId(GJApplication.getInstance());
    Logger.debug(manager.TAG, "IMManager.mUserId = " + manager.userId);
  }
}
