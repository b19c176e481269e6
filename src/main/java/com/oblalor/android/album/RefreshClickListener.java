/*
 * Closes the photo browser with the "update" result, which, unlike ConfirmClickListener's "ok",
 * needs no selection.
 */
package com.oblalor.android.album;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
    RefreshClickListener(GJPhotoBrowseActivity activity) {
        this.activity = activity;
    }

    final GJPhotoBrowseActivity activity;

    public final void onClick(View view) {
        activity.finishWithResult("update");
    }
}
