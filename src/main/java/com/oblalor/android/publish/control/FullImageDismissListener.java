/*
 * Dismiss listener for a dialog in the full image screen; it keeps a reference to the activity and
 * does nothing on dismissal.
 */
package com.oblalor.android.publish.control;

import android.content.DialogInterface;

final class FullImageDismissListener implements DialogInterface.OnDismissListener {
    final FullImageActivity activity;

    FullImageDismissListener(FullImageActivity activity) {
        this.activity = activity;
    }

	@Override
	public final void onDismiss(final DialogInterface dialog) {
	}
}
