package com.oblalor.android.jobs.control;

/** 缓存过期时在后台重新请求兼职热门数据 */
final class PartTimeUpdateThread extends Thread {
    private final JobsPartTimeActivity activity;

    PartTimeUpdateThread(JobsPartTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The request is made off the main thread. The thread ends as soon as requestHotData
        // returns.
        activity.requestHotData();
    }
}
