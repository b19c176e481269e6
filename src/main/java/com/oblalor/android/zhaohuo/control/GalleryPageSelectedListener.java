/*
 * Keeps the gallery page counter in step with the selected image: each selection records the index
 * in the activity and writes a one-based "n/total" label.
 */
package com.oblalor.android.zhaohuo.control;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.Vector;

final class GalleryPageSelectedListener implements AdapterView.OnItemSelectedListener {
    final ZhaoHuoDetailActivity detailActivity;
    final TextView pageCounter;
    final Vector imageList;

    GalleryPageSelectedListener(ZhaoHuoDetailActivity activity,
                                TextView tv, Vector images) {
        detailActivity = activity;
        pageCounter = tv;
        imageList = images;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Stored on the activity so that other code can read which image is showing.
        detailActivity.currentImageIndex = position;
        // Java evaluates the addition left to right, so index + 1 is an integer sum before the
        // text is joined; for example, position 2 of 5 images shows "3/5".
        pageCounter.setText(detailActivity.currentImageIndex + 1 + "/"
                + imageList.size());
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterview) {
    }
}
