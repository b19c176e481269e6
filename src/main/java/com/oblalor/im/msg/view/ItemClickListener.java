/*
 * Forwards a click on a system notice view to the shared static status listener of
 * AbstractChatItemView, passing the owning view's message.
 */
package com.oblalor.im.msg.view;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {
    final SystemUserNoticeView owner;

    ItemClickListener(SystemUserNoticeView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        if (null != AbstractChatItemView.statusListener) {
            AbstractChatItemView.statusListener.onStatusChanged(owner.message);
        }
    }
}
