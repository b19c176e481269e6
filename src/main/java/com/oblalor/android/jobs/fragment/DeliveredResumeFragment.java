package com.oblalor.android.jobs.fragment;

import com.oblalor.android.jobs.data.JobApiClient;

/** 已投简历: the jobs the user sent a resume to. */
public class DeliveredResumeFragment extends ResumeRecordFragment {
    /** Set until the list has been loaded once; MyWantedJob reloads on selection while it is set. */
    public boolean needsRefresh = true;

    @Override
    void load() {
        // Cleared before the request is sent, so it stays false even if this load fails.
        needsRefresh = false;
        JobApiClient.getInstance().loadDeliveredRecords(getActivity(), this);
    }

    public final void refreshData() {
        // Ignored while detached. onResume loads again on the next attach anyway.
        if (getActivity() != null) {
            load();
        }
    }

    @Override
    String emptyMessage() {
        return "您还没有投递过简历";
    }
}
