package com.oblalor.android.control;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.oblalor.android.data.post.PostInfo;

/** 从帖子的几个电话里选一个拨打 */
final class CategoryListPhonePickListener implements AdapterView.OnItemClickListener {
    final CategoryPostListActivity activity;
    final String[] phones;
    final PostInfo post;
    final Dialog dialog;

    CategoryListPhonePickListener(CategoryPostListActivity activity, String[] phones, PostInfo post,
            Dialog dialog) {
        this.activity = activity;
        this.phones = phones;
        this.post = post;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The picker is dismissed before dialing; position indexes phones, so the list must show
        // the phones in that order.
        dialog.dismiss();
        activity.dialNumber(phones[position], post);
    }
}
