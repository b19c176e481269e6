package com.oblalor.android.jobs.control;

import android.view.View;

import com.oblalor.android.jobs.JobsDataManager;

/** 点标题里的搜索框进入职位搜索 */
final class PartTimeSearchClickListener implements View.OnClickListener {
    private final JobsPartTimeActivity activity;

    PartTimeSearchClickListener(JobsPartTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        JobsDataManager.openSearch(activity);
    }
}
