package com.oblalor.android.jobs.control;

import com.oblalor.android.data.post.PostInfo;
import com.oblalor.android.request.IRequestListener;

import java.util.List;

/** The job post fetched by its puid: the screen is set up for it, else the retry row shows. */
final class DetailLoadCallback implements IRequestListener<PostInfo> {
    final JobsPostDetailActivity activity;

    DetailLoadCallback(JobsPostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestFinished(int status, List<PostInfo> posts) {
        if (activity.isFinishing()) {
            return;
        }
        // Anything other than exactly one post counts as a failure.
        if (status != 0 || posts == null || posts.size() != 1) {
            activity.showLoadFailed();
            return;
        }
        // Set-up runs only after post holds the fetched item, and always in this order.
        activity.post = posts.get(0);
        activity.initFromIntent(activity.getIntent());
        activity.bindPhoneService();
        activity.fetchCallerInfo();
        activity.updateCollectButton();
        activity.openCalledComment();
    }
}
