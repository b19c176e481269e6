package com.oblalor.android.myinfo.control;

import com.oblalor.android.lib.http.NetRequest;
import com.oblalor.android.lib.http.RequestHandler;
import com.oblalor.android.myinfo.post.PostAdapter;

/**
 * Shows a page of the deleted list on the main thread; a reply that comes after the page's views
 * are gone is dropped.
 */
final class DeletedPostCallback extends RequestHandler {

    final MemberCenterActivity.DeletedPostFragment fragment;

    DeletedPostCallback(MemberCenterActivity.DeletedPostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRawResponse(NetRequest request) {
        if (fragment.listView != null) {
            // Both flags are cleared so that a scroll or a page change can start the next load.
            fragment.loading = fragment.loadPending = false;
            fragment.hideProgress();
            // Tab 1 is the deleted list; fill may return a new adapter, so the field is
            // reassigned.
            fragment.adapter = PostAdapter.fill(fragment.adapter, fragment.activity, 1, fragment.page, request);
            fragment.showPosts();
        }
    }
}
