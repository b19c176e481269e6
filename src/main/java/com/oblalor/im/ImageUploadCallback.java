/*
 * Handles the result of uploading the picture file for one outgoing message. On success it stores
 * the picture's full remote URL, persists the message and passes it to ChatManager.postMessage. On
 * failure it marks the message failed in the database, tells the per-call listener and then every
 * registered listener, and flags the matching conversation row. Upload progress is ignored.
 */
package com.oblalor.im;

import android.content.ContentValues;
import android.text.TextUtils;

import com.oblalor.android.GJApplication;
import com.oblalor.im.data.database.ChatDatabase;
import com.oblalor.im.data.database.ImContentUris;
import com.oblalor.im.msg.data.PicMessage;
import com.oblalor.im.image.ImageUploader;
import com.oblalor.im.image.ImageUrls;
import com.oblalor.model.GroupMessage;

final class ImageUploadCallback implements ImageUploader.UploadListener {

    final ChatManager     manager;

    final PicMessage      message;

    final GroupMessage  chatMessage;

    final ChatManager.ChatListener listener;

    ImageUploadCallback(ChatManager chatManager, PicMessage picMessage, GroupMessage chatMessage2, ChatManager.ChatListener listener2) {
        this.manager     = chatManager;
        this.message     = picMessage;
        this.chatMessage = chatMessage2;
        this.listener    = listener2;
    }

    @Override
    public void uploadProgress(int percent) {
    }

    @Override
    public void onComplete(String url) {
        // picUrl must be set before persisting and posting, because the posted JSON carries it and
        // a retry skips the upload once picUrl is non-empty.
        this.message.picUrl = ImageUrls.toFullUrl(url);
        ChatDatabase.getInstance().updateMessageContent(this.chatMessage);
        this.manager.postMessage(this.chatMessage, this.listener);
    }

    @Override
    public void onFailed() {
        // State 1 is the failure state. The error code stored is whatever the body already holds,
        // since upload failure sets none. The detail is written only when non-empty.
        if (this.chatMessage.msgBody != null) {
            this.chatMessage.msgBody.setState(1);
            ContentValues messageValues = new ContentValues();
            messageValues.put("msg_state", Integer.valueOf(1));
            messageValues.put("msg_error_code", Integer.valueOf(this.chatMessage.msgBody.errorCode));
            if (!TextUtils.isEmpty(this.chatMessage.msgBody.errorDetail)) {
                messageValues.put("msg_error_detail", this.chatMessage.msgBody.errorDetail);
            }
            int result = ChatDatabase.getInstance().updateMessage(this.chatMessage, messageValues);
            if (this.listener != null) {
                this.listener.onFailure(this.chatMessage);
            }
            for (ChatManager.ChatListener tmpListener : this.manager.listeners) {
                if (tmpListener != null) {
                    tmpListener.onFailure(this.chatMessage);
                }
            }
            // The conversation row changes only when the message row was updated and the message
            // is local, and only if that conversation's newest local message has this rowId.
            if (result > 0 && this.chatMessage.local) {
                ContentValues updateValues = new ContentValues();
                updateValues.put("msg_state", Integer.valueOf(1));
                if (this.chatMessage.to != null) {
                    GJApplication.getInstance().getContentResolver().update(ImContentUris.talkUri, updateValues, "user_id=" + this.chatMessage.to.userId + " and newest_msg_local_id=" + this.chatMessage.rowId, null);
                }
            }
        }
    }
}
