package com.oblalor.android.ui;

import android.view.View;

/** A collapsed description: a tap shows all of it. */
final class DescriptionExpandClickListener implements View.OnClickListener {
    /**
     * The screen this description belongs to; it receives the expanded mark.
     */
    final PostContentScrollView view;
    final PostContentScrollView.ViewHolder holder;

    DescriptionExpandClickListener(PostContentScrollView view, PostContentScrollView.ViewHolder holder) {
        this.view = view;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The check works only while the expand button shows. Once expanded the button is gone, so
        // later taps do nothing.
        if (holder.expandButton.getVisibility() == View.VISIBLE) {
            PostContentScrollView.markExpanded(view, true);
            // 10000 lines means in effect no limit.
            holder.textView.setMaxLines(10000);
            holder.expandButton.setVisibility(View.GONE);
        }
    }
}
