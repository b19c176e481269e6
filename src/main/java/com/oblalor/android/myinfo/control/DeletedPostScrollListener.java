package com.oblalor.android.myinfo.control;

import android.widget.AbsListView;

/**
 * Loads the next page of the deleted list when the list stops at its last row and the last page
 * was full.
 */
final class DeletedPostScrollListener implements AbsListView.OnScrollListener {

    final MemberCenterActivity.DeletedPostFragment fragment;

    DeletedPostScrollListener(MemberCenterActivity.DeletedPostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // loading blocks a second request while one is out; the reply callback clears it.
        if (!fragment.loading && fragment.adapter.needsNextPage(view, scrollState, fragment.page)) {
            fragment.loading = true;
            // The page number advances before loadPosts reads it, for example from 1 to 2.
            fragment.page++;
            fragment.loadPosts();
        }
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
