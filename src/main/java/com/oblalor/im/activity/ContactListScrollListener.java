/*
 * Forwards each scroll of the contact list to the activity's contactList, so its header follows
 * the first visible row; scroll-state changes are ignored.
 */
package com.oblalor.im.activity;

import android.widget.AbsListView;

final class ContactListScrollListener implements AbsListView.OnScrollListener {

    final ContactListActivity activity;

    ContactListScrollListener(ContactListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // While the activity's contactList field is still null, scroll events are dropped.
        if (activity.contactList != null) {
            activity.contactList.refreshHeader(firstVisibleItem);
        }
    }
}
