/*
 * A long press on a system message shows a one-entry delete menu. The ListDialog is built on first
 * use and kept in the view's menuDialog, and returning true stops a tap from also opening the
 * message's link.
 */
package com.oblalor.im.msg.view;

import android.view.View;

import com.oblalor.im.dialog.ListDialog;

final class SystemMessageLongClickListener implements View.OnLongClickListener {
    final SystemMessageView systemMessageView;

    SystemMessageLongClickListener(SystemMessageView systemMessageView) {
        this.systemMessageView = systemMessageView;
    }

    @Override
    public final boolean onLongClick(View view) {
        if (this.systemMessageView.menuDialog == null) {
            this.systemMessageView.menuDialog = new ListDialog(this.systemMessageView.activity, "操作", new String[] {"删除消息 "}, new SystemMessageMenuListener(this));
        }
        this.systemMessageView.menuDialog.show();
        return true;
    }
}
