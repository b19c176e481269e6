/*
 * Bridges the binder's OnPostActionListener to the owning PostListAdapter, passing each post
 * action unchanged to handleAction, which may remove the post and then refreshes the list.
 */
package com.oblalor.android.dingdong.ui2;

import com.oblalor.android.dingdong.model.UserPostItem;

/**
 * 帖子操作监听
 */
final class PostListItemListener implements com.oblalor.android.dingdong.bang.action.PostItemBinderBase.OnPostActionListener { 

    final PostListAdapter owner;

    PostListItemListener(PostListAdapter parent) {
        this.owner = parent;
    }

    @Override
    public void onAction(UserPostItem post, int action) {
        owner.handleAction(post, action);
    }
}
