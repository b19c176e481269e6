/*
 * A CarCatalog result switches the filter popup to its list and applies the catalog; any other
 * result, including null, shows the load-failed message.
 */
package com.oblalor.android.ui;

import com.oblalor.android.data.catalog.CarCatalog;

final class QuickFilterResultRunnable implements Runnable {
	final QuickFilterDataCallback parent;
	final Object result;

	QuickFilterResultRunnable(QuickFilterDataCallback parent,
			Object result) {
		this.parent = parent;
		this.result = result;
	}

	@Override
	public final void run() {
		if (result instanceof CarCatalog) {
			CarCatalog catalog = (CarCatalog) result;
			// showList runs before applyCatalog, so the list container is already visible when it
			// is filled.
			parent.view.filterView.showList();
			parent.view.applyCatalog(catalog);
		} else {
			parent.view.filterView.showLoadFailed();
		}
	}
}
