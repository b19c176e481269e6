package com.oblalor.android.history;

import com.oblalor.android.data.post.PostInfo;
import com.oblalor.android.data.status.UserStatusManager;
import com.oblalor.android.lib.http.HttpListener;
import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.util.StreamUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Vector;

/** 在后台取拨打过的帖子发布人的在线状态，交给页面的 statusListener */
final class CallSyncThread extends Thread implements HttpListener {
    /**
     * Posts come from the page; run() only reads them to collect the distinct non-empty publisher
     * ids.
     */
    private final HistoryActivity.CallHistoryFragment fragment;
    private final Vector<PostInfo> posts;

    CallSyncThread(HistoryActivity.CallHistoryFragment fragment, Vector<PostInfo> posts) {
        this.fragment = fragment;
        this.posts = posts;
    }

    @Override
    public void run() {
        ArrayList<String> userIds = new ArrayList<String>();
        for (PostInfo post : posts) {
            String userId = post.getUserId();
            // Null or empty ids are skipped and repeats are dropped, so each id is asked for once.
            if (userId != null && userId.length() > 0 && !userIds.contains(userId)) {
                userIds.add(userId);
            }
        }
        // An empty list is still sent as a zero-length array.
        UserStatusManager.requestStatuses(fragment.activity, userIds.toArray(new String[userIds.size()]), this);
    }

    @Override
    public void onHttpComplete(NetRequest request) {
        // On an error code or a non-stream body, statusListener is never called.
        if (request.errorCode == 0 && request.body instanceof InputStream) {
            fragment.statusListener.onStatusLoaded(
                    UserStatusManager.parseStatuses(StreamUtils.readToString((InputStream) request.body)));
        }
    }
}
