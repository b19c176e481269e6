/*
 * On each click, flips the image viewer's title bar between shown and hidden; any state other than
 * VISIBLE counts as hidden.
 */
package com.oblalor.im.activity;

import android.view.View;

final class ImageBarToggleClickListener implements View.OnClickListener {

    final DisplayContentImageActivity activity;

    ImageBarToggleClickListener(DisplayContentImageActivity a){
        activity = a;
    }
    @Override
    public void onClick(View v) {
        if (activity.titleBar.getVisibility() == View.VISIBLE){
            activity.titleBar.setVisibility(View.GONE);
        }else{
            activity.titleBar.setVisibility(View.VISIBLE);
        }
    }
}
