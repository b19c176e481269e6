package com.oblalor.android.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.oblalor.android.control.QuotationActivity;
import com.oblalor.android.data.post.PostInfo;

/**
 * Opens the price list of the tapped shop.
 */
class ShopItemClickListener implements AdapterView.OnItemClickListener {
    final ServiceShopManageFragment fragment;

    ShopItemClickListener(ServiceShopManageFragment fragment) {
        this.fragment = fragment;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Null and any item that is not a PostInfo fail the instanceof check and are ignored.
        Object item = parent.getItemAtPosition(position);
        if (!(item instanceof PostInfo)) {
            return;
        }
        PostInfo post = (PostInfo) item;
        Intent intent = new Intent(fragment.activity, QuotationActivity.class);
        intent.putExtra("GJMessagePost", post);
        // The extras are the post's raw string values. MajorCategoryId goes under
        // extra_major_category_script_index as named.
        intent.putExtra("extra_post_id", post.getValue("PostID"));
        intent.putExtra("extra_category_id", post.getValue("CategoryId"));
        intent.putExtra("extra_major_category_script_index", post.getValue("MajorCategoryId"));
        intent.putExtra("extra_cityid", post.getValue("CityId"));
        fragment.activity.startActivity(intent);
    }
}
