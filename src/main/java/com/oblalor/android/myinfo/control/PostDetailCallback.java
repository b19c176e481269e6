package com.oblalor.android.myinfo.control;

import com.oblalor.android.data.post.PostInfo;
import com.oblalor.android.request.IRequestListener;

import java.util.List;

/**
 * The post loaded again after a retry: the progress goes away and the post is shown as on the first load.
 */
final class PostDetailCallback implements IRequestListener<PostInfo> {

    final MemberCenterPostContentActivity activity;

    PostDetailCallback(MemberCenterPostContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRequestFinished(int status, List<PostInfo> objects) {
        // Message 2 with arg1 1 is posted first; DetailCallback then handles the result at once,
        // as on the first load.
        activity.handler.sendMessage(activity.handler.obtainMessage(2, 1, 0));
        new DetailCallback(activity).onRequestFinished(status, objects);
    }
}
