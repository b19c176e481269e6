/*
 * Handles picks from a long-press list dialog. Position 0 deletes the message and position 1
 * copies its content to the clipboard, and each sends an analytics event. Any other position is
 * ignored.
 */
package com.oblalor.im.msg.view;

import android.view.View;

import com.oblalor.android.GJApplication;
import com.oblalor.im.dialog.ListDialog;
import com.oblalor.im.util.ClipboardUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 复制消息或者删除消息
 */
final class ListMenuListener implements ListDialog.ItemSelectListener {
    final SystemUserNoticeLongClickListener owner;

    ListMenuListener(SystemUserNoticeLongClickListener longClickListener) {
        this.owner = longClickListener;
    }

    @Override
    public final void onItemSelected(int position, String tag, View view) {
        switch (position) {
            case 0:
                // owner.owner is the object that owns the long-click listener which created this
                // handler, and both cases act on it.
                this.owner.owner.deleteMessage();
                MobclickAgent.onEvent(GJApplication.getInstance(), "im_ganjidetail_delete");
                break;
            case 1:
                ClipboardUtil.copyToClipboard(this.owner.owner.message.getContent(),
                        this.owner.owner.activity);
                MobclickAgent.onEvent(GJApplication.getInstance(), "im_ganjidetail_copy");
                break;
            default:
                break;
        }
    }
}
