package com.oblalor.android.control;

import com.oblalor.android.comment.CommentUtils;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * Who a caller of the post may rate ({"status": 0, "data": commentOwnerInfo}): an enabled owner
 * becomes the post's commentOwner, which the rating after a call needs.
 */
final class CommentInfoCallback extends RequestHandler {
    final BaseDetailActivity activity;

    CommentInfoCallback(BaseDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRawResponse(NetRequest request) {
        // With no post to attach to, an error, or a body that is not a stream, nothing changes.
        if (activity.isFinishing() || activity.post == null || request.errorCode != 0
                || !(request.body instanceof InputStream)) {
            return;
        }
        try {
            JSONObject owner = new JSONObject(StreamUtils.readString((InputStream) request.body)).getJSONObject("data");
            // Only an enabled owner is stored; otherwise commentOwner keeps whatever it already
            // held.
            if (owner.optInt(CommentUtils.KEY_ENABLED) == 1) {
                activity.post.commentOwner = CommentUtils.parseOwnerInfo(owner);
                // puid and phones come from the post itself, not from the reply.
                activity.post.commentOwner.puid = activity.post.getPuid();
                activity.post.commentOwner.phones = activity.post.getPhones();
            }
        } catch (Exception ignore) {
        }
    }
}
