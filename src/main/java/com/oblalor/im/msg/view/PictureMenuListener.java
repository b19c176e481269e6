/*
 * Handles the picture long-press menu: position 0 saves the picture, position 1 deletes the
 * message, and any other position does nothing.
 */
package com.oblalor.im.msg.view;

import android.view.View;

import com.oblalor.android.GJApplication;
import com.oblalor.im.dialog.ListDialog;
import com.umeng.analytics.MobclickAgent;

final class PictureMenuListener implements ListDialog.ItemSelectListener {
    final PictureLongClickListener longClickListener;

    PictureMenuListener(PictureLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    @Override
    public final void onItemSelected(int position, String item, View view) {
        switch (position) {
            case 0:
                // Saving prefers the remote picUrl and falls back to the local file path. The
                // analytics event is sent even when neither exists and nothing is saved.
                if (this.longClickListener.chatPictureView.picMessage.picUrl != null) {
                    this.longClickListener.chatPictureView.pictureSaver.savePicture(this.longClickListener.chatPictureView.picMessage.picUrl, this.longClickListener.chatPictureView.activity);
                } else if (this.longClickListener.chatPictureView.picMessage.picFilePath != null) {
                    this.longClickListener.chatPictureView.pictureSaver.savePicture(this.longClickListener.chatPictureView.picMessage.picFilePath, this.longClickListener.chatPictureView.activity);
                }
                MobclickAgent.onEvent(GJApplication.getInstance(), "im_userdetail_pic_save");
                break;
            case 1:
                this.longClickListener.chatPictureView.deleteMessage();
                break;
            default:
                break;
        }
    }
}
