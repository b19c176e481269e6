package com.oblalor.android.myinfo.control;

import com.oblalor.android.data.post.Post;
import com.oblalor.android.data.post.PostInfo;
import com.oblalor.android.request.IRequestListener;

import java.util.List;

/**
 * The post's full information, fetched again: it replaces the shown one, else message 260 tells that
 * it could not be had.
 */
final class InfoCallback implements IRequestListener<PostInfo> {

    final MemberCenterPostContentActivity activity;
    final Post post;

    InfoCallback(MemberCenterPostContentActivity activity, Post post) {
        this.activity = activity;
        this.post = post;
    }

    @Override
    public final void onRequestFinished(int status, List<PostInfo> objects) {
        // Dismissed before either branch, so the progress goes away on every outcome.
        activity.dismissProgressDialog();
        // A null or empty list counts as a failure; only the first entry is used.
        if (status == 0 && objects != null && !objects.isEmpty()) {
            activity.postInfo = objects.get(0);
            activity.showPostContent();
        } else {
            // The activity's handler shows the failure, not this callback.
            activity.handler.sendEmptyMessage(260);
        }
    }
}
