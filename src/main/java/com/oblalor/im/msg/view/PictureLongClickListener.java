/*
 * On a long press on a chat picture, shows the save/delete menu. The ListDialog is built once and
 * cached in the view's menuDialog, and returning true consumes the press so no tap follows.
 */
package com.oblalor.im.msg.view;

import android.view.View;

import com.oblalor.im.dialog.ListDialog;

final class PictureLongClickListener implements View.OnLongClickListener {
    final ChatPictureView chatPictureView;

    PictureLongClickListener(ChatPictureView chatPictureView) {
        this.chatPictureView = chatPictureView;
    }

    @Override
    public final boolean onLongClick(View view) {
        if (this.chatPictureView.menuDialog == null) {
            this.chatPictureView.menuDialog = new ListDialog(this.chatPictureView.activity, "操作", new String[] {"下载图片", "删除消息 "}, new PictureMenuListener(this));
        }
        this.chatPictureView.menuDialog.show();
        return true;
    }
}
