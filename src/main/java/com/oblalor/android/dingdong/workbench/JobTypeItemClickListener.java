/*
 * Handles a pick in the job type dialog that PublishFragment shows for recruitment. It maps the
 * chosen label to a job type code on the fragment, starts a publish flow for that code and closes
 * the dialog.
 */
package com.oblalor.android.dingdong.workbench;

import android.view.View;
import android.widget.AdapterView;

import com.oblalor.android.lib.util.AppUtils;
import com.oblalor.android.publish.control.PublishNavigator;

final class JobTypeItemClickListener implements AdapterView.OnItemClickListener {
    final PublishFragment fragment;

    JobTypeItemClickListener(PublishFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String jobTypeName = (String) parent.getItemAtPosition(position);
        if ("全职招聘".equals(jobTypeName)) {
            fragment.jobType = 2;
            AppUtils.onEvent(fragment.lifeActivity, "Job_parttime_click");
        } else if ("兼职招聘".equals(jobTypeName)) {
            fragment.jobType = 3;
            AppUtils.onEvent(fragment.lifeActivity, "Job_fulltime_click");
        }
        // A label outside the two known names leaves jobType as it was, so the flow reuses the
        // previous value, or 0 on a fresh fragment.
        fragment.publishController = new PublishNavigator(fragment.lifeActivity,
                fragment.jobType, 0,
                2);
        fragment.publishController.startPublish();
        fragment.jobTypeDialog.dismiss();
    }
}
