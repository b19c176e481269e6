/*
 * Click handler for a row's more/collapse button. Each click flips the post's expanded flag, shows
 * or hides the extra-actions container, and swaps the button's icon and label to match. The flag
 * is kept on the post model, so the open state belongs to the item rather than to the view.
 */
package com.oblalor.android.dingdong.bang.action;

import android.view.View;
import android.widget.TextView;

import com.oblalor.android.dingdong.R;
import com.oblalor.android.dingdong.model.UserPostItem;

final class MoreToggleListener implements View.OnClickListener {
    final PostItemBinderBase binder;
    final UserPostItem post;
    final View itemView;
    final TextView button;

    MoreToggleListener(PostItemBinderBase binder, UserPostItem post, View itemView, TextView button) {
        this.binder = binder;
        this.post = post;
        this.itemView = itemView;
        this.button = button;
    }

    @Override
    public final void onClick(View v) {
        if (post.expanded) {
            // GONE takes the container out of the layout, so collapsing gives back its space
            // instead of leaving a blank gap.
            itemView.setVisibility(View.GONE);
            post.expanded = false;
            binder.setIconText(button, R.drawable.btn_post_more_action, "更多");
        } else {
            itemView.setVisibility(View.VISIBLE);
            post.expanded = true;
            binder.setIconText(button, R.drawable.btn_post_close_action, "收起");
        }
    }
}
