/*
 * Closes the content image viewer with RESULT_OK and an empty intent, then requests a garbage
 * collection.
 */
package com.oblalor.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

final class ImageCloseClickListener implements View.OnClickListener {

    final DisplayContentImageActivity activity;

    ImageCloseClickListener(DisplayContentImageActivity a){
        activity = a;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
        // System.gc is only a request, and the runtime may ignore it.
        System.gc();
    }
}
