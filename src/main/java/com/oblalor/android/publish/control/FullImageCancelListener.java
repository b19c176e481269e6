/*
 * Cancel listener for a dialog in the full image screen; it holds the activity but takes no action
 * on cancel.
 */
package com.oblalor.android.publish.control;

import android.content.DialogInterface;

final class FullImageCancelListener implements DialogInterface.OnCancelListener {
    final FullImageActivity activity;

    FullImageCancelListener(FullImageActivity activity) {
        this.activity = activity;
    }

	@Override
	public final void onCancel(final DialogInterface dialog) {
	}
}
