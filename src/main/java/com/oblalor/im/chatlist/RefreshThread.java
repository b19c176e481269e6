/*
 * Calls getTalks off the UI thread, then posts RefreshRunnable to the UI thread while the activity
 * is set.
 */
package com.oblalor.im.chatlist;

final class RefreshThread extends Thread {
  final ChatListFragment fragment;

  RefreshThread(ChatListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void run() {
    fragment.chatManager.getTalks();
    if (fragment.activity != null) {
      fragment.activity.runOnUiThread(new RefreshRunnable(this));
    }
  }
}
