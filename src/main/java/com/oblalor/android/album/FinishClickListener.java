/*
 * Closes the album screen from its cancel button after hiding any toast. No result is set, so the
 * caller receives RESULT_CANCELED.
 */
package com.oblalor.android.album;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
	final GJAlbumActivity activity;

	FinishClickListener(GJAlbumActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.cancelToast();
		activity.finish();
	}
}
