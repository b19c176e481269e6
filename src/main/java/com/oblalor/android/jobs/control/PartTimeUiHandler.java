/*
 * Receives LOADED or FAILED messages and updates JobsPartTimeActivity. It is built without a
 * Looper, so messages are handled on the thread that created it.
 */
package com.oblalor.android.jobs.control;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/** 在主线程里按兼职热门数据的请求结果更新页面 */
final class PartTimeUiHandler extends Handler {
    static final int LOADED = 1;

    static final int FAILED = 2;

    private final JobsPartTimeActivity activity;

    PartTimeUiHandler(JobsPartTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Once the activity is finishing, every message is ignored.
        if (activity.isFinishing()) {
            return;
        }
        if (msg.what == LOADED) {
            activity.restoreCachedJobs();
        } else if (msg.what == FAILED && activity.progressLayout.getVisibility() == View.VISIBLE) {
            activity.progressLayout.setVisibility(View.GONE);
            activity.showToast("抱歉，获取兼职数据失败，请稍后重试");
        }
    }
}
