/*
 * Handles taps on a row's phone icon. It dials through PhoneDialogHelper, passing the adapter's
 * activity, the row's PostItem, a fixed job-list page label and null.
 */
package com.oblalor.android.dingdong.ui;

import android.view.View;

import com.oblalor.android.dingdong.model.PostItem;
import com.oblalor.android.dingdong.phone.PhoneDialogHelper;

final class JobContactClickListener implements View.OnClickListener {

    final JobListAdapter adapter;

    final PostItem item;

    JobContactClickListener(JobListAdapter jobListAdapter, PostItem postItem) {
        adapter = jobListAdapter;
        item = postItem;
    }

    @Override
    public final void onClick(View v) {
        PhoneDialogHelper.dialPhone(adapter.activity, item, "求职列表页", null);
    }
}
