/*
 * Opens SelectContactsActivity in mode 2 and passes the group's member ids, read from MemberDao
 * for groupId, as selected_contact. It expects the result under request code 0 and records event
 * 12014.
 */
package com.oblalor.im.activity;

import android.content.Intent;
import android.view.View;

import com.oblalor.im.util.MemberDao;

import java.util.ArrayList;

final class SelectContactsClickListener implements View.OnClickListener {
    final GroupViewActivity activity;

    SelectContactsClickListener(GroupViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(this.activity, SelectContactsActivity.class);
        intent.putExtra("com.oblalor.im.activity.SelectContactsActivity.SELECTED_MODE", 2);
        ArrayList<Integer> memberIds = MemberDao.queryMemberIds(this.activity.context, this.activity.groupId);
        intent.putIntegerArrayListExtra("selected_contact", memberIds);
        this.activity.startActivityForResult(intent, 0);
        GroupViewActivity.recordEvent(12014, new String[0]);
    }
}
