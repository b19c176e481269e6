/*
 * Handles picks from the notice item's long-press menu. Position 0 deletes the message and
 * position 1 copies its text to the clipboard, and each is logged as an analytics event. Any other
 * position does nothing.
 */
package com.oblalor.im.msg.view;

import android.view.View;

import com.oblalor.android.GJApplication;
import com.oblalor.im.dialog.ListDialog;
import com.oblalor.im.util.ClipboardUtil;
import com.umeng.analytics.MobclickAgent;

final class TalkNoticeMenuListener implements ListDialog.ItemSelectListener {
    final TalkNoticeLongClickListener owner;

    TalkNoticeMenuListener(TalkNoticeLongClickListener talkNoticeLongClickListener) {
        this.owner = talkNoticeLongClickListener;
    }

    @Override
    public final void onItemSelected(int position, String tag, View view) {
        switch (position) {
            case 0:
                // owner.owner is the TalkNoticeItem, reached through the long-click listener that
                // created this handler.
                this.owner.owner.deleteMessage();
                MobclickAgent.onEvent(GJApplication.getInstance(), "im_ganjidetail_delete");
                break;
            case 1:
                // Copies message.text, the same text that updateStatusViews puts on screen.
                ClipboardUtil.copyToClipboard(this.owner.owner.message.text,
                        this.owner.owner.activity);
                MobclickAgent.onEvent(GJApplication.getInstance(), "im_ganjidetail_copy");
                break;
            default:
                break;
        }
    }
}
