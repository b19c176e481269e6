/*
 * Long-press handler for a system notice row. It opens an action list with delete and copy entries
 * and stores that dialog on the owner view.
 */
package com.oblalor.im.msg.view;

import android.view.View;

import com.oblalor.im.dialog.ListDialog;

/**
 * Message Action dialog.
 */
final class SystemUserNoticeLongClickListener implements View.OnLongClickListener {
    final SystemUserNoticeView owner;

    SystemUserNoticeLongClickListener(SystemUserNoticeView owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onLongClick(View v) {
        // The menu dialog is built once per view and reused on later long presses.
        if (null == owner.menuDialog) {
            // The dialog uses the owner's activity as its context; choices go to a
            // ListMenuListener built around this listener.
            owner.menuDialog = new ListDialog(owner.activity, "操作",
                    new String[] { "删除消息 ", "复制消息" }, new ListMenuListener(
                            this));
        }
        owner.menuDialog.show();
        // Returning true consumes the long press, so no click fires after it.
        return true;
    }
}
