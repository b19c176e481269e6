/*
 * Click handler for a notice item that passes the item's message to the shared status listener on
 * AbstractChatItemView, and does nothing while that listener is null.
 */
package com.oblalor.im.msg.view;

import android.view.View;

final class LinkClickListener implements View.OnClickListener {
    final TalkNoticeItem owner;

    LinkClickListener(TalkNoticeItem talkNoticeItem) {
        this.owner = talkNoticeItem;
    }

    @Override
    public final void onClick(View view) {
        if (AbstractChatItemView.statusListener != null) {
            AbstractChatItemView.statusListener.onStatusChanged(this.owner.message);
        }
    }
}
