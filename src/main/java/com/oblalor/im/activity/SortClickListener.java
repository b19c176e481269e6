/*
 * Click listener that opens a sort dialog with two entries, but only for the right_text_btn view;
 * SortItemListener applies the choice.
 */
package com.oblalor.im.activity;

import android.view.View;

import com.oblalor.im.dialog.ListDialog;
import com.oblalor.android.R;

final class SortClickListener implements View.OnClickListener {

    final GroupMemberListActivity activity;

    SortClickListener(GroupMemberListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The id check makes clicks from any other view do nothing.
        if (id == R.id.right_text_btn) {
            // 排序
            new ListDialog(activity.context, "\u6392\u5e8f", new String[] { "\u6309\u5b57\u6bcd\u6392\u5e8f", "\u6309\u6700\u540e\u6d3b\u8dc3\u65f6\u95f4\u6392\u5e8f" }, new SortItemListener(SortClickListener.this)).show();
        }
    }

}
