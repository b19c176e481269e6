/*
 * Runs on the UI thread after RefreshThread loads talks: it logs them, dismisses the progress
 * dialog, and refreshes the list.
 */
package com.oblalor.im.chatlist;

import com.oblalor.android.lib.util.Logger;

final class RefreshRunnable implements Runnable {
  final RefreshThread thread;

  RefreshRunnable(RefreshThread thread) {
    this.thread = thread;
  }

  @Override
  public final void run() {
    Logger.info("test", "setDatasForAdapter =" + thread.fragment.chatManager.getTalks());
    thread.fragment.gjActivity.dismissProgressDialog();
    thread.fragment.refreshList();
  }
}
