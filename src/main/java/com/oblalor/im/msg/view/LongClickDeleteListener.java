/*
 * Opens the message item's delete menu on a long press.
 */
package com.oblalor.im.msg.view;

import android.view.View;

import com.oblalor.im.dialog.ListDialog;

/**
 * 长按删除消息事件
 */
final class LongClickDeleteListener implements View.OnLongClickListener {
    final FileMessageView owner;

    LongClickDeleteListener(FileMessageView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View view) {
        // The menu is built once and kept on the view, so later long presses reuse it.
        if (owner.menuDialog == null) {
            owner.menuDialog = new ListDialog(owner.activity, "操作", new String[]{"删除消息 "}, new DeleteOptionListener(this));
        }
        owner.menuDialog.show();
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
