package com.oblalor.android.myinfo.control;

import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.myinfo.post.PostAdapter;

/**
 * Shows a page of the under-review list on the main thread; a reply that comes after the page's views
 * are gone is dropped.
 */
final class AuditPostCallback extends RequestHandler {

    final MemberCenterActivity.AuditPostFragment fragment;

    AuditPostCallback(MemberCenterActivity.AuditPostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRawResponse(NetRequest request) {
        // A null listView means the page's views are gone, so the reply is dropped.
        if (fragment.listView != null) {
            // Both flags are cleared before filling, so the scroll listener can ask for the next
            // page again.
            fragment.loading = fragment.loadPending = false;
            fragment.hideProgress();
            // fill may return a different adapter, so the result is kept.
            fragment.adapter = PostAdapter.fill(fragment.adapter, fragment.activity, 2, fragment.page, request);
            fragment.showPosts();
        }
    }
}
