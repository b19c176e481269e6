package com.oblalor.android.ui;

import android.graphics.drawable.Drawable;
import android.text.Html;

/** The inline icons of the detail rows: an <img> source is a drawable id of the app. */
final class ResourceImageGetter implements Html.ImageGetter {
    final PostContentScrollView view;

    ResourceImageGetter(PostContentScrollView view) {
        this.view = view;
    }

    @Override
    public Drawable getDrawable(String source) {
        // source must be a decimal resource id. Anything else throws NumberFormatException.
        Drawable drawable = view.getResources().getDrawable(Integer.parseInt(source));
        // A drawable starts with empty bounds and would draw nothing, so it gets its intrinsic
        // size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }
}
