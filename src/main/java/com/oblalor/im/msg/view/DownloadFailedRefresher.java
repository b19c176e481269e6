/*
 * Runs on the UI thread after a voice download fails and tells the chat adapter to redraw its
 * items.
 */
package com.oblalor.im.msg.view;

final class DownloadFailedRefresher implements Runnable {
    final VoiceDownloadCallback owner;

    DownloadFailedRefresher(VoiceDownloadCallback owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.owner.adapter.notifyDataSetChanged();
    }
}
