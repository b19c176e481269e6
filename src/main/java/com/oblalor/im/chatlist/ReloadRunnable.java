/*
 * Runnable that refreshes the fragment's chat list when run.
 */
package com.oblalor.im.chatlist;

final class ReloadRunnable implements Runnable {
  final ChatListFragment fragment;

  ReloadRunnable(ChatListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void run() {
    fragment.refreshList();
  }
}
