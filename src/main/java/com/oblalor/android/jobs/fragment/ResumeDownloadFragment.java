package com.oblalor.android.jobs.fragment;

import com.oblalor.android.jobs.data.JobApiClient;

/** 简历下载: who downloaded the user's resumes. */
public class ResumeDownloadFragment extends ResumeRecordFragment {
    /**
     * Runs on every onResume, with this fragment as listener.
     */
    @Override
    void load() {
        JobApiClient.getInstance().loadDownloadedRecords(getActivity(), this);
    }

    @Override
    String emptyMessage() {
        return "您的简历还没有被下载过";
    }
}
