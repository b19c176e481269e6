/*
 * Runs on the UI thread after a failed load to show the error placeholder, but only while the view
 * still belongs to the task.
 */
package com.oblalor.android.data;

import android.graphics.Bitmap;
import android.view.View;

final class ShowPlaceholderRunnable implements Runnable {
    final ViewImageCallback owner;

    ShowPlaceholderRunnable(ViewImageCallback viewImageCallback) {
        this.owner = viewImageCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.owner.task.isViewBound()) {
            this.owner.view.setVisibility(View.VISIBLE);
            // An Integer is a drawable resource id; any other type leaves the image unchanged,
            // though the view is still made visible.
            if (this.owner.placeholder instanceof Integer) {
                this.owner.view.setImageDrawable(this.owner.view.getContext().getResources().getDrawable(((Integer) this.owner.placeholder).intValue()));
            } else if (this.owner.placeholder instanceof Bitmap) {
                this.owner.view.setImageBitmap((Bitmap) this.owner.placeholder);
            }
        }
    }
}
