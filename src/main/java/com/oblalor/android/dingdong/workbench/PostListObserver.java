/*
 * Reloads the saved workbench values when the registry reports new workbench data, then rebuilds
 * the header and, when either count is zero, the empty view of the owning PostListFragment.
 */
package com.oblalor.android.dingdong.workbench;

import com.oblalor.android.dingdong.post.AbstractTaskCallback;

/**
 * 数据的更新监听。工作台数据更新后刷新头部和空视图
 */
final class PostListObserver extends AbstractTaskCallback {
    /**
     * 所属fragment
     */
    final PostListFragment owner;

    PostListObserver(PostListFragment fragment) {
        this.owner = fragment;
    }

    /**
     * @see VoidCallback#onDone()
     */
    @Override
    public void onDone() {
        owner.loadSavedFilter();
        owner.updateFangHeader();
        // The footer is rebuilt only when displayedCount or totalCount is zero, since only then
        // can the empty view be on screen.
        if (owner.displayedCount == 0 || owner.totalCount == 0) {
            owner.setListFooter();
        }
    }

}
