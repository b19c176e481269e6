/*
 * On a long press on a text bubble, clears the view's clickable flag and shows a delete/copy menu
 * handled by UserInfoMenuListener. The dialog is built once per view, and returning true consumes
 * the press.
 */
package com.oblalor.im.msg.view;

import android.view.View;

import com.oblalor.android.lib.util.Logger;
import com.oblalor.im.dialog.ListDialog;

final class TextLongClickListener implements View.OnLongClickListener {
    final TextMessageView textMessageView;

    TextLongClickListener(TextMessageView textMessageView) {
        this.textMessageView = textMessageView;
    }

    @Override
    public final boolean onLongClick(View view) {
        this.textMessageView.clickable = false;
        if (this.textMessageView.menuDialog == null) {
            this.textMessageView.menuDialog = new ListDialog(this.textMessageView.activity, "操作", new String[] {"删除消息 ", "复制消息"}, new UserInfoMenuListener(this));
        }
        this.textMessageView.menuDialog.show();
        Logger.info("test", "---------long");
        return true;
    }
}
