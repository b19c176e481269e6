/*
 * Passes the size of the adapter's job list to the jobs view each time the adapter reports a
 * change, so the displayed job count follows the list.
 */
package com.oblalor.android.zhaohuo.ui;

import java.util.Vector;

import com.oblalor.android.zhaohuo.adapter.PostJobsAdapter;

final class JobsCountListener implements PostJobsAdapter.JobsChangedListener {

    JobsCountListener(PubZhaoHuoJobsView view) {
        this.outer = view;
    }

    @Override
    public final void onJobsChanged(Vector jobs) {
        int count = jobs.size();
        outer.updateJobCount(count);
    }

    /** 所属的view */
    final PubZhaoHuoJobsView outer;
}
