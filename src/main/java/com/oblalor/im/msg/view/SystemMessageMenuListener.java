/*
 * Handles the system message menu: position 0, its only entry, deletes the message and records an
 * analytics event, and any other position is ignored.
 */
package com.oblalor.im.msg.view;

import android.view.View;

import com.oblalor.android.GJApplication;
import com.oblalor.im.dialog.ListDialog;
import com.umeng.analytics.MobclickAgent;

final class SystemMessageMenuListener implements ListDialog.ItemSelectListener {
    final SystemMessageLongClickListener longClickListener;

    SystemMessageMenuListener(SystemMessageLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public final void onItemSelected(int n, String s, View view) {
        switch (n) {
            case 0:
                this.longClickListener.systemMessageView.deleteMessage();
                MobclickAgent.onEvent(GJApplication.getInstance(), "im_ganjidetail_delete");
                break;
            default:
                break;
        }
    }
}
