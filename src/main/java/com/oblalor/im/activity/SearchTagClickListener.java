/*
 * Handles clicks on search tags and the right image button. A tag records event 12062, copies its
 * text into the search field with the cursor at the end, then searches. The button only searches,
 * and any other view id is ignored.
 */
package com.oblalor.im.activity;

import android.view.View;
import android.widget.TextView;

import com.oblalor.android.R;

final class SearchTagClickListener implements View.OnClickListener {
    final SearchActivity activity;

    SearchTagClickListener(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == R.id.item_tag_tv) {
            SearchActivity.recordEvent(12062, new String[0]);
            TextView textView = (TextView) view;
            this.activity.searchEdit.setText(textView.getText());
            this.activity.searchEdit.setSelection(textView.getText().length());
            SearchActivity.doSearch(this.activity);
        } else if (view.getId() == R.id.right_image_btn1) {
            SearchActivity.doSearch(this.activity);
        }
    }
}
