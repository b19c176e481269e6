package com.oblalor.android.ui;

import android.view.View;

import com.oblalor.android.data.model.DecorateItem;

/** A tap on a style's icon opens the gallery of that whole style (its query, its filter flag). */
final class DecorateImageClickListener implements View.OnClickListener {
    final DecorateView view;

    DecorateImageClickListener(DecorateView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // The icon's tag must be its DecorateItem.
        DecorateItem item = (DecorateItem) v.getTag();
        // Logs event 4411 with the style's stat key and the tap time in milliseconds, then opens
        // the gallery.
        DecorateView.logEvent(4411, item.statKey, String.valueOf(System.currentTimeMillis()));
        view.openCategoryList(item.queryParams, item.filterFlag);
    }
}
