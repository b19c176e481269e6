/*
 * Runs after playback completes. It stops the sound animation, clears the icon's background,
 * restores the static sound icon and logs a stop event.
 */
package com.oblalor.im.msg.view;

import android.graphics.drawable.AnimationDrawable;

import com.oblalor.android.GJApplication;
import com.umeng.analytics.MobclickAgent;

final class VoiceStopRunnable implements Runnable {
    final VoicePlayCompletionListener owner;

    VoiceStopRunnable(VoicePlayCompletionListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        AnimationDrawable da = (AnimationDrawable)owner.owner.owner.playImageView.getBackground();
        // Stopping the animation first halts frame updates before the drawable is detached.
        if(da != null) {
            da.stop();
        }

        if (owner.owner.owner.playImageView != null) {
            owner.owner.owner.playImageView.setBackgroundDrawable(null);
            owner.owner.owner.refreshPlayIcon();
        }
        MobclickAgent.onEvent(GJApplication.getInstance(), "im_userdetail_voice_stop");
    }
}
