/*
 * Passes a background task result to the main thread by posting a QuickFilterResultRunnable,
 * because the quick filter view's popup is updated there.
 */
package com.oblalor.android.ui;

import com.oblalor.android.GJApplication;
import com.oblalor.android.data.BackgroundTask;

final class QuickFilterDataCallback implements BackgroundTask.Callback {
	final CarBrandQuickFilterView view;

	QuickFilterDataCallback(CarBrandQuickFilterView view) {
		this.view = view;
	}

	@Override
	public final void onResult(final Object data) {
		// handle the result on the main thread
		GJApplication.getInstance().runOnMainThread(
				new QuickFilterResultRunnable(this, data));
	}
}
