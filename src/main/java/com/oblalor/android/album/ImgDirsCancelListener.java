package com.oblalor.android.album;

import android.view.View;

final class ImgDirsCancelListener implements View.OnClickListener {
    ImgDirsCancelListener(GJImgDirsActivity activity) {
        this.activity = activity;
    }

    final GJImgDirsActivity activity;

    public final void onClick(View view) {
        // Cancel closes the directory list and reports "cancel" to the album.
        activity.finishWithCancel();
    }
}
