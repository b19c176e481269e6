/*
 * Receives the parsed post list from an IRequestListener request and stores its first entry on the
 * member centre.
 */
package com.oblalor.android.myinfo.control;

import com.oblalor.android.data.post.PostInfo;
import com.oblalor.android.myinfo.post.MyPost;
import com.oblalor.android.request.IRequestListener;

import java.util.List;

/**
 * The full post of a list row: kept as the screen's selected post info, or the network error text.
 */
final class PostInfoCallback implements IRequestListener<PostInfo> {

    final MemberCenterActivity activity;
    final MyPost post;

    PostInfoCallback(MemberCenterActivity activity, MyPost post) {
        this.activity = activity;
        this.post = post;
    }

    @Override
    public final void onRequestFinished(int status, List<PostInfo> objects) {
        // Dropped once the screen is destroyed.
        if (activity.destroyed) {
            return;
        }
        activity.dismissProgressDialog();
        // Needs status 0 and at least one object; a null or empty list counts as failure, and
        // entries after the first are ignored.
        if (status == 0 && objects != null && !objects.isEmpty()) {
            activity.selectedPostHolder = objects.get(0);
        } else {
            activity.showToast(activity.networkErrorMessage);
        }
    }
}
