/*
 * Passes each scroll of the select-contacts list to that list's refreshHeader with the first
 * visible position, skipping the call while contactsListView is null; scroll-state changes do
 * nothing.
 */
package com.oblalor.im.activity;

import android.widget.AbsListView;

final class SelectContactsScrollListener implements AbsListView.OnScrollListener {

    final SelectContactsActivity activity;

    SelectContactsScrollListener(SelectContactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (activity.contactsListView != null) {
            activity.contactsListView.refreshHeader(firstVisibleItem);
        }
    }
}
