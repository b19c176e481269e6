/*
 * A tap on the failed-picture icon asks for confirmation in a two-button dialog. Only the confirm
 * listener restarts the download, through ChatPictureView.loadImage.
 */
package com.oblalor.im.msg.view;

import android.view.View;

import com.oblalor.im.activity.BaseActivity;

final class RedownloadClickListener implements View.OnClickListener {
    final BaseActivity activity;
    final ChatPictureView chatPictureView;

    RedownloadClickListener(ChatPictureView chatPictureView, BaseActivity baseActivity) {
        this.chatPictureView = chatPictureView;
        this.activity = baseActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.showTwoButtonDialog("操作", "是否重新下载?", new RedownloadConfirmListener(this), new RedownloadCancelListener(this));
    }
}
