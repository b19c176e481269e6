/*
 * Forwards a click on a view to the contact list's own item-click listener, passing as both
 * position and id the Integer stored as the view's tag under its own id.
 */
package com.oblalor.im.activity;

import android.view.View;

final class ContactItemClickListener implements View.OnClickListener {
    final ContactListActivity activity;

    ContactItemClickListener(ContactListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int i = ((Integer) view.getTag(view.getId())).intValue();
        activity.contactList.getOnItemClickListener().onItemClick
                (activity.contactList, view, i, Long.valueOf(i));
    }
}
