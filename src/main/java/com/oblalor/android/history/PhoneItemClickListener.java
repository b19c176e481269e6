package com.oblalor.android.history;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.oblalor.android.data.post.PostInfo;

/** 从帖子的多个电话里选一个拨打 */
final class PhoneItemClickListener implements AdapterView.OnItemClickListener {
    private final HistoryActivity activity;
    /**
     * Must be in the same order as the dialog's list, because the clicked position indexes this
     * array.
     */
    private final String[] phones;
    private final PostInfo item;
    private final Dialog dialog;

    PhoneItemClickListener(HistoryActivity activity, String[] phones, PostInfo item, Dialog dialog) {
        this.activity = activity;
        this.phones = phones;
        this.item = item;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The dialog is closed before dialing starts.
        dialog.dismiss();
        activity.dialPhone(phones[position], item);
    }
}
