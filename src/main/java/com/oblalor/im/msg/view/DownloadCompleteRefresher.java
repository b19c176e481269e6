/*
 * Runs on the UI thread after a voice download completes and tells the chat adapter to redraw its
 * items.
 */
package com.oblalor.im.msg.view;

final class DownloadCompleteRefresher implements Runnable {
    final VoiceDownloadCallback owner;

    DownloadCompleteRefresher(VoiceDownloadCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.owner.adapter.notifyDataSetChanged();
    }
}
