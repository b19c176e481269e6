/*
 * Receives a background task's result and posts a ListDataRunnable to the main thread, so the
 * CarCatalogFilter views are updated only there.
 */
package com.oblalor.android.ui;

import com.oblalor.android.GJApplication;
import com.oblalor.android.data.BackgroundTask;

final class ListDataCallback implements BackgroundTask.Callback {
	final CarCatalogFilter owner;

	ListDataCallback(CarCatalogFilter filter) {
		owner = filter;
	}

	@Override
	public final void onResult(final Object data) {
		Runnable r = new ListDataRunnable(this, data);
		GJApplication.getInstance().runOnMainThread(r);
	}
}
