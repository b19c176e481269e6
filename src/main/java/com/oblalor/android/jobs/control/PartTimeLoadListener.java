package com.oblalor.android.jobs.control;

import android.content.Context;

import com.oblalor.android.jobs.JobsDataManager;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.InputStream;

/**
 * 兼职热门数据的回应：存进缓存并记下“可从缓存显示”，再让页面从缓存显示；失败时交给页面提示。
 */
final class PartTimeLoadListener implements HttpListener {
    private final JobsPartTimeActivity activity;

    PartTimeLoadListener(JobsPartTimeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onHttpComplete(NetRequest request) {
        boolean saved = false;
        // The cache counts as saved only when saveToFile returns true. Errors and exceptions count
        // as a failure.
        if (request.errorCode == 0 && request.body instanceof InputStream) {
            try {
                saved = StreamUtils.saveToFile((InputStream) request.body,
                        JobsDataManager.cachePath(activity, JobsDataManager.PART_TIME_FILE));
            } catch (Exception e) {
                saved = false;
            }
        }
        if (saved) {
            // The cache flag is set only after a successful save, so a failed request keeps the
            // old flag.
            activity.getSharedPreferences("isBack_part_jobs_main_category", Context.MODE_PRIVATE).edit()
                    .putBoolean("isBack", true).commit();
        }
        // The page updates through its handler, which redraws from the cache file rather than from
        // this response.
        activity.uiHandler.sendEmptyMessage(saved ? PartTimeUiHandler.LOADED : PartTimeUiHandler.FAILED);
    }
}
