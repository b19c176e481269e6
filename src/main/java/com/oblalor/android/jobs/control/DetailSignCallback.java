package com.oblalor.android.jobs.control;

import com.oblalor.android.data.post.PostInfo;
import com.oblalor.android.request.IRequestListener;

import java.util.List;

/** The job post's current detail: it replaces the post from the list and the two tabs show it. */
final class DetailSignCallback implements IRequestListener<PostInfo> {
    final JobsPostDetailActivity activity;

    DetailSignCallback(JobsPostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestFinished(int status, List<PostInfo> posts) {
        // With no post there is nothing to bind.
        if (activity.isFinishing() || activity.post == null) {
            return;
        }
        // Without an answer the screen keeps showing the post it was opened with.
        if (status == 0 && posts != null && posts.size() == 1
                && activity.post.getPuid().equals(posts.get(0).getPuid())) {
            activity.post = posts.get(0);
        }
        // Both tabs are bound and shown even when the reply was not used.
        activity.jobInfoFragment.bind(activity.post);
        activity.companyFragment.bind(activity.post);
        activity.showContent();
    }
}
