package com.oblalor.android.album;

import android.view.View;

/**
 * Cancel closes the album without setting a result.
 */
final class FinishClickListener implements View.OnClickListener {
	final GJAlbumActivity a;

	FinishClickListener(GJAlbumActivity a) {
		this.a = a;
	}

	@Override
	public final void onClick(View v) {
		a.cancelToast();
		a.finish();
	}
}
