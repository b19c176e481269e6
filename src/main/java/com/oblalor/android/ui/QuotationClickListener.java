package com.oblalor.android.ui;

import android.content.Intent;
import android.view.View;

import com.oblalor.android.control.QuotationActivity;

/** "装修报价": opens the quotation screen for the post's city and category. */
final class QuotationClickListener implements View.OnClickListener {
    final PostContentScrollView view;
    final String city;
    final String cityId;

    QuotationClickListener(PostContentScrollView view, String city, String cityId) {
        this.view = view;
        this.city = city;
        this.cityId = cityId;
    }

    @Override
    public void onClick(View v) {
        // The ids go as Strings, so they must be read back as Strings. Putting the whole post
        // requires PostInfo to be Parcelable or Serializable.
        view.activity.startActivity(new Intent(view.activity, QuotationActivity.class)
                .putExtra("extra_cityid", cityId)
                .putExtra("extra_category_id", String.valueOf(view.postInfo.getCategoryId()))
                .putExtra("extra_major_category_script_index", String.valueOf(view.postInfo.getSubCategoryId()))
                .putExtra("extra_post_id", view.postInfo.getPuid())
                .putExtra("GJMessagePost", view.postInfo));
    }
}
