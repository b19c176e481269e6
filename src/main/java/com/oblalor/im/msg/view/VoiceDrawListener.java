/*
 * Pre-draw hook that starts the play icon's background frame animation just before drawing.
 * Returning true lets the draw proceed. It is not removed here, so it runs on every pre-draw pass.
 */
package com.oblalor.im.msg.view;

import android.graphics.drawable.AnimationDrawable;
import android.view.ViewTreeObserver;

final class VoiceDrawListener implements ViewTreeObserver.OnPreDrawListener{
    final VoiceItemView owner;

    VoiceDrawListener(VoiceItemView owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onPreDraw() {
        AnimationDrawable da = (AnimationDrawable) owner.playImageView.getBackground();
        if (da != null) {
            da.start();
        }

        return true;
    }
}
