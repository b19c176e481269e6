/*
 * One-shot action handler for deleting a chat: when the deleted talk is a recommended account, it
 * calls ChatListFragment.onTalkDeleted with a null second argument. It then logs the current talks
 * and refreshes the list.
 */
package com.oblalor.im.chatlist;

import android.content.Intent;

import com.oblalor.android.lib.util.Logger;
import com.oblalor.im.callback.ActionHandler;
import com.oblalor.model.TalkSession;

final class DeleteItemListener implements ActionHandler {
  final ChatListFragment fragment;
  final TalkSession talk;

  DeleteItemListener(ChatListFragment fragment, TalkSession talk) {
    this.fragment = fragment;
    this.talk = talk;
  }

  @Override
  public final void handleAction(Intent intent, Object... args) {
    if (talk.isRecommendAccount()) {
      ChatListFragment.onTalkDeleted(fragment, null);
    }
    Logger.info("test", "deleteItemData =" + fragment.chatManager.getTalks());
    fragment.refreshList();
  }
}
