/*
 * Copies the header content's laid-out height into the list once the first global layout pass has
 * run, then asks the list's tree observer to drop this listener.
 */
package com.oblalor.im.view.listview;

import android.view.ViewTreeObserver;

final class HeaderHeightListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final XXListView listView;

    HeaderHeightListener(XXListView view) {
        listView = view;
    }

    @Override
    public final void onGlobalLayout() {

        listView.headerHeight = listView.headerContent.getHeight();

        listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

    }
}
