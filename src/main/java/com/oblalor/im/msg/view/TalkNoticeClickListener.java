/*
 * Click handler for a notice item that passes the item's NoticeMessage to AbstractChatItemView's
 * shared status listener whenever one is set.
 */
package com.oblalor.im.msg.view;

import android.view.View;

final class TalkNoticeClickListener implements View.OnClickListener {
    final TalkNoticeItem owner;

    TalkNoticeClickListener(TalkNoticeItem talkNoticeItem) {
        this.owner = talkNoticeItem;
    }

    @Override
    public final void onClick(View view) {
        if (AbstractChatItemView.statusListener != null) {
            AbstractChatItemView.statusListener.onStatusChanged(this.owner.message);
        }
    }
}
