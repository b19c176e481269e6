package com.oblalor.android.jobs.fragment;

import com.oblalor.android.jobs.data.JobApiClient;

/** 在线简历: the user's resumes. */
public class ResumeFragment extends ResumeRecordFragment {
    /** Raised by MyWantedJob when a resume was published; the list reloads on every resume anyway. */
    public static int refreshCount;

    /**
     * Runs on every onResume; refreshCount is not read here.
     */
    @Override
    void load() {
        JobApiClient.getInstance().loadFindJobList(getActivity(), this);
    }

    @Override
    String emptyMessage() {
        return "您还没有简历";
    }
}
