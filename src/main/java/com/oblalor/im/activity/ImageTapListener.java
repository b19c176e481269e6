/*
 * On each photo tap, flips the content image viewer's title bar between shown and hidden, the same
 * toggle that ImageBarToggleClickListener performs on click.
 */
package com.oblalor.im.activity;

import android.view.View;

final class ImageTapListener implements com.oblalor.android.lib.ui.photoview.PhotoViewAttacher.OnTapListener {

    final DisplayContentImageActivity activity;

    ImageTapListener(DisplayContentImageActivity a){
        activity = a;
    }
    @Override
    public void onTap() {
        if (activity.titleBar.getVisibility() == View.VISIBLE){
            activity.titleBar.setVisibility(View.GONE);
        }else{
            activity.titleBar.setVisibility(View.VISIBLE);
        }
    }
}
