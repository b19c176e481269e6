/*
 * Opens DisplayContentImageActivity when a chat picture is tapped. The list of picture sources
 * goes into AppDataManager's cache under a fresh id, and the intent carries only that key and the
 * start index.
 */
package com.oblalor.im.msg.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.oblalor.android.GJApplication;
import com.oblalor.android.data.AppDataManager;
import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.im.activity.DisplayContentImageActivity;
import com.oblalor.im.msg.data.PicMessage;

import java.util.ArrayList;
import java.util.Vector;

final class PictureClickListener implements View.OnClickListener {
    final Context context;
    final ChatPictureView chatPictureView;

    PictureClickListener(ChatPictureView chatPictureView, Context context) {
        this.chatPictureView = chatPictureView;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        AppUtils.onEventFlagH("chat_bn_picture");
        Intent intent = new Intent(this.context, DisplayContentImageActivity.class);
        String nextId = AppDataManager.nextId();
        Vector images = new Vector(1);
        ArrayList pictures = this.chatPictureView.getPictureMessages();
        int size = pictures.size();
        // Holds the position, among the gathered picture messages, of the tapped message, matched
        // by reference. It stays 0 if the message is not found.
        int imageIndex = 0;
        for(int i = 0; i < size; i = i+1) {
            PicMessage picMessage = (PicMessage)pictures.get(i);
            if(picMessage == this.chatPictureView.picMessage) {
                imageIndex = i;
            }

            // Each picture contributes its remote URL or, failing that, its local file path. A
            // relative URL first gets the same test-mode-dependent host prefix as in ChatRoomView
            // and is written back into the message.
            if(!TextUtils.isEmpty(picMessage.picUrl)) {
                if(!picMessage.picUrl.startsWith("http://")) {
                    if(GJApplication.testMode) {
                        picMessage.picUrl = "http://image.cdn3.example/" + picMessage.picUrl;
                    }
                    else {
                        picMessage.picUrl = "http://image.cdn1.example/" + picMessage.picUrl;
                    }
                }

                images.add(picMessage.picUrl);
            }
            else if(picMessage.picFilePath != null) {
                images.add(picMessage.picFilePath);
            }
        }

        // Nothing opens when no picture had a usable source.
        if(images.size() > 0) {
            AppDataManager.putToCache(nextId, images);
            intent.putExtra("key", nextId);
            intent.putExtra("imageIndex", imageIndex);
            this.context.startActivity(intent);
        }
    }
}
