package com.oblalor.android.jobs.control;

import android.view.View;

import com.oblalor.android.control.JobSearchIntents;

/** 点标题里的搜索框进入兼职（类目 3）的类目内搜索 */
final class PartTimeSearchClickListener implements View.OnClickListener {
    private final JobsPartTimeActivity activity;

    PartTimeSearchClickListener(JobsPartTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        JobSearchIntents.SearchParams searchParams = new JobSearchIntents.SearchParams();
        searchParams.context = activity;
        // The source is always 4 here. Only the category is set, with no subcategory.
        searchParams.from = 4;
        searchParams.categoryId = 3;
        activity.startActivity(JobSearchIntents.createIntent(searchParams));
    }
}
