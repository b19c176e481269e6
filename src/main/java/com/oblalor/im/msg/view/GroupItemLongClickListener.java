/*
 * Shows a delete menu when a group notice row is long-pressed.
 */
package com.oblalor.im.msg.view;

import android.view.View;

import com.oblalor.im.dialog.ListDialog;

/** 群助手item选中处理器 */
final class GroupItemLongClickListener implements View.OnLongClickListener {

    final SystemGroupNoticeView holder;

    GroupItemLongClickListener(final SystemGroupNoticeView holder) {
        this.holder = holder;
    }


    @Override
    public boolean onLongClick(final View v) {
        // The dialog is built once per row object and kept in menuDialog, so later long presses
        // reuse it.
        if (holder.menuDialog == null) {
        /*菜单 删除消息*/
            holder.menuDialog = new ListDialog(holder.activity, "操作", new String[]{"删除消息 "}, new DeleteMessageDialogListener(this));
        }
        holder.menuDialog.show();
        // Returning true consumes the long press, so no click is delivered after it.
        return true;
    }

}
