/*
 * When playback ends, posts a VoiceStopRunnable to the play icon, so the animation is reset on the
 * UI thread.
 */
package com.oblalor.im.msg.view;

import android.media.MediaPlayer;

final class VoicePlayCompletionListener implements MediaPlayer.OnCompletionListener {
    final VoicePlayClickListener owner;

    VoicePlayCompletionListener(VoicePlayClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onCompletion(MediaPlayer vmp) {
        owner.owner.playImageView.post(new VoiceStopRunnable(this));
    }
}
