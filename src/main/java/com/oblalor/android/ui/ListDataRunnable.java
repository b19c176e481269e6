/*
 * Runs on the main thread. A CarCatalog result makes its root node the filter's selected item and
 * rebuilds the list; any other result, including null, shows the failed state.
 */
package com.oblalor.android.ui;

import com.oblalor.android.data.catalog.CarCatalog;

final class ListDataRunnable implements Runnable {
	final ListDataCallback parent;
	final Object data;

	ListDataRunnable(ListDataCallback callback, Object data) {
		this.parent = callback;
		this.data = data;
	}

	@Override
	public final void run() {
		if (data instanceof CarCatalog) {
			CarCatalog catalog = (CarCatalog) data;
			parent.owner.selectedItem = catalog.rootNode;
			parent.owner.setState(2);
			parent.owner.setUpList();
		} else {
			parent.owner.setState(3);
		}
	}
}
