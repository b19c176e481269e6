package com.oblalor.android.myinfo.control;

import android.view.View;
import android.widget.AdapterView;

import com.oblalor.android.myinfo.post.MyPost;

/**
 * A tapped post becomes the selected post (and its puid the screen's) and opens in the post content
 * screen; the row is kept in view for the return.
 */
final class IssuePostItemClickListener implements AdapterView.OnItemClickListener {

    final MemberCenterActivity.IssuePostFragment fragment;

    IssuePostItemClickListener(MemberCenterActivity.IssuePostFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Done first, so the tapped row stays in view when the user comes back.
        fragment.keepPositionVisible(position);
        MyPost post = fragment.adapter.getItem(position);
        // Both fields are set before the message is sent, because the handler opens the post from
        // them.
        fragment.activity.selectedPost = post;
        fragment.activity.puid = post.puid;
        fragment.activity.handler.sendEmptyMessage(MemberCenterActivity.GOTO_POST_CONTENT);
    }
}
