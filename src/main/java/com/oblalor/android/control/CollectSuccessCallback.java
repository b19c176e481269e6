package com.oblalor.android.control;

import com.oblalor.android.data.post.PostInfo;

/** The reply to "取消收藏" on the server. */
final class CollectSuccessCallback extends CollectAddCallback {

    CollectSuccessCallback(BaseDetailActivity activity, PostInfo post) {
        // false selects the removal text in every message and label.
        super(activity, post, false);
    }
}
