/*
 * Receives ImageLoader download results for a voice item. Each callback hands an adapter refresh
 * to the activity's UI thread, so the list is redrawn there whatever thread reported the result.
 */
package com.oblalor.im.msg.view;

import com.oblalor.im.msg.data.ChatMessage;
import com.oblalor.im.image.ImageLoader;

final class VoiceDownloadCallback implements ImageLoader.DownloadListener {
    final VoiceItemView owner;

    VoiceDownloadCallback(VoiceItemView owner) {
        this.owner = owner;
    }

    @Override
    public final void onComplete(String path, ChatMessage chatMessage) {
        owner.activity.runOnUiThread(new DownloadCompleteRefresher(this));
    }

    @Override
    public final void onFailed(ChatMessage chatMessage) {
        owner.activity.runOnUiThread(new DownloadFailedRefresher(this));
    }
}
