package com.oblalor.android.ui;

import android.content.Intent;
import android.view.View;

import com.oblalor.android.control.CategoryPostListActivity;

import org.json.JSONObject;

/** "查看更多相似信息": the list of the post's category with that title. */
final class MoreSimilarClickListener implements View.OnClickListener {
    final PostContentScrollView view;
    final JSONObject similar;

    MoreSimilarClickListener(PostContentScrollView view, JSONObject similar) {
        this.view = view;
        this.similar = similar;
    }

    @Override
    public void onClick(View v) {
        // A missing moreDesc gives an empty title, since optString falls back to "".
        openCategoryList(view, similar.optString("moreDesc"));
    }

    /** The post list of the post's category and subcategory, under the given title. */
    static void openCategoryList(PostContentScrollView view, String title) {
        // The category and subcategory come from the shown post, not from the similar entry.
        view.activity.startActivity(new Intent(view.activity, CategoryPostListActivity.class)
                .putExtra("extra_category_id", view.postInfo.getCategoryId())
                .putExtra("extra_subcategory_id", view.postInfo.getSubCategoryId())
                .putExtra("extra_subcategory_name", title));
    }
}
