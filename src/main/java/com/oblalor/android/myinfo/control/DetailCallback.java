package com.oblalor.android.myinfo.control;

import com.oblalor.android.data.post.PostInfo;
import com.oblalor.android.request.IRequestListener;

import java.util.List;

/**
 * Shows the loaded post; when it cannot be had, the network error dialog offers a retry.
 */
final class DetailCallback implements IRequestListener<PostInfo> {

    final MemberCenterPostContentActivity activity;

    DetailCallback(MemberCenterPostContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRequestFinished(int status, List<PostInfo> objects) {
        // A finishing screen gets nothing, so no dialog is shown over it.
        if (activity.isFinishing()) {
            return;
        }
        activity.hideLoading();
        // Status 0 with a null or empty list also counts as a failure.
        if (status == 0 && objects != null && !objects.isEmpty()) {
            activity.postInfo = objects.get(0);
            activity.showPostContent();
        } else {
            // dialogType is set before showDialog so that dialog 5 is built with it.
            activity.dialogType = 1;
            activity.showDialog(5);
        }
    }
}
