/*
 * Confirm button of the photo browser. It finishes with the "ok" result when at least one image is
 * selected, and otherwise shows a toast asking the user to pick one first.
 */
package com.oblalor.android.album;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
    ConfirmClickListener(GJPhotoBrowseActivity activity) {
        this.activity = activity;
    }

    final GJPhotoBrowseActivity activity;

    public final void onClick(View view) {
        if (activity.selectedImages.size() > 0) {
            activity.finishWithResult("ok");
        } else {
            activity.showToast("请先选择图片！");
        }
    }
}
