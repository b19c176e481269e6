/*
 * Tapping a thumbnail deletes that photo: its view leaves the gallery, its URI leaves the picker,
 * the buttons are updated, and message 1 makes the previewer reapply its settings and report
 * preview ready.
 */
package com.oblalor.android.camera;

import android.net.Uri;
import android.view.View;

final class ThumbnailClickListener implements View.OnClickListener {

    final CameraPicker picker;
    final View view;
    final Uri uri;

    ThumbnailClickListener(CameraPicker picker, View view, Uri uri) {
        this.picker = picker;
        this.view = view;
        this.uri = uri;
    }

    @Override
    public final void onClick(final View v) {
        picker.galleryLayout.removeItem(view);
        picker.removePhoto(uri);
        picker.updateButtonStates();
        picker.previewer.getHandler().sendEmptyMessage(1);
    }
}
