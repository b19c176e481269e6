/*
 * Action handler that ignores the intent and arguments and simply refreshes the fragment's chat
 * list.
 */
package com.oblalor.im.chatlist;

import android.content.Intent;

import com.oblalor.im.callback.ActionHandler;

final class ReloadOnCallback  implements ActionHandler {
  final ChatListFragment fragment;

  ReloadOnCallback(ChatListFragment fragment){ this.fragment = fragment;}

  @Override
  public final void handleAction(Intent intent, Object... args) {
    fragment.refreshList();
  }
}
