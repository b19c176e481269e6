package com.oblalor.android.comment;

import com.oblalor.android.lib.http.HttpListener;

/** 服务点评: the services the user rated. */
public class ServeCommentFragment extends CommentListFragment {
    @Override
    int commentType() {
        // This page shows service ratings. The call ratings page uses 2.
        return 1;
    }

    @Override
    HttpListener callback(CommentRecordActivity activity) {
        return activity.serveCommentCallback;
    }
}
