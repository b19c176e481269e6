/*
 * Runs on the UI thread to put a loaded bitmap into the callback's view, doing nothing when the
 * view has meanwhile been given to another task.
 */
package com.oblalor.android.data;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;

final class SetBitmapRunnable implements Runnable {
    final ViewImageCallback owner;
    final Bitmap bitmap;

    SetBitmapRunnable(ViewImageCallback viewImageCallback, Bitmap bitmap) {
        this.owner = viewImageCallback;
        this.bitmap = bitmap;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.owner.task.isViewBound()) {
            // The fade path needs both the task's animate flag and an animated view; display
            // supplies no animated view, so its tasks set the plain view.
            if (this.owner.task.animate && this.owner.animatedView != null) {
                this.owner.animatedView.setVisibility(View.VISIBLE);
                this.owner.animatedView.setImageBitmap(this.bitmap);
                AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
                // 150 ms from transparent to opaque, speeding up.
                alphaAnimation.setDuration(150L);
                alphaAnimation.setInterpolator(new AccelerateInterpolator());
                this.owner.animatedView.startAnimation(alphaAnimation);
                return;
            }
            this.owner.view.setVisibility(View.VISIBLE);
            this.owner.view.setImageBitmap(this.bitmap);
        }
    }
}
