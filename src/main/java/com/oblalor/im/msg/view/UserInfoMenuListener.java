/*
 * Handles a text message's long-press menu. Position 0 deletes the message through its
 * TextMessageView, and position 1 copies the message text to the clipboard and logs an analytics
 * event.
 */
package com.oblalor.im.msg.view;

import android.view.View;

import com.oblalor.android.GJApplication;
import com.oblalor.im.util.ClipboardUtil;
import com.oblalor.im.dialog.ListDialog;
import com.umeng.analytics.MobclickAgent;

final class UserInfoMenuListener implements ListDialog.ItemSelectListener {
    final TextLongClickListener owner;

    UserInfoMenuListener(TextLongClickListener listener) {
        owner = listener;
    }

    @Override
    public final void onItemSelected(int position, String item, View view) {
        // Any position other than 0 or 1 is ignored.
        switch (position) {
            case 0:
                owner.textMessageView.deleteMessage();
                break;
            case 1:
                ClipboardUtil.copyToClipboard(owner.textMessageView.message.text, owner.textMessageView.activity);
                MobclickAgent.onEvent(GJApplication.getInstance(), "im_userdetail_text_copy");
                break;
        }
    }
}
