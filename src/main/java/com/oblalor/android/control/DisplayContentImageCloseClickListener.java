/*
 * Closes the image viewer on click: it reports result code -1 (Activity.RESULT_OK) with an empty
 * Intent, finishes the activity, then requests garbage collection.
 */
package com.oblalor.android.control;

import android.content.Intent;
import android.view.View;

final class DisplayContentImageCloseClickListener implements View.OnClickListener {
    final DisplayContentImageActivity activity;

    DisplayContentImageCloseClickListener(DisplayContentImageActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        Intent intentResult = new Intent();
        // The result is set before finish() so that the caller receives it in onActivityResult.
        this.activity.setResult(-1, intentResult);
        this.activity.finish();
        System.gc();
    }
}
