/*
 * Background job queued by ChatManager.sendTextInBackground. It passes the content string to
 * PhotoUtil.rotateAndSaveJpeg, then sends the returned file as a picture message by enqueueing it
 * and starting its upload.
 */
package com.oblalor.im;

import com.oblalor.im.msg.data.PicMessage;
import com.oblalor.im.util.PhotoUtil;
import com.oblalor.model.GroupMessage;
import com.oblalor.model.GroupMessage.SenderInfo;

final class SendTask implements Runnable {

    final ChatManager      manager;

    final String           content;

    final SenderInfo       user;

    final ChatManager.ChatListener listener;

    SendTask(ChatManager chatManager, String content2, SenderInfo receiver, ChatManager.ChatListener messageListener) {
        this.manager  = chatManager;
        this.content  = content2;
        this.user     = receiver;
        this.listener = messageListener;
    }

    @Override
    public void run() {
        String newFilePath = PhotoUtil.rotateAndSaveJpeg(this.content);
        PicMessage picMessage = new PicMessage();
        picMessage.picFilePath = newFilePath;
        GroupMessage msg = this.manager.enqueueMessage(picMessage, this.user, this.listener);
        // The upload starts only after enqueueMessage, so the callback receives the stored
        // message. The onSending call inside enqueue happens on this worker thread.
        this.manager.uploadImage(picMessage, msg, this.listener);
    }
}
