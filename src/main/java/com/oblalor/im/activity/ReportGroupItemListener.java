/*
 * Dialog item listener for the group-report reasons: it copies the chosen text into reasonItem and
 * marks it filled. The position is not used.
 */
package com.oblalor.im.activity;

import android.view.View;

import com.oblalor.im.dialog.ListDialog;

final class ReportGroupItemListener implements ListDialog.ItemSelectListener {

    final ReportClickListener listener;

    ReportGroupItemListener(ReportClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemSelected(int position, String item, View view) {
        listener.activity.reasonItem.setText(item);
        listener.activity.reasonItem.setFilled(true);
    }

}
